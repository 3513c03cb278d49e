/*
 * Runs LoginViewModel's two mall sign-in paths against a local ApiStandIn server and checks the
 * result through AccountService and MallContext. The server is started once for the class and is
 * shared by every test. Before each test, setUp points the stored API and H5 hosts at it and
 * initialises MallContext. The tests then call the view model and use await to wait for LiveData
 * results. For the phone path, the test asks the server which captcha and SMS code it issued, so
 * it can enter them the way a user would.
 */
package com.ixvolio.mallsdk.login

import android.app.Application
import android.content.Context
import android.os.Looper
import android.widget.ImageView
import com.bsy.hz.server.ApiStandIn
import com.ixvolio.mallsdk.common.MallContext
import com.ixvolio.mallsdk.service.account.AccountService
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.nio.file.Files

/**
 * The mall sign-in of LoginViewModel against the API stand-in on this machine.
 * Its own sandbox (instrumentedPackages differs): HostUtils keeps the hosts of the first test of a
 * sandbox that reads them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["com.ixvolio.mallsdk.login"])
class MallSignInTest {
    companion object {
        // HostUtils reads the hosts once per process, so one stand-in serves every test here.
        private lateinit var standIn: ApiStandIn

        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            // ApiStandIn gets a new, empty temporary directory on every run, so data from an
            // earlier run cannot carry over.
            standIn = ApiStandIn(0, Files.createTempDirectory("mall-data").toFile())
            standIn.start()
        }

        @AfterClass
        @JvmStatic
        fun stopStandIn() {
            standIn.stop()
        }
    }

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // The hosts as the debug screen stores them, pointed at the stand-in.
        app.getSharedPreferences("preference_idolyc", Context.MODE_PRIVATE).edit()
            .putString("key_api_shop_host", standIn.url)
            .putString("key_api_live_host", standIn.url)
            .putString("key_h5_host", standIn.url)
            .commit()
        MallContext.init(app, true)
    }

    /**
     * Checks condition every 20 ms and fails with "timed out" after 10 seconds. Each round idles
     * the main looper, so results posted to it, such as LiveData updates, arrive before the next
     * check.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun hostUserCodeIsExchangedForAToken() {
        // The test starts with no signed-in account, so any account seen afterwards can only come
        // from this sign-in.
        assertNull(AccountService.getAccountInfo())
        val viewModel = LoginViewModel()

        viewModel.loginByUserCode("host-user-42")
        await { viewModel.loginSuccess.value == true }

        val user = AccountService.getAccountInfo()
        assertNotNull(user)
        // The expected nickname is a fixed prefix followed by the user code that was sent.
        assertEquals("用户host-user-42", user!!.nickName)
        // The token held by AccountService must match the token in the stored account info.
        assertEquals(user.token, AccountService.getToken())
        assertTrue(MallContext.isLogin(false))
    }

    @Test
    fun phoneSignInNeedsTheCaptchaThenTheSmsCode() {
        val viewModel = LoginViewModel()
        // An empty observer keeps loginBtnEnable active, so its value keeps updating even though
        // no screen observes it.
        viewModel.loginBtnEnable.observeForever { }
        viewModel.refreshImgCode(ImageView(RuntimeEnvironment.getApplication()))
        await { viewModel.loginSmsVerifyCode.value != null }
        // Reads from the server the captcha it produced for the code the view model received,
        // instead of reading it from the image.
        val captcha = standIn.captchaShownFor(viewModel.loginSmsVerifyCode.value)
        assertNotNull(captcha)
        val phone = "13800138000"

        viewModel.setPhoneNumber(phone)
        // The wrong code always differs from the real one: "111" when the captcha is "000",
        // otherwise "000".
        viewModel.setImgCode(if (captcha == "000") "111" else "000")
        viewModel.getSmsCode()
        // Nothing signals that an SMS was not sent, so the test waits a fixed 300 ms and drains
        // the main looper before checking.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull("a wrong captcha sends no SMS", standIn.smsSentTo(phone))

        viewModel.setImgCode(captcha)
        viewModel.getSmsCode()
        await { standIn.smsSentTo(phone) != null }

        // With the phone and captcha set but no SMS code entered, the login button must still be
        // disabled.
        assertFalse(viewModel.loginBtnEnable.value == true)
        viewModel.setSmsCode(standIn.smsSentTo(phone))
        assertTrue(viewModel.loginBtnEnable.value == true)
        viewModel.login()
        await { viewModel.loginSuccess.value == true }
        // The nickname ends with the last four digits of 13800138000, which are 8000.
        assertEquals("用户8000", AccountService.getAccountInfo()!!.nickName)
        viewModel.stopWaitingCounter()
    }
}
