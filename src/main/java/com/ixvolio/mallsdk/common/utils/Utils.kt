/*
 * Top-level Android helpers for view visibility and sizing, toasts and the clipboard, length-only
 * input checks, count and time formatting, dp/sp conversion, int-to-byte packing and thread
 * switching. Main-thread work takes two routes: runOnMainDispatch runs inline when already on the
 * main Looper and otherwise launches on Dispatchers.Main in a scope, GlobalScope by default.
 * postMainExecute and postDelayMainExecute always queue on a main-Looper Handler. The background
 * helpers launch on a dispatcher, Dispatchers.Default by default, and the callback variants then
 * launch a second coroutine on Main in the same scope with the result. showToast's default context
 * and copyToClipboard both read MallContext.
 */
package com.ixvolio.mallsdk.common.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.google.gson.Gson
import com.ixvolio.mallsdk.common.MallContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

fun View.showIfOrGone(boolean: Boolean) {
    if (boolean) {
        visible()
    } else {
        gone()
    }
}

fun View.showIfOrInvisible(boolean: Boolean) {
    if (boolean) {
        visible()
    } else {
        invisible()
    }
}

fun isViewVisible(view: View): Boolean {
    return view.visibility == View.VISIBLE
}

fun displayView(view: View, show: Boolean = true){
    if (show){
        showView(view)
    }else{
        hideView(view)
    }
}

fun showView(view: View){
    view.visibility = View.VISIBLE
}

fun hideView(view: View){
    view.visibility = View.GONE
}


fun View.gone() {
    this.visibility = View.GONE
}


fun View.visible() {
    this.visibility = View.VISIBLE
}

fun View.invisible() {
    this.visibility = View.INVISIBLE
}

@JvmName("goneView")
fun gone(view: View) {
    view.visibility = View.GONE
}

@JvmName("visibleView")
fun visible(view: View) {
    view.visibility = View.VISIBLE
}

@JvmName("setViewMargins")
fun View.setMargins(margin_left: Int, margin_top: Int, margin_right: Int, margin_bottom: Int) {
    setMargins(this, margin_left, margin_top, margin_right, margin_bottom)
}

fun setMargins(view: View?, l: Int, t: Int, r: Int, b: Int) {
    // The is-check is false for a null view or for params without margins, so nothing happens
    // then; its smart cast lets the next line use view as non-null.
    if (view?.layoutParams is ViewGroup.MarginLayoutParams) {
        val p = view.layoutParams as ViewGroup.MarginLayoutParams
        p.setMargins(l, t, r, b)
        view.requestLayout()
    }
}

fun setViewLayoutParams(view: View?, width: Int, height: Int) {
    view?.let { v ->
        val p = v.layoutParams
        // Writes back only when width or height differ, because assigning layoutParams requests a
        // new layout.
        if (!(p.height == height && p.width == width)) {
            p.height = height
            p.width = width
            v.layoutParams = p
        }
    }
}

fun getHeight(view: View?): Int {
    if (view != null) {
        // UNSPECIFIED in both directions measures the view with no parent limit, so the result can
        // differ from the height it gets once laid out.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return view.measuredHeight
    }
    return 0
}

fun showToast(context: Context = MallContext.getContext()!!, msg: String, long: Boolean = false) {
    // Posting to the main Looper lets callers use this from any thread; the toast is built on the
    // application context.
    postMainExecute {
        val duration = if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        val toast: Toast = Toast.makeText(context.applicationContext, "", duration)
        toast.setText(msg)
        toast.show()
    }
}

/**
 * @veriCode [非空] && 个数>=3 返回true
 */
fun validVerificationCode(code: String?): Boolean {
    // Only length is checked: null, empty or "12" give false, and "123" or "abc" give true.
    if (!TextUtils.isEmpty(code)) {
        if (code!!.length >= 3) {
            return true
        }
    }
    return false
}

fun validPhoneNumber(phone: String?): Boolean {
    if (!TextUtils.isEmpty(phone)) {
        // Any string of exactly 11 characters passes, digits or not.
        if (phone!!.length == 11) {
            return true
        }
    }
    return false
}

fun validPhoneNumberForKorea(phone: String?): Boolean {
    if (!TextUtils.isEmpty(phone)) {
        // Exactly 10 characters pass, with no digit check.
        if (phone!!.length == 10) {
            return true
        }
    }
    return false
}

/**
 * 替换域名
 */
fun replaceDomain(url: String): String {
    return url.replace("mall-old.example", "mall-new.example")
}

/**
 * 判断是否安装
 */
fun isAppExist(context: Context, packageName: String): Boolean {
    if (!TextUtils.isEmpty(packageName)) {
        val packageInfoList = context.packageManager.getInstalledPackages(0)
        for (pkg in packageInfoList) {
            // Matching ignores case against each package returned with flag 0.
            if (packageName.equals(pkg.packageName, true)) {
                return true
            }
        }
    }
    return false
}

/**
 * 复制到剪切板
 */
fun copyToClipboard(copyStr: String): Boolean {
    try {
        // With no context in MallContext, the null cast to ClipboardManager throws and the catch
        // returns false.
        val cmb: ClipboardManager =
            MallContext.getContext()?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val mClipData = ClipData.newPlainText("Label", copyStr)
        cmb.setPrimaryClip(mClipData)
        return true
    } catch (e: Exception) {
        return false
    }
}

/**
 * 显示 显示超过万 以万为单位
 */
fun Int.countFormatTenThousand(): String {
    // Example: 12345 gives 1.2345, which "##0.##" writes as "1.23", so the result is "1.23万";
    // 10000 gives "1万", and values below 10000, negatives included, stay plain.
    return if (this >= 10000) {
        DecimalFormat("##0.##").format(this.toDouble() / 10000) + "万"
    } else {
        this.toString()
    }
}

fun Int.countFormatTenThousandW(): String {
    return if (this >= 10000) {
        DecimalFormat("##0.##").format(this.toDouble() / 10000) + "W"
    } else {
        this.toString()
    }
}

fun Int.countFormatThousandK(): String {
    // Example: 1500 gives "1.5K", and 999 gives "999".
    return if (this >= 1000) {
        DecimalFormat("##0.##").format(this.toDouble() / 1000) + "K"
    } else {
        this.toString()
    }
}

fun Int.countFormatThousand(): String {
    return if (this >= 1000) {
        DecimalFormat("##0.##").format(this.toDouble() / 1000) + "千"
    } else {
        this.toString()
    }
}

fun countdownString(mills: Long): String {
    // Hours are not wrapped at 24. Example: 90,061,000 ms gives 25 h, then 90061 % 3600 / 60 = 1
    // min and 90061 % 60 = 1 s, so the result is "25:01:01".
    val hh: Long = TimeUnit.MILLISECONDS.toHours(mills)
    val mm = mills / 1000 % 3600 / 60
    val ss = mills / 1000 % 60
    return java.lang.String.format("%02d:%02d:%02d", hh, mm, ss)
}

fun Int.coinsFormat(): String {
    // A fixed ".00" is appended, so 5 gives "5.00".
    return "$this.00"
}

fun toLongUid(uid: String?): Long {
    return try {
        // Null, non-numeric and out-of-range input all end up in the catch and return 0L.
        uid!!.toLong()
    } catch (t: Throwable) {
        0L
    }
}

fun objectString(obj: Any?): String {
    // The result is the simple class name followed by Gson's JSON of the object; null input gives
    // "null".
    return obj?.let { objNotNull ->
        "${objNotNull.javaClass.simpleName}{${Gson().toJson(objNotNull)}}}"
    } ?: "null"
}


/**
 * 判断该执行action的线程
 * 不是主线程则切换到主线程在执行
 */
fun runOnMainDispatch(
    scope: CoroutineScope,
    action: () -> Unit
) {
    // On the main thread the action runs at once; otherwise it runs later on Main and is skipped
    // if the scope is cancelled first.
    if (Looper.myLooper() != Looper.getMainLooper()) {
        scope.launch(Dispatchers.Main) {
            action()
        }
    } else {
        action()
    }
}

/**
 * 切换到主线程执行runnable
 */
fun runOnUiThread(runnable: Runnable, scope: CoroutineScope) {
    runOnMainDispatch(scope) {
        runnable.run()
    }
}

fun runOnUiThread(runnable: Runnable) {
    runOnUiThread(runnable, GlobalScope)
}

fun <T> postEvent(msg: T) {
    // The post reaches EventBus on the main thread, asynchronously when called from elsewhere.
    runOnMainDispatch {
        org.greenrobot.eventbus.EventBus.getDefault().post(msg)
    }
}

/**
 * 在主线程中执行
 */
fun postMainExecute(action: () -> Unit) {
    // Always queued, even on the main thread, so the action runs after the current message, unlike
    // runOnMainDispatch.
    Handler(Looper.getMainLooper()).post {
        action()
    }
}


/**
 * 在主线程中执行
 */
fun postDelayMainExecute(delay: Long, action: () -> Unit) {
    // delay is in milliseconds, as Handler.postDelayed expects.
    Handler(Looper.getMainLooper()).postDelayed({
        action()
    }, delay)
}

/**
 * 在子线程中执行
 */
fun threadExecute(
    scope: CoroutineScope = GlobalScope,
    dispatcher: CoroutineDispatcher = Dispatchers.Default,
    block: () -> Unit
) {
    scope.launch(dispatcher) {
        block()
    }
}

/**
 * 在子线程中执行，并回调到主线程中执行
 */
fun <T> threadExecuteAndUICallback(
    scope: CoroutineScope = GlobalScope,
    dispatcher: CoroutineDispatcher = Dispatchers.Default,
    block: () -> T,
    callback: (result: T) -> Unit
) {
    scope.launch(dispatcher) {
        val rt = block()
        // The callback runs only if block returns without throwing and the scope is still active.
        scope.launch(Dispatchers.Main) {
            callback(rt)
        }
    }
}

/**
 * 在子线程中执行，并回调到主线程中执行
 */
fun <T> threadExecuteSuspendAndUICallback(
    scope: CoroutineScope = GlobalScope,
    dispatcher: CoroutineDispatcher = Dispatchers.Default,
    block: suspend () -> T,
    callback: (result: T) -> Unit
) {
    scope.launch(dispatcher) {
        val rt = block()
        scope.launch(Dispatchers.Main) {
            callback(rt)
        }
    }
}

/**
 * dp转px
 */
val Int.dp: Int
    get() {
        // Uses the system display density rather than the app's resources. Example: at density
        // 2.0, 10.dp is (20 + 0.5).toInt() = 20, and the +0.5 rounds to the nearest pixel.
        val scale: Float = Resources.getSystem().displayMetrics.density
        return (this * scale + 0.5f).toInt()
    }

val Int.dpF: Float
    get() {
        val scale: Float = Resources.getSystem().displayMetrics.density
        // Unlike dp, the +0.5 offset is kept in the Float result.
        return this * scale + 0.5f
    }

/**
 * sp转px
 */
val Int.sp: Float
    get() {
        val scale: Float = Resources.getSystem().displayMetrics.scaledDensity
        return this * scale + 0.5f
    }

val Int.spI: Int
    get() {
        val scale: Float = Resources.getSystem().displayMetrics.scaledDensity
        return (this * scale + 0.5f).toInt()
    }



fun getBytesFromInt(number: Int, bigEnd: Boolean = true): ByteArray {
    val byteArray = ByteArray(4)
    var n = number
    for (i in 0 until 4) {
        // Bytes are filled low to high. Example: 0x01020304 fills [04,03,02,01], and bigEnd
        // reverses it to [01,02,03,04].
        byteArray[i] = (n and 0xFF).toByte()
        n = n shr 8
    }
    if (bigEnd) {
        byteArray.reverse()
    }
    return byteArray
}

/**
 * 使用GlobalScope
 */
fun runOnMainDispatch(action: () -> Unit) {
    // GlobalScope is tied to no lifecycle, so a launched action still runs after its caller is
    // gone.
    runOnMainDispatch(GlobalScope, action)
}

// dp转px，与 Int.dp 相同（JVM 上 Int.dp 的 getter 已占用 getDp 这个名字）
@JvmName("dpToPx")
fun getDp(dp: Int): Int = dp.dp

/**
 * This returns the same value as the dp property. It is renamed on the JVM because it would
 * otherwise compile to the same getDp(int) signature as that property's getter.
 */
@JvmName("intToPx")
fun Int.getDp(): Int = dp
