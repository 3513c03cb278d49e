/*
 * Runs a phone-number login screen's state: LiveData fields hold the area code, phone number,
 * image code and SMS code, and a mediator turns them into the login button's enabled flag.
 * refreshImgCode loads the captcha image and stores a cookie from its response. getSmsCode then
 * sends that cookie with the phone and image code, and on success starts a once-per-second Handler
 * countdown that drives the button text. login or loginByUserCode posts credentials and, on
 * success, updates AccountService and sets loginSuccess on the main thread.
 */
package com.ixvolio.mallsdk.login

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.util.Log
import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.ixvolio.mallsdk.common.net.Api
import com.ixvolio.mallsdk.common.net.http_api.ApiCallback
import com.ixvolio.mallsdk.common.net.http_api.ApiRequest2
import com.ixvolio.mallsdk.common.net.http_api.BaseApiResponse
import com.ixvolio.mallsdk.common.utils.postMainExecute
import com.ixvolio.mallsdk.common.utils.runOnMainDispatch
import com.ixvolio.mallsdk.common.utils.showToast
import com.ixvolio.mallsdk.common.utils.validPhoneNumber
import com.ixvolio.mallsdk.common.utils.validPhoneNumberForKorea
import com.ixvolio.mallsdk.common.utils.validVerificationCode
import com.ixvolio.mallsdk.service.account.AccountService
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.net.HttpURLConnection

class LoginViewModel : ViewModel() {
    companion object {
        private const val TAG = "LoginViewModel"
    }

    val areaCode = MutableLiveData<String>()
    val phoneNumber = MutableLiveData<String>()
    val imgCode = MutableLiveData<String>()
    val smsCode = MutableLiveData<String>()
    /**
     * Recomputed only when the phone number, image code or SMS code changes; areaCode is not a
     * source.
     */
    val loginBtnEnable: MediatorLiveData<Boolean>
    /**
     * Holds the cookie taken from the captcha response; getSmsCode sends it as the cookie header,
     * so refreshImgCode must succeed first or the header becomes "null".
     */
    val loginSmsVerifyCode = MutableLiveData<String>()
    val loginSuccess = MutableLiveData<Boolean>()

    /**
     * Used only for the captcha image request.
     */
    private val mOkHttpClient = OkHttpClient()
    private val totalWaitingSeconds = 60
    private var handler: Handler
    private lateinit var restWaitingCounter: Runnable
    private val waitingNextVerificationCode = MutableLiveData<Boolean>()
    private var restWaitingSeconds = 0
        set(value) {
            field = value
            waitingNextVerificationCode.value = value != 0
        }

    /**
     * For example, a count of 60 shows "60s", and a count of 0 restores the default label.
     */
    val verificationCodeBtnText: LiveData<String> =
        Transformations.map(waitingNextVerificationCode) {
            if (it == true) {
                "${restWaitingSeconds}s"
            } else {
                "获取验证码"
            }
        }

    init {
        loginBtnEnable = MediatorLiveData<Boolean>().apply {
            addSource(phoneNumber) {
                value = isValidPhoneNumber() && validVerificationCode(imgCode.value) && validVerificationCode(smsCode.value) }
            addSource(imgCode) {
                value = isValidPhoneNumber() && validVerificationCode(it) && validVerificationCode(smsCode.value) }
            addSource(smsCode) {
                value = isValidPhoneNumber() && validVerificationCode(imgCode.value) && validVerificationCode(it) }
        }

        areaCode.value = "86"
        handler = Handler()
        // Each tick decrements the count and reposts itself while the count is nonzero: 60 counts
        // down to 0 in about 60 s, then the chain stops.
        restWaitingCounter = Runnable {
            restWaitingSeconds--
            if (waitingNextVerificationCode.value!!) {
                handler.postDelayed(this@LoginViewModel.restWaitingCounter, 1000)
            }
        }
        // Runs the setter so the flag starts as false; the tick's non-null assertion and the
        // button text rely on that.
        restWaitingSeconds = 0
    }

    fun setAreaCode(str: String) {
        // Strips "+", so "+82" becomes "82" and matches the check in isValidPhoneNumber.
        this.areaCode.value = str.replace("+", "")
    }

    fun setImgCode(str: String) {
        this.imgCode.value = str
    }

    fun setPhoneNumber(str: String) {
        this.phoneNumber.value = str
    }

    fun setSmsCode(str: String) {
        this.smsCode.value = str
    }

    /**
     * Cancels any pending tick; setting the count to 0 clears the waiting flag and resets the
     * button text.
     */
    fun stopWaitingCounter() {
        handler.removeCallbacks(restWaitingCounter)
        restWaitingSeconds = 0
    }

    /**
     * Checks the phone number, then the image code, then the countdown, and stops silently if a
     * countdown is running.
     */
    fun getSmsCode() {
        if (!isValidPhoneNumber()) {
            showToast(msg = "无效的手机号")
            return
        }

        if (!validVerificationCode(this.imgCode.value)) {
            showToast(msg = "无效的手机验证码")
            return
        }

        if (waitingNextVerificationCode.value == true) {
            return
        }

        ApiRequest2()
            .path("/shop-api/app/user/v1/sendCodeSms")
            .withoutToken()
            .addHeader("cookie", loginSmsVerifyCode.value.toString())
            .addParam("mobile", phoneNumber.value.toString())
            .addParam("verifyCode", imgCode.value.toString())
            .addParam("areaCode", areaCode.value.toString())
            .post(object : ApiCallback<BaseApiResponse> {
                override fun onFailure(call: Call, e: java.lang.Exception) {
                    super.onFailure(call, e)
                    runOnMainDispatch {
                        stopWaitingCounter()
                    }
                }

                override fun onResponse(response: BaseApiResponse) {
                    runOnMainDispatch {

                        showToast(msg = "短信验证码已发送")
                        // The countdown starts only after the server accepts, and the first tick
                        // comes one second later.
                        restWaitingSeconds = totalWaitingSeconds
                        handler.postDelayed(restWaitingCounter, 1000)
                    }

                }
            }, BaseApiResponse::class.java)

    }

    fun refreshImgCode(view: ImageView) {
        val request: Request = Request.Builder()
            .addHeader("Content-Type", "application/json;charset=UTF-8")
            .url(Api.VERIFY_CODE_IMG)
            .get()
            .build()
        mOkHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: okhttp3.Call, e: IOException) {
                Log.d(TAG, e.toString())
                showToast(msg = "获取图形验证码失败")
            }

            override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                // The body is read here on OkHttp's background thread, and the view is updated on
                // the main dispatch.
                val bytes = if (response.code == HttpURLConnection.HTTP_OK) response.body?.source()?.readByteArray() else null
                runOnMainDispatch {
                    if (response.code == HttpURLConnection.HTTP_OK) {
                        // Uses the whole body as image bytes; a null body throws here.
                        val body = bytes!!
                        // The decoded bitmap is copied before Glide loads it.
                        val originBitmap = BitmapFactory.decodeByteArray(body, 0, body.size)
                        Glide.with(view.context)
                            .load(Bitmap.createBitmap(originBitmap))
                            .signature(ObjectKey(System.currentTimeMillis()))
                            .into(view)
                        // Throws if the response has no set-cookie header.
                        val cookies = response.headers["set-cookie"]!!

                        // Takes the first run of non-whitespace that ends before a ';', e.g.
                        // "SID=abc123; Path=/" gives "SID=abc123"; with no ';' the value becomes
                        // null.
                        loginSmsVerifyCode.value = Regex("(?<=(\\b))(\\S)+?(?=;)").find(cookies)?.value
                        Log.d(TAG, "verify code cookie present: ${loginSmsVerifyCode.value != null}")
                    } else {
                        showToast(msg = "获取图形验证码失败")
                    }
                }
            }
        })
    }

    /**
     * Does nothing for a null code; otherwise exchanges the code for account data.
     */
    fun loginByUserCode(userCode: String?) {

        if (userCode != null) {
            ApiRequest2()
                .path("/shop-api/app/user/v1/getToken")
                .withoutToken()
                .addParam("code", userCode)
                .post(object : ApiCallback<LoginApiResponse> {
                    override fun onResponse(response: LoginApiResponse) {
                        postMainExecute {
                            AccountService.updateAccountInfo(response.data)
                            loginSuccess.value = true
                        }
                    }
                }, LoginApiResponse::class.java)
        }
    }

    /**
     * Sends the current phone and SMS code as strings; null values are sent as "null". Only
     * success is handled, which updates the account before loginSuccess is set.
     */
    fun login() {
        ApiRequest2()
            .path("/shop-api/app/user/v1/loginByMobile")
            .addParam("mobile", phoneNumber.value.toString())
            .addParam("loginCode", smsCode.value.toString())
            .post(object : ApiCallback<LoginApiResponse> {
                override fun onResponse(response: LoginApiResponse) {
                    runOnMainDispatch {
                        AccountService.updateAccountInfo(response.data)
                        loginSuccess.value = true
                    }

                }
            }, LoginApiResponse::class.java)


    }

    /**
     * Area code "82" selects the Korean rule; any other value, including the default "86" or null,
     * uses the general validator.
     */
    private fun isValidPhoneNumber(): Boolean {
        return if (areaCode.value == "82") {
            validPhoneNumberForKorea(phoneNumber.value)
        } else {
            validPhoneNumber(phoneNumber.value)
        }
    }

}
