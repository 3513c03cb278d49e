/*
 * Screen for writing and publishing a forum topic with a title, body text and either pictures or
 * one chosen video; the add actions refuse a video while pictures are selected, and refuse
 * pictures while a video is chosen. Title, body and picture selection are saved to AppPref in
 * onPause and restored on the next onCreate. tryCommitTopic validates the input, then posts at
 * once or first uploads each picture through UploadFileManager, whose onSuccess callbacks collect
 * PictureSource results and post after the last one. doCommitTopic sends the form through
 * TopicViewModel in lifecycleScope and routes each TopicApiError code to captcha handling, toasts
 * or finishing. A solved captcha re-enters the same commit path through onSlideUp, and keyboard
 * callbacks switch the window's soft-input mode as the bottom panel folds or hides.
 */
package com.brirenix.hanju.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.DisplayUtils
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.common.SerializeUtil
import com.brirenix.hanju.common.ThemeConfig
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.common.WindowUtils
import com.brirenix.hanju.contribute.model.bean.SvrVideoDraft
import com.brirenix.hanju.media.activity.TopicVideoPreviewActivity
import com.brirenix.hanju.model.db.PictureSource
import com.brirenix.hanju.model.net.bean.CreateNewTopicResult
import com.brirenix.hanju.model.upload.UploadFileManager
import com.brirenix.hanju.model.utils.PhotoSelectModel
import com.brirenix.hanju.model2.data.bean.SvrPreference
import com.brirenix.hanju.model2.data.bean.helper.CaptchaHelper
import com.brirenix.hanju.model2.data.parse.SvrCaptcha
import com.brirenix.hanju.model2.lifecycle.TopicViewModel
import com.brirenix.hanju.module.input.view.PostTopicView
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.model2.api.PreferenceApi
import com.brirenix.hanju.permission2.DynamicPermissionsScopeCoroutines
import com.brirenix.hanju.permission2.PermissionCallbacks
import com.brirenix.hanju.report.event.EventBuilder
import com.brirenix.hanju.tools.KeyboardUtil
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.tv_library.AppPref
import com.brirenix.hanju.tv_library.common.DeviceInfoUtil
import com.brirenix.hanju.tv_library.common.StringUtils
import com.brirenix.hanju.ui.adapters.AddPictureAdapter
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.fragments.topic.TopicOperationHelper
import com.brirenix.hanju.ui.view.ItemTouchHelperCallback
import com.brirenix.hanju.ui.view.captcha.CaptchaDialog
import com.brirenix.hanju.ui.widgets.UploadCircleProgressDialog
import com.brirenix.hanju.ui.widgets.UploadHorizontalProgressDialog
import com.ralmeza.common.base.stat.EventTracker
import com.ralmeza.common.base.image.transform.RoundedCornersTransformation
import com.ralmeza.common.base.network.NetworkUtil
import com.ralmeza.common.base.json.JsonUtils
import com.ralmeza.common.base.utils.ScreenUtils2
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import kotlinx.coroutines.launch

/**
 * 发帖子/晒剧照
 */
class CreateTopicActivity : BaseHJFragmentActivity(), AddPictureAdapter.PictureActionListener,
        UploadFileManager.UploadListener, PostTopicView.PostTopicListener, CaptchaDialog.CaptchaDialogListener, ItemTouchHelperCallback.DragListener, KeyboardUtil.OnSoftKeyboardChangeListener {
    /**
     * Board id from the "bid" extra; it is sent as the bid form field and reported in the submit
     * event.
     */
    private var mBid: Int = 0
    /**
     * Source label from the "src" extra, mapped through TopicOperationHelper.fromSrc for the view
     * model and passed as the tracking label.
     */
    private lateinit var mSrc: String
    /**
     * Board name and type are read from extras and used only in the bbs_topic_submit event.
     */
    private var mBName = ""
    private var mBType = ""
    /**
     * Number of selected pictures captured at each commit attempt, reported as photo_count.
     */
    private var mImageCount: Int = 0


    private lateinit var mPicRV: RecyclerView

    private lateinit var mContentET: EditText
    private lateinit var mFragmentCenter: DialogFragmentCenter
    private lateinit var mTopicViewModel: TopicViewModel
    private lateinit var mImageUploadProgressDialog: UploadHorizontalProgressDialog
    private lateinit var mCommitRL: RelativeLayout
    private lateinit var mBackRL: RelativeLayout
    private lateinit var mTopFL: FrameLayout
    private lateinit var mTitleET: EditText
    private lateinit var mCountTV: TextView
    private lateinit var mAdapter: AddPictureAdapter
    /**
     * Current picture selection. It is replaced by the restored draft in checkBoard before the
     * adapter receives it, and later updated in place with copyFrom, so the adapter keeps pointing
     * at the same object.
     */
    private var photoSelectModle: PhotoSelectModel = PhotoSelectModel()

    /**
     * Captcha id and answer. Every tap on commit clears them, and only onSlideUp fills them;
     * doCommitTopic adds both fields only when the id is non-null.
     */
    private var mCapId: String? = null
    private var mAnswer: String? = null
    /**
     * Nonce sent as reqId. Retries reuse it until a request has reached the server (error code
     * other than -1), then doCommitTopic replaces it.
     */
    private lateinit var mReqId2Server: String
    private lateinit var mManager: UploadFileManager
    /**
     * Mirrors the server-side originalStatement preference and is changed only after the server
     * answers with rescode 0.
     */
    private var mIsOriginal: Boolean = false
    private lateinit var mCaptchaDialog: CaptchaDialog
    /**
     * Upload results in the order onSuccess delivers them. When its size equals the selection
     * count, tryCommitTopic posts them again without uploading. It is cleared whenever the
     * selection changes or a new upload starts.
     */
    private val mPictureSources: MutableList<PictureSource> = mutableListOf()
    private lateinit var mPostTopicView: PostTopicView
    private lateinit var mCircleProgressDialog: UploadCircleProgressDialog
    private var mBoardId: String? = null
    /**
     * Media permissions from the caller's extras. Either one being false turns off mCanAddPhoto;
     * mMsg is the toast shown when adding pictures is refused.
     */
    private var mBoardAllowMedia: Boolean = true
    private var mUserAllowMedia: Boolean = true
    private var mMsg: String = ""
    private lateinit var mHelper: ItemTouchHelper
    private lateinit var mCallback: ItemTouchHelperCallback
    private lateinit var mDeleteRl: RelativeLayout
    private lateinit var mDeleteIv: ImageView
    private lateinit var mDeleteText: TextView

    /**
     * Created on first use; only closeInput posts to it.
     */
    private val mHandler: Handler by lazy { Handler() }

    private lateinit var mDynamicPermissionsScopeCoroutines: DynamicPermissionsScopeCoroutines

    private lateinit var mSelectVideoFL: FrameLayout
    private lateinit var mSelectVideoBackgroundIV: ImageView
    private lateinit var mGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener
    private lateinit var mSelectVideoThumbIV: ImageView
    private lateinit var mSelectVideoTitleTV: TextView
    private lateinit var mSelectVideoCancelFL: FrameLayout
    /**
     * Video chosen in TopicSelectVideoActivity. Its gvid goes into topicData only on the commit
     * path that has no pictures.
     */
    private var mSelectVideoDraft: SvrVideoDraft? = null

    /**
     * False when the board or the user disallows media. It blocks the picker, and tryCommitTopic
     * then posts without uploading even if pictures are selected.
     */
    private var mCanAddPhoto = true


    private var mKeyboardVisible = false

    /**
     * Extras are read first because the view model setup and checkBoard depend on them. initViews1
     * must run before initViews2 and checkBoard, since both use the views and adapter it creates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        WindowUtils.setStatusBarTransparent(window)
        setContentView(R.layout.activity_create_new_topic)
        mBid = intent.getIntExtra("bid", 0)
        mSrc = intent.getStringExtra("src") ?: ""
        mBName = intent.getStringExtra("name") ?: ""
        mBType = intent.getStringExtra("type") ?: ""
        mBoardId = intent.getStringExtra("board_id")
        mMsg = intent.getStringExtra("userFailDoc") ?: ""
        mBoardAllowMedia = intent.getBooleanExtra("boardAllowMedia", true)
        mUserAllowMedia = intent.getBooleanExtra("userAllowMedia", true)
        // One nonce per screen instance, so repeated taps that never reached the server share the
        // same reqId.
        mReqId2Server = DeviceInfoUtil.generateNonce(20)
        mTopicViewModel = ViewModelProvider(this).get(TopicViewModel::class.java)
        mTopicViewModel.setBoardTypeAndId(TopicOperationHelper.fromSrc(mSrc), mBoardId)
        mFragmentCenter = DialogFragmentCenter(this)
        mDynamicPermissionsScopeCoroutines = DynamicPermissionsScopeCoroutines(this)
        initViews1()
        initViews2()
        checkBoard()
        getUserPreference()
        // The returned listener is kept so onDestroy can unregister it.
        mGlobalLayoutListener = KeyboardUtil.observeSoftKeyboard(this, this)
        // A keyboard height measured by an earlier instance sizes the panel before the keyboard
        // reports again; -1 means no height is known yet.
        if (mKeyBoardHeight != -1){
            mPostTopicView.setPanelHeight(mKeyBoardHeight)
        }
    }

    /**
     * When the board disallows media, the picture entry and grid are hidden and no drag helper is
     * attached. When only the user is disallowed, the saved draft is not restored, so setPics sees
     * an empty selection and hides the grid.
     */
    private fun checkBoard() {
        if (!mBoardAllowMedia) {
            mPostTopicView.setAddPictureVisible(false)
            mPicRV.visibility = View.GONE
            mCanAddPhoto = false
        } else {
            if (!mUserAllowMedia) {
                mCanAddPhoto = false
            } else {
                // A failed deserialization is swallowed and leaves the fresh empty
                // PhotoSelectModel in place.
                if (!StringUtils.isEmpty(AppPref.getString(LAST_EDIT_TOPIC_PICTURE, ""))) {
                    try {
                        photoSelectModle = SerializeUtil.deSerialize(AppPref.getString(LAST_EDIT_TOPIC_PICTURE, ""))
                    } catch (e: Exception) {
                        // ignore exception
                    }
                }

            }
            setPics()
            setTouchHelper()
        }
    }

    /**
     * Unregisters the keyboard observer added in onCreate. With night mode on, it switches night
     * mode off. Otherwise it resets the shared keyboard height to -1, so the next instance skips
     * the early setPanelHeight.
     */
    override fun onDestroy() {
        super.onDestroy()
        KeyboardUtil.removeObserver(this,mGlobalLayoutListener)
        if (ThemeConfig.mode.isNightMode){
            ThemeConfig.mode.setNightMode(false)
        }else{
            mKeyBoardHeight = -1
        }
    }

    /**
     * Attaches drag handling to the picture grid. The callback receives the adapter and the
     * selected list, and reports back through dragState, deleteState and clearView.
     */
    private fun setTouchHelper() {
        val dataList = photoSelectModle.getSelectedList()
        mCallback = ItemTouchHelperCallback(mAdapter, dataList,this)
        mCallback.setDragListener(this)
        mHelper = ItemTouchHelper(mCallback)
        mHelper.attachToRecyclerView(mPicRV)
    }

    /**
     * While dragging, the delete strip replaces the post view. INVISIBLE keeps the post view's
     * layout space, so the grid does not jump.
     */
    override fun dragState(start: Boolean) {
        if (start) {
            mDeleteRl.visibility = View.VISIBLE
            mPostTopicView.visibility = View.INVISIBLE
        } else {
            mDeleteRl.visibility = View.GONE
            mPostTopicView.visibility = View.VISIBLE
        }
    }

    /**
     * The callback toggles this. true shows the up_and_delete text with the on icon, and false
     * shows drop_and_delete with the off icon.
     */
    override fun deleteState(delete: Boolean) {
        if (delete) {
            mDeleteText.text = DimenUtils.getString(R.string.up_and_delete)
            mDeleteIv.setImageResource(R.mipmap.bottom_delete_icon_on)
        } else {
            mDeleteText.text = DimenUtils.getString(R.string.drop_and_delete)
            mDeleteIv.setImageResource(R.mipmap.bottom_delete_icon_off)
        }
    }

    /**
     * After a drag ends with every picture removed, the grid is hidden (keeping its space) and the
     * add-picture entry reappears.
     */
    override fun clearView() {
        if (photoSelectModle.getSelectCount() == 0) {
            mPicRV.visibility = View.INVISIBLE
            mPostTopicView.setAddPictureVisible(true)
        }
    }

    /**
     * Binds every view and creates the dialogs, the adapter and the shared UploadFileManager
     * instance. Its listeners are attached later in initViews2.
     */
    private fun initViews1() {
        mTopFL = findViewById(R.id.create_topic_title_fl)
        mBackRL = findViewById(R.id.back_rl)
        mTitleET = findViewById(R.id.topic_title_et)
        mPicRV = findViewById(R.id.pics_rv)
        mContentET = findViewById(R.id.topic_content_et)
        mCommitRL = findViewById(R.id.topic_commit_rl)
        mCountTV = findViewById(R.id.title_count_tv)
        mPostTopicView = findViewById(R.id.create_topic_post_view)
        mDeleteRl = findViewById(R.id.delete_rl)
        mDeleteRl.visibility = View.GONE
        mDeleteIv = findViewById(R.id.delete_image)
        mDeleteText = findViewById(R.id.delete_text)
        mSelectVideoFL = findViewById(R.id.select_video_fl)
        mSelectVideoBackgroundIV = findViewById(R.id.select_video_background_iv)
        mSelectVideoThumbIV = findViewById(R.id.select_video_thumb_iv)
        mSelectVideoTitleTV = findViewById(R.id.select_video_title_tv)
        mSelectVideoCancelFL = findViewById(R.id.select_video_cancel_fl)
        DisplayUtils.applyImageDisplay(mSelectVideoBackgroundIV, mSelectVideoBackgroundIV.context)

        mImageUploadProgressDialog = UploadHorizontalProgressDialog(this)
        mCircleProgressDialog = UploadCircleProgressDialog(this)
        mAdapter = AddPictureAdapter(this)
        mManager = UploadFileManager.getInstance()

        mCaptchaDialog = CaptchaDialog(this)
        mCaptchaDialog.setListener(this)
    }

    /**
     * Title watcher: typing 12 characters shows "12/30". This counter is display only; the commit
     * check enforces only the minimum length.
     */
    private fun initListener() {
        mTitleET.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mCountTV.text = "${s.length}/30"
            }

        })

        mContentET.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Example: a trimmed body of 10012 characters shows "-12", and 10000 or fewer
                // shows nothing. _creatingPreCheck blocks commit on the same rule.
                val length = s.toString().trim().length - POST_TOPIC_CONTENT_COUNT_LIMIT
                mPostTopicView.setBeyondLimitCountTV(if (length > 0) "-$length" else "")
            }
        })

        // Clearing the draft means the next commit sends no gvid, and adding pictures is allowed
        // again.
        mSelectVideoCancelFL.setOnClickListener {
            mSelectVideoDraft = null
            mSelectVideoFL.visibility = View.GONE
        }
        // Opens the preview with the draft's gvid, or an empty string when there is none.
        mSelectVideoFL.setOnClickListener {
            val intent = Intent(this@CreateTopicActivity, TopicVideoPreviewActivity::class.java)
            val videoGVID = mSelectVideoDraft?.gvid ?: ""
            intent.putExtra("gvid", videoGVID)
            startActivity(intent)
        }
    }

    private fun initViews2() {
        // The title bar gets immersive styling and top padding equal to the status bar height, so
        // it sits below the transparent status bar set in onCreate.
        setImmerseLayout(findViewById(R.id.create_topic_title_fl), R.color.bg_color_ff5593_dark_2e2d2d)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mTopFL.setPadding(0, ScreenUtils2.getStatusBarHeight(this), 0, 0)
        }

        mAdapter.setListener(this)
        mManager.setListener(this)
        // Selected pictures are shown in a three-column grid.
        mPicRV.layoutManager = GridLayoutManager(this, 3)
        mPicRV.adapter = mAdapter
        // Hides the keyboard and closes the screen with RESULT_CANCELED.
        mBackRL.setOnClickListener {
            closeInput()
            finish()
            setResult(Activity.RESULT_CANCELED)
        }
        mCommitRL.setOnClickListener {
            // Clearing the captcha fields makes a manual tap start without an answer; only
            // onSlideUp resubmits with one.
            mCapId = null
            mAnswer = null
            tryCommitTopic()
        }

        mPostTopicView.setPostTopicListener(this)
        mPostTopicView.bindInputs(mTitleET, mContentET)
        initListener()

        // The saved text is set after initListener, so the watchers also refresh the counter and
        // the over-limit label for the restored draft.
        mTitleET.setText(AppPref.getString(LAST_EDIT_TOPIC_TITLE, ""))
        mContentET.setText(AppPref.getString(LAST_EDIT_TOPIC_CONTENT, ""))
    }

    /**
     * Loads the original-statement preference. rescode 0 with originalStatement == 1 turns the
     * switch on, another rescode shows a toast, and a null result is ignored without a message.
     */
    private fun getUserPreference() {
        this.lifecycleScope.launch {
            val api = ServiceFactory.create(PreferenceApi::class.java)
            val snb = RequestExecutor.execute { api.getUserPreference() }

            if (snb != null) {
                if (snb.rescode == 0) {
                    val s = snb.preference
                    val value = s.originalStatement
                    val on = value == 1
                    mPostTopicView.setSwitchOn(on)
                    mIsOriginal = on
                } else {
                    ToastUtils2.show(R.string.get_original_switch_fail)
                }
            }
        }
    }

    /**
     * With a draft, shows the video card. The thumb is loaded twice: center-cropped with 10px
     * rounded corners as the background, and fit-centered as the foreground thumbnail.
     */
    private fun setSelectVideo() {
        if (mSelectVideoDraft == null) {
            mSelectVideoFL.visibility = View.GONE

        } else {
            mSelectVideoFL.visibility = View.VISIBLE
            mSelectVideoTitleTV.text = mSelectVideoDraft?.title

            Glide.with(mSelectVideoBackgroundIV.context)
                    .load(mSelectVideoDraft?.thumb)
                    .apply(RequestOptions().transform(CenterCrop(), RoundedCornersTransformation(10)))
                    .into(mSelectVideoBackgroundIV)
            Glide.with(mSelectVideoThumbIV.context)
                    .load(mSelectVideoDraft?.thumb)
                    .apply(RequestOptions.fitCenterTransform())
                    .into(mSelectVideoThumbIV)

        }
    }

    /**
     * Hands the shared selection model to the adapter only when it is non-empty; otherwise the
     * grid is removed from layout.
     */
    private fun setPics() {
        if (photoSelectModle.getSelectCount() > 0) {
            mPicRV.visibility = View.VISIBLE
            mAdapter.setSelectedModule(photoSelectModle)
        } else {
            mPicRV.visibility = View.GONE
        }
    }

    /**
     * The preview returns under the same request code as the picker, so an edited selection comes
     * back through the same branch of onActivityResult.
     */
    override fun onPictureClick(position: Int) {
        closeInput()
        val intent = Intent(this, SimplePreViewPictureActivity::class.java)
        intent.putExtra("data", photoSelectModle)
        intent.putExtra("origin_from", 1)
        intent.putExtra("start_position", position)
        startActivityForResult(intent, SELECT_PHOTO_REQUEST_CODE)
    }

    /**
     * Checks run in order: a chosen video blocks with a toast; a refused media permission shows
     * mMsg only when it is non-empty; otherwise storage permission is requested before opening the
     * multi-picker with the current selection.
     */
    override fun onAddPicture() {
        if (mSelectVideoDraft != null){
            ToastUtils2.show(DimenUtils.getString(R.string.topic_video_or_picture_add_hint))
            return
        }
        closeInput()
        if (!mCanAddPhoto) {
            if (!StringUtils.isEmpty(mMsg)) {
                ToastUtils2.show(mMsg)
            }
        } else {
            mDynamicPermissionsScopeCoroutines.requestStoragePermissions4PublishVideoImage(mFragmentCenter, this, object : PermissionCallbacks.PermissionCallback {
                override fun onResult(isSuccess: Boolean) {
                    if (!isSuccess) {
                        ToastUtils2.show(R.string.permission_no_storage_unable_go)
                        return
                    }
                    val intent = Intent()
                    intent.setClass(this@CreateTopicActivity, MultiSelectPictureActivity::class.java)
                    intent.putExtra("data", photoSelectModle)
                    startActivityForResult(intent, SELECT_PHOTO_REQUEST_CODE)

                }

            })
        }
    }

    override fun onAddClick() {
        onAddPicture()
    }

    /**
     * Refused while any picture is selected. The current draft is passed so the chooser can show
     * it.
     */
    override fun onAddVideo() {
        if (photoSelectModle.getSelectCount() > 0){
            ToastUtils2.show(DimenUtils.getString(R.string.topic_video_or_picture_add_hint))
            return
        }
        closeInput()
        val intent = Intent(this, TopicSelectVideoActivity::class.java)
        intent.putExtra("topic_select_video", mSelectVideoDraft)
        startActivityForResult(intent, SELECT_VIDEO_REQUEST_CODE)
    }

    /**
     * A picture result is copied into the existing model, and earlier upload results are dropped
     * because they no longer match the selection. A video result replaces the draft, and becomes
     * null if the extra is missing or of another type.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SELECT_PHOTO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val module = data?.getSerializableExtra("data") as? PhotoSelectModel
            photoSelectModle.copyFrom(module)
            mPictureSources.clear()
            setPics()
        } else if (requestCode == SELECT_VIDEO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            mSelectVideoDraft = data?.getSerializableExtra("topic_select_draft_video") as? SvrVideoDraft
            setSelectVideo()
        }
    }

    /**
     * Hiding waits 50 ms and is applied to both fields' window tokens, so the keyboard closes
     * whichever field had focus.
     */
    private fun closeInput() {
        mHandler.postDelayed({
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(mTitleET.windowToken, 0, null)
            imm?.hideSoftInputFromWindow(mContentET.windowToken, 0, null)
        }, 50L)
    }

    /**
     * Validates, disables the commit button, then chooses a path. With no usable pictures it posts
     * at once. When every selected picture already has an upload result from an earlier attempt,
     * it posts those; this early return skips the bbs_send_topic event. Otherwise it resets
     * progress (0 of 3 for three pictures), clears old results and starts the upload, and
     * onSuccess posts when the last picture finishes.
     */
    private fun tryCommitTopic() {
        val title = mTitleET.text.toString()
        val content = mContentET.text.toString()

        if (!_creatingPreCheck(title, content)) {
            return
        }

        mImageCount = photoSelectModle.getSelectCount()
        mCommitRL.isEnabled = false
        // This is the only path that sends the video gvid.
        if (photoSelectModle.getSelectCount() == 0 || !mCanAddPhoto) {
            mCircleProgressDialog.show()
            doCommitTopic(mBid, title, content, mReqId2Server, "", mCapId, mAnswer,mSelectVideoDraft?.gvid)
        } else {
            if (mPictureSources.size == photoSelectModle.getSelectCount()) {
                mCircleProgressDialog.show()
                doCommitTopic(mBid, title, content, mReqId2Server, JsonUtils.toJson(mPictureSources), mCapId, mAnswer,null)
                return
            }
            mImageUploadProgressDialog.setProgress(0, photoSelectModle.getSelectCount())
            mPictureSources.clear()
            mManager.startUpload(photoSelectModle.getSelectedList(), 11, this)
        }
        EventTracker.track(this, "bbs_send_topic", mSrc)
    }

    /**
     * Progress counts from 1: for three pictures, index 0 shows 1/3. Posting happens when index
     * equals count - 1, so index 2 for three pictures.
     */
    override fun onSuccess(index: Int, pictureSource: PictureSource) {
        mImageUploadProgressDialog.setProgress(index + 1, photoSelectModle.getSelectCount())
        mPictureSources.add(pictureSource)
        if (index == photoSelectModle.getSelectCount() - 1) {
            val title = mTitleET.text.toString()
            val content = mContentET.text.toString()
            doCommitTopic(mBid, title, content, mReqId2Server, JsonUtils.toJson(mPictureSources), mCapId, mAnswer,null)
            EventTracker.track(this, "bbs_send_pic_topic", mSrc)
        }
    }

    /**
     * Returns at the first failing check, after its toast. The checks are: empty title, trimmed
     * title shorter than 5 (so "  ab  " fails), empty body, trimmed body over 10000, and no
     * network.
     */
    private fun _creatingPreCheck(title: String, content: String): Boolean {
        if (StringUtils.isEmpty(title)) {
            ToastUtils2.show(R.string.title_cannot_empty)
            return false
        }

        if (title.trim().length < 5) {
            ToastUtils2.show(R.string.title_cannot_under_five_letter)
            return false
        }


        if (StringUtils.isEmpty(content)) {
            ToastUtils2.show(R.string.topic_content_cannot_empty)
            return false
        }
        if (content.trim().length - POST_TOPIC_CONTENT_COUNT_LIMIT > 0) {
            ToastUtils2.show(R.string.topic_content_beyond_limit)
            return false
        }

        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtils2.show(resources.getString(R.string.question_network_error))
            return false
        }

        return true
    }

    /**
     * Reports the failure with its code, then acts per code. The commit button stays disabled for
     * 10009 and 10010, where the captcha dialog takes over, and for 40006, which finishes. A code
     * of -1 falls to the else branch.
     */
    private fun _creatingErrorHandling(e: TopicViewModel.TopicApiError) {
        handleCreateResultSSDEvent(false, e.code.toString())
        when (e.code) {
            10001 -> {
                mCommitRL.isEnabled = true
                UserSession.handleErrorCode(e.code, this)
            }
            10009 -> { // show the captcha check dialog
                (e.data as? CreateNewTopicResult)?.let {
                    mCaptchaDialog.setCaptcha(it.captcha)
                    mCaptchaDialog.show()
                }
            }
            // If the captcha dialog is already open, it gets status 4 and a new captcha in place;
            // otherwise it opens with the captcha from the result.
            10010 -> {
                if (mCaptchaDialog.isShowing) {
                    mCaptchaDialog.setStatus(4)
                    (e.data as? CreateNewTopicResult)?.let {
                        mCaptchaDialog.refreshCaptcha(it.captcha)
                    }
                } else {
                    (e.data as? CreateNewTopicResult)?.let {
                        mCaptchaDialog.setCaptcha(it.captcha)
                        mCaptchaDialog.show()
                    }
                }
            }
            // Closes any open captcha dialog before the toast and re-enables commit.
            10100 -> {
                closeCaptchaDialog()
                ToastUtils2.show(R.string.verification_code_request_too_frequently)
                mCommitRL.isEnabled = true
            }
            30201 -> {
                CaptchaHelper.showVerifyDialog(this, mFragmentCenter)
                mCommitRL.isEnabled = true
            }
            // The server message is shown only when it is non-empty; otherwise the button is
            // re-enabled silently.
            40005, 40103 -> {
                mCommitRL.isEnabled = true
                val synBean = e.data as? CreateNewTopicResult
                if (synBean != null)
                    if (!TextUtils.isEmpty(synBean.message)) {
                        ToastUtils2.show(synBean.message)
                    }
            }
            // Finishes without setting a result or re-enabling anything.
            40006 -> {
                finish()
            }
            40009 -> {
                closeCaptchaDialog()
                ToastUtils2.show(R.string.request_frequently)
                mCommitRL.isEnabled = true
            }
            else -> {
                mCommitRL.isEnabled = true
                val synBean = e.data as? CreateNewTopicResult
                if (synBean != null)
                    if (!StringUtils.isEmpty(synBean.message)) {
                        ToastUtils2.show(synBean.message)
                    } else {
                        ToastUtils2.show("发布失败(错误码：${e.code})")
                    }
            }
        }
    }

    /**
     * Called on both success and failure, so neither progress dialog outlives the request.
     */
    private fun _creatingReturnCommonHandling() {
        if (mImageUploadProgressDialog.isShowing) mImageUploadProgressDialog.dismiss()
        if (mCircleProgressDialog.isShowing) mCircleProgressDialog.dismiss()
    }

    /**
     * Builds an ordered form map. capId and answer are added together or not at all. topicData
     * wraps the pictures JSON as { "photoes": ... }, otherwise a gvid such as abc as { "gvid":
     * "abc"}, and is left out when both are empty; pictures take precedence.
     */
    private fun doCommitTopic(bid: Int, title: String, content: String, reqId: String, pics: String?, capId: String?, answer: String?, gvid:String?) {
        if (mIsOriginal) {
            // The original-statement event is sent before the request, whatever its outcome.
            EventTracker.track(this, "bbs_send_topic_original")
        }
        this.lifecycleScope.launch {
            val map = linkedMapOf<String, String>()

            map["bid"] = bid.toString()
            map["title"] = title
            map["content"] = content
            map["reqId"] = reqId
            capId?.let {
                map["capId"] = it
                map["answer"] = answer ?: ""
            }

            if (!TextUtils.isEmpty(pics)) {
                map["topicData"] = "{ \"photoes\": $pics}"
            }else if (!TextUtils.isEmpty(gvid)){
                map["topicData"] = "{ \"gvid\": \"$gvid\"}"
            }
            try {
                val newTopicResult = mTopicViewModel.createTopic(map) as CreateNewTopicResult

                _creatingReturnCommonHandling()

                // Clearing the fields and resetting the selection before finish makes onPause save
                // an empty draft, so a published topic is not restored next time.
                mTitleET.setText("")
                mContentET.setText("")
                photoSelectModle = PhotoSelectModel()
                ToastUtils2.show(R.string.publish_success)
                handleCreateResultSSDEvent(true, "")

                // The new topic id is returned under RESULT_FIRST_USER.
                val intent = Intent()
                intent.putExtra("tid", newTopicResult.tid)
                setResult(Activity.RESULT_FIRST_USER, intent)
                closeCaptchaDialog()
                closeInput()
                finish()
            } catch (ae: TopicViewModel.TopicApiError) {
                _creatingReturnCommonHandling()
                if (ae.code != -1) {
                    // renew the reqId to server when the request was sent to server
                    mReqId2Server = DeviceInfoUtil.generateNonce(20)
                }
                _creatingErrorHandling(ae)
            }
        }
    }

    /**
     * Acts only when the dialog is showing, setting status 3 before dismissing it.
     */
    private fun closeCaptchaDialog() {
        if (mCaptchaDialog.isShowing) {
            mCaptchaDialog.setStatus(3)
            mCaptchaDialog.dismiss()
        }
    }

    /**
     * Sends 1 or 0 to the server. The field and switch change only on rescode 0; another rescode
     * shows a toast, and a null result is ignored.
     */
    override fun onSwitchClick(isOn: Boolean) {
        this.lifecycleScope.launch {
            val api = ServiceFactory.create(PreferenceApi::class.java)
            val setting = SvrPreference(if (isOn) 1 else 0)

            val snb = RequestExecutor.execute { api.setUserPreference(setting) }

            if (snb != null) {
                if (snb.rescode == 0) {
                    mIsOriginal = isOn
                    mPostTopicView.setSwitchOn(isOn)
                } else {
                    ToastUtils2.show(R.string.set_original_switch_fail)
                }
            }
        }
    }

    /**
     * Any failed picture ends the attempt and re-enables commit. Results already collected stay,
     * but their count no longer matches the selection, so the next commit clears them and uploads
     * every picture again.
     */
    override fun onError(index: Int, msg: String) {
        mImageUploadProgressDialog.dismiss()
        mCommitRL.isEnabled = true
        handleCreateResultSSDEvent(false, "上传图片失败")
        ToastUtils2.show(resources.getString(R.string.question_network_error))
    }

    /**
     * The slide distance becomes the answer, and the whole commit runs again, including validation
     * and reuse of completed uploads.
     */
    override fun onSlideUp(captcha: SvrCaptcha, distance: Int) {
        mCapId = captcha.capId
        mAnswer = distance.toString()
        tryCommitTopic()
    }

    /**
     * Saves the draft read back by initViews2 and checkBoard. If serialization fails, the
     * previously saved picture draft is left unchanged.
     */
    override fun onPause() {
        super.onPause()
        AppPref.putString(LAST_EDIT_TOPIC_TITLE, mTitleET.text.toString())
        AppPref.putString(LAST_EDIT_TOPIC_CONTENT, mContentET.text.toString())
        try {
            AppPref.putString(LAST_EDIT_TOPIC_PICTURE, SerializeUtil.serialize(photoSelectModle))
        } catch (ae: Exception) {

        }
    }

    override fun hideKeyboard() {
        closeInput()
    }

    /**
     * Submit event carrying the board fields, the captured picture count, the outcome and an error
     * label.
     */
    private fun handleCreateResultSSDEvent(success: Boolean, errMsg: String) {
        val param = EventBuilder.create("bbs_topic_submit")
        param.put("btype", mBType)
        param.put("bid", mBid.toString())
        param.put("bname", mBName)
        param.put("photo_count", mImageCount)
        param.put("success", success)
        param.put("err", errMsg)
        param.send()
    }

    /**
     * When the keyboard appears, its height is cached for later instances and used to size the
     * panel; an open panel is hidden and the window stops resizing. When the keyboard goes away
     * and the panel is hidden, it is folded and the window resizes again.
     */
    override fun onSoftKeyBoardChange(softKeyboardHeight: Int, visible: Boolean) {
        mKeyboardVisible = visible
        if (visible){
            mKeyBoardHeight = softKeyboardHeight
            mPostTopicView.setPanelHeight(softKeyboardHeight)
            if (!mPostTopicView.isPanelHidden){
                mPostTopicView.setPanelState(PostTopicView.PanelState.PANEL_HIDE)
                onPanelHide()
            }
        }else {
            if (mPostTopicView.isPanelHidden){
                mPostTopicView.setPanelState(PostTopicView.PanelState.PANE_FOLD)
                onPanelFold()
            }
        }

    }

    /**
     * Uses the same window settings as onPanelHide, so the panel can occupy the keyboard's space
     * without the layout resizing.
     */
    override fun onPanelShowWhenFold() {
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        WindowUtils.addFlag(window, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }

    private fun onPanelHide() {
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        WindowUtils.addFlag(window, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }

    /**
     * Restores resizing and removes the no-limits flag set by the other two panel handlers.
     */
    private fun onPanelFold() {
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        WindowUtils.clearFlag(window, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }


    /**
     * Reports the value last given by onSoftKeyBoardChange, false until the first callback.
     */
    override fun isKeyboardShow() = mKeyboardVisible

    override fun getStartAndEndIndex(start: Int, end: Int) {}

    /**
     * AppPref keys for the draft, the body length limit, and request codes that tell the picture
     * and video results apart.
     */
    companion object {
        private const val LAST_EDIT_TOPIC_TITLE = "last_edit_topic_title"
        private const val LAST_EDIT_TOPIC_CONTENT = "last_edit_topic_content"
        private const val LAST_EDIT_TOPIC_PICTURE = "last_edit_topic_picture"

        private const val POST_TOPIC_CONTENT_COUNT_LIMIT = 10000

        private const val SELECT_PHOTO_REQUEST_CODE = 567
        private const val SELECT_VIDEO_REQUEST_CODE = 568
        /**
         * Held in the companion so later instances in the same process can reuse it; -1 means no
         * height has been measured.
         */
        private var mKeyBoardHeight = -1
    }

}
