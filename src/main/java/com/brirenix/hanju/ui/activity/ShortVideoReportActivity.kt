/*
 * Lets a user report a short video by choosing a reason from a two-column grid, optionally typing
 * up to 400 characters and attaching up to 4 pictures, then submitting after a login check. A tap
 * on the report button goes through loginWithAli and then onClickReport. With no pictures,
 * onClickReport builds the VideoReportBean and calls sendReport directly. With pictures,
 * UploadFileManager uploads them first, and onSuccess builds the bean from the returned images
 * once the last index arrives. mPhotoSelectModle is shared by the picture adapter, the picker and
 * preview activities, and the drop handler, while mReportText, mReportType and mGvid carry the
 * form state from the click into the upload callbacks.
 */
package com.brirenix.hanju.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.model.utils.PhotoSelectModel
import com.brirenix.hanju.model.bean.InformContent
import com.brirenix.hanju.model.db.PictureSource
import com.brirenix.hanju.model.upload.UploadFileManager
import com.brirenix.hanju.model2.data.bean.ImageData
import com.brirenix.hanju.model2.data.bean.VideoReportBean
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.VideoReportApi
import com.brirenix.hanju.network.rx.RxHelper
import com.brirenix.hanju.ui.adapters.AddDeleteablePicAdapter
import com.brirenix.hanju.ui.adapters.InformContentAdapter
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.ralmeza.common.base.loading.ProgressDialog
import com.ralmeza.common.share.ShareHelper
import com.bsy.hz.R
import io.reactivex.functions.Consumer
import kotlin.properties.Delegates

/**
 * Acts as listener for reason selection, for add/click/drop events from the picture grid, and for
 * per-picture upload results.
 */
class ShortVideoReportActivity : BaseHJFragmentActivity(), InformContentAdapter.InformSelectListener, AddDeleteablePicAdapter.AddItemListener, UploadFileManager.UploadListener {

    companion object {
        /**
         * afterTextChanged cuts any longer text back to this length.
         */
        private const val WORD_COUNT_LIMIT = 400
        /**
         * Serves both as the picker's upper limit and as the picture grid's column count.
         */
        private const val PIC_LIMIT = 4
        /**
         * Shared by the picker and the preview screen, so onActivityResult treats both results the
         * same way.
         */
        private const val SELECT_PHOTO_REQUEST_CODE = 567
    }

    private val mContext = this
    private lateinit var mLoadDialog : ProgressDialog
    private lateinit var mManager: UploadFileManager
    private lateinit var mLoginScopeCoroutines: LoginScopeCoroutines
    /**
     * Captured once per click in onClickReport and read again in onSuccess, so text typed during
     * an upload is not included.
     */
    private lateinit var mReportText : String
    private lateinit var mVideoReportBean : VideoReportBean
    private lateinit var mGvid : String
    private lateinit var mCenter : DialogFragmentCenter
    private lateinit var mEditText : EditText
    private val mReportOptionList : ArrayList<InformContent> = ArrayList()
    /**
     * The notNull delegate throws if this is read before it is set; it is set on ACTION_DOWN and
     * compared on ACTION_MOVE.
     */
    var mTmpPosY : Float by Delegates.notNull()    //点击点的触屏事件 Y 位置
    private var mPhotoSelectModle = PhotoSelectModel()
    private val mPicAdapter = AddDeleteablePicAdapter(this, PIC_LIMIT)
    /**
     * Starts at 1 because the option with id 1 is the one created preselected in listAddContent.
     */
    private var mReportType = 1
    /**
     * Both lists are cleared at the start of each upload; mPicUrls is filled from mPicSources only
     * after the last picture succeeds.
     */
    private var mPicSources = ArrayList<PictureSource>()
    private var mPicUrls = ArrayList<String>()

    /**
     * editTextLimitWord assigns mEditText, and videoReportClick sets up the dialog and upload
     * manager, before any report click can use them; mLoginScopeCoroutines and mCenter are created
     * before the click listener refers to them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_short_video_report)
        setImmerseLayout(findViewById<View>(R.id.video_report_top_fl), R.color.bg_color_ff5593_dark_2e2d2d)
        mLoginScopeCoroutines = LoginScopeCoroutines(this)
        mCenter = DialogFragmentCenter(this)
        addBackButtonListener()
        addAuthorName()
        addReportOptions()
        editTextLimitWord()
        addSelectPicture()
        videoReportClick()
    }

    /**
     * Only ids 1, 6 and 999 have their own tip, and every other id (2, 3, 4, 5, 7, 8) shares one
     * text. For example, the fourth option has id 6 and shows tip 4. A null argument throws at
     * ic!!.
     */
    override fun select(ic: InformContent?) {
        mReportType = ic!!.id
        val string : String = when(mReportType) {
            1 -> {
                resources.getString(R.string.video_report_reason_tip_1)
            }
            6 -> {
                resources.getString(R.string.video_report_reason_tip_4)
            }
            999 -> {
                resources.getString(R.string.video_report_reason_tip_999)
            }
            else -> {
                resources.getString(R.string.video_report_reason_tip_23567)
            }
        }
        val textView = findViewById<TextView>(R.id.report_reason_tip)
        textView.text = string
    }

    private fun videoReportClick () {
        mGvid = intent.getStringExtra("gvid")
        mManager = UploadFileManager.getInstance()
        // UploadFileManager comes from getInstance, and this activity registers itself as the
        // listener that receives onSuccess and onError.
        mManager.setListener(this)
        mLoadDialog = ProgressDialog.Builder(this).createProgressDialog()
        mLoadDialog.setMessage(resources.getString(R.string.video_report_progress))
        // The dialog stays up until sendReport's callbacks or onError dismiss it.
        mLoadDialog.setCanceledOnTouchOutside(false)
        findViewById<Button>(R.id.report_button).setOnClickListener {
            // The report is sent only when the login callback reports success; otherwise nothing
            // happens and no dialog appears.
            mLoginScopeCoroutines.loginWithAli(this@ShortVideoReportActivity, "短视频举报", mCenter, true, object : LoginScopeCoroutines.Callbacks {
                override fun onResult(success: Boolean) {
                    if (success) {
                        onClickReport()
                    }
                }
            })
        }
    }

    private fun onClickReport() {
        mLoadDialog.show()
        mReportText = mEditText.text.toString()
        // With pictures attached, submission waits for the uploads, and onSuccess sends the report
        // after the last one.
        if (mPhotoSelectModle.selectedList.isNotEmpty()) {
            mPicSources.clear()
            mPicUrls.clear()
            mManager.startUpload(mPhotoSelectModle.selectedList, 11, mContext)
        }
        else {
            // An empty description uses the constructor without text instead of sending an empty
            // string.
            mVideoReportBean = if (mReportText.length > 0) {
                VideoReportBean(mGvid, mReportType, mReportText)
            }
            else {
                VideoReportBean(mGvid, mReportType)
            }
            sendReport()
        }

    }

    //EditText内容可滚动时禁止父布局拦截触摸事件，滚到顶部或底部时交还给父布局
    private val mEditTextListener = object : View.OnTouchListener {
        // scrollRange is the laid-out text height minus the visible content height, and it is
        // positive only when the text overflows. For example, a 500px layout in a 300px view with
        // 20px top and bottom padding gives 500 − 260 = 240. While 1 ≤ scrollY < 240, the parent
        // is kept from intercepting. At the top, an upward finger move keeps the event and a
        // downward move hands it to the parent. At the bottom, the reverse applies.
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            val myTextView: EditText = v as EditText
            val scrollY = myTextView.scrollY
            val scrollRange = myTextView.layout.height - (myTextView.height - myTextView.compoundPaddingTop - myTextView.compoundPaddingBottom)
            if (scrollRange > 0) {
                val canVerticalScroll = 1 <= scrollY && scrollRange > scrollY
                if (canVerticalScroll) {
                    myTextView.parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    if (scrollY == 0) {
                        if (event!!.action == MotionEvent.ACTION_DOWN) {
                            mTmpPosY = event!!.rawY
                        }
                        else if (event!!.action == MotionEvent.ACTION_MOVE) {
                            val canVGoUp = (mTmpPosY - event!!.rawY) >= 0
                            if (canVGoUp) {
                                myTextView.parent.requestDisallowInterceptTouchEvent(true)
                            } else {
                                myTextView.parent?.requestDisallowInterceptTouchEvent(false)
                            }
                        }
                        else {
                            myTextView.parent?.requestDisallowInterceptTouchEvent(false)
                        }
                    } else {
                        // In this branch scrollY is at or past scrollRange, so the text is already
                        // at its bottom.
                        if (event!!.action == MotionEvent.ACTION_DOWN) {
                            mTmpPosY = event!!.rawY
                        }
                        else if (event!!.action == MotionEvent.ACTION_MOVE) {
                            val canVGoDown = (mTmpPosY - event!!.rawY) <= 0
                            if (canVGoDown) {
                                myTextView.parent.requestDisallowInterceptTouchEvent(true)
                            } else {
                                myTextView.parent?.requestDisallowInterceptTouchEvent(false)
                            }
                        }
                        else {
                            myTextView.parent?.requestDisallowInterceptTouchEvent(false)
                        }

                    }
                }
            } else {
                myTextView.parent?.requestDisallowInterceptTouchEvent(false)
            }
            // Returning false lets the EditText still handle the touch itself, scrolling and
            // cursor placement included.
            return false
        }
    }

    private fun addBackButtonListener () {
        findViewById<View>(R.id.back_rl).setOnClickListener { finish() }
    }

    private fun addReportOptions() {
        val reportRecycler = findViewById<RecyclerView>(R.id.report_reasons)
        listAddContent()
        val adapter = InformContentAdapter(this, mReportOptionList)
        adapter.setListener(this)
        reportRecycler.layoutManager = GridLayoutManager(this, 2)
        reportRecycler.adapter = adapter
    }

    private fun editTextLimitWord() {
        mEditText = findViewById<EditText>(R.id.report_details)
        val wordCount = findViewById<TextView>(R.id.word_count)
        mEditText.addTextChangedListener(object : TextWatcher{

            override fun afterTextChanged(s: Editable?) {
                // setText re-enters this callback with exactly 400 characters, which reaches the
                // else branch and updates the counter. For example, pasting up to 405 characters
                // leaves 400 and shows "400/400".
                if (s!!.length > WORD_COUNT_LIMIT) {
                    //超出最大字数则截取字符串
                    val newS = s.subSequence(0, WORD_COUNT_LIMIT)
                    mEditText.setText(newS as Editable)
                    //保持光标在最后
                    mEditText.setSelection(WORD_COUNT_LIMIT)
                } else {
                    wordCount.text = "${s.length}/$WORD_COUNT_LIMIT"
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        })
        mEditText.run {
            setOnTouchListener(mEditTextListener)
        }
    }

    private fun addSelectPicture() {
        val picturesRecyclerView = findViewById<RecyclerView>(R.id.select_pictures)
        picturesRecyclerView.layoutManager = GridLayoutManager(this, PIC_LIMIT)
        mPicAdapter.setListener(this)
        picturesRecyclerView.adapter = mPicAdapter
    }

    /**
     * The ids do not follow display order, and the grid shows entries in the order they are added
     * here. Only the first entry is created selected, and 999 comes last.
     */
    private fun listAddContent() {
        mReportOptionList.add(InformContent(1, resources.getString(R.string.video_report_reason1), true))
        mReportOptionList.add(InformContent(5, resources.getString(R.string.video_report_reason2), false))
        mReportOptionList.add(InformContent(2, resources.getString(R.string.video_report_reason3), false))
        mReportOptionList.add(InformContent(6, resources.getString(R.string.video_report_reason4), false))
        mReportOptionList.add(InformContent(3, resources.getString(R.string.video_report_reason5), false))
        mReportOptionList.add(InformContent(7, resources.getString(R.string.video_report_reason6), false))
        mReportOptionList.add(InformContent(4, resources.getString(R.string.video_report_reason7), false))
        mReportOptionList.add(InformContent(8, resources.getString(R.string.video_report_reason8), false))
        mReportOptionList.add(InformContent(999, resources.getString(R.string.video_report_reason999), false))
    }

    private fun addAuthorName() {
        val authorName : String? = intent.getStringExtra("authorName")
        val videoAuthor = findViewById<TextView>(R.id.video_report_from)
        if (TextUtils.isEmpty(authorName)) {
            videoAuthor.text = resources.getString(R.string.video_report_question)
        }
        else {
            // by is the length of the three-character prefix before the name, so the colour span
            // covers just the name. For example, a three-letter name spans indices 3 to 6.
            val spanString = SpannableString("你认为${authorName}的视频有什么问题")
            val by = 3
            val ey = 3 + authorName!!.length
            spanString.setSpan(ForegroundColorSpan(ColorUtils2.getColor(R.color.auxiliary_color_6fb6f6_dark_80_6fb6f6)), by, ey, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            videoAuthor.text = spanString
        }
    }

    private fun sendReport() {
        // A rescode of 0 counts as success, which closes the screen. Any other code only shows a
        // failure toast, so the user can retry. The dialog is dismissed in both cases and on a
        // network error.
        val service = ServiceFactory.create(VideoReportApi::class.java)
        RxHelper.subscribe(service.reportVideo(mVideoReportBean), Consumer<SvrBaseBean> { response ->
            if (response.rescode == 0) {
                ToastUtils2.show(R.string.video_report_success)
                finish()
            } else {
                ToastUtils2.show(R.string.video_report_fail)
            }
            mLoadDialog.dismiss()
        }, Consumer<Throwable> { error ->
            ToastUtils2.show(R.string.question_network_error)
            mLoadDialog.dismiss()
        })

    }

    /**
     * Passes the current model so the picker opens with the existing selection, and the result
     * comes back through onActivityResult.
     */
    override fun onAddClick() {
        val intent = Intent(this, MultiSelectPictureActivity::class.java).apply {
            putExtra("data", mPhotoSelectModle)
            putExtra("upperLimit", PIC_LIMIT)
        }
        startActivityForResult(intent, SELECT_PHOTO_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SELECT_PHOTO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // With no model in the result, this early return also skips the ShareHelper call
            // below.
            val dataModel = data?.getSerializableExtra("data") as PhotoSelectModel? ?: return
            // The existing model object is updated in place and then handed back to the adapter.
            mPhotoSelectModle.copyFrom(dataModel)
            mPicAdapter.setSelectedModule(mPhotoSelectModle)
        }
        ShareHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * Uses the same request code as the picker, so a model returned from the preview replaces the
     * selection the same way.
     */
    override fun onPictureClick(position: Int) {
        val intent = Intent(this, SimplePreViewPictureActivity::class.java).apply {
            putExtra("origin_from", 1)
            putExtra("data", mPhotoSelectModle)
            putExtra("start_position", position)
        }
        startActivityForResult(intent, SELECT_PHOTO_REQUEST_CODE)
    }

    override fun onPictureDrop(position: Int) {
        // position comes from the adapter and indexes selectedList directly.
        mPhotoSelectModle.selectedList.removeAt(position)
        mPicAdapter.setSelectedModule(mPhotoSelectModle)
    }

    /**
     * Treats the upload as complete when the reported index equals selectCount − 1. With 3
     * pictures, the report goes out when index 2 arrives. The URLs follow the order in which the
     * successes were added to mPicSources.
     */
    override fun onSuccess(index: Int, pictureSource: PictureSource) {
        mPicSources.add(pictureSource)
        if (index == mPhotoSelectModle.selectCount - 1) {
            for (item in mPicSources) {
                mPicUrls.add(item.image)
            }
            if (mReportText.length > 0) {
                val imageData = ImageData(mPicUrls)
                mVideoReportBean = VideoReportBean(mGvid, mReportType, mReportText, imageData)
            }
            else {
                val imageData = ImageData(mPicUrls)
                mVideoReportBean = VideoReportBean(mGvid, mReportType, imageData)
            }
            sendReport()
        }
    }

    /**
     * No report is sent after an error; partial results stay in mPicSources until the next click
     * clears them.
     */
    override fun onError(index: Int, msg: String?) {
        mLoadDialog.dismiss()
        ToastUtils2.show(msg)
    }

}
