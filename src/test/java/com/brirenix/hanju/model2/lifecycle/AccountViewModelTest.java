/*
 * Exercises AccountViewModel against ApiStandIn with an empty data folder: a code request, then a
 * login or a binding, each answer awaited by polling its LiveData. The code is printed to
 * System.out, so setUp swaps System.out for a buffer, textedCode reads the six digits back with a
 * regex, and tearDown puts the real stream back. The steps have to run in order, because the code
 * can only be read after the answer to requestVerificationCode has arrived.
 */
package com.brirenix.hanju.model2.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.net.bean.LoginResult;
import com.brirenix.hanju.network.ServiceFactory;
import com.bsy.hz.server.ApiStandIn;
import com.ralmeza.common.base.app.AppContextHolder;
import com.ralmeza.common.network.response.NetworkResponse;
import com.ralmeza.common.network.response.ResponseStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Phone sign-in: a code is asked for the number, the stand-in "texts" it (logs it), and
 * signing in with it keeps the account in UserSession; a wrong code signs nobody in. A
 * number is bound only with the code texted to it, and kept, masked.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountViewModelTest {

    /**
     * Used for both the request and the sign-in, and built into textedCode's pattern, so all three
     * must name the same number.
     */
    private static final String MOBILE = "13800001111";

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;
    /**
     * Collects everything printed during one test; a new buffer comes with each test instance.
     */
    private final ByteArrayOutputStream mLog = new ByteArrayOutputStream();
    private PrintStream mOut;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        mStandIn = new ApiStandIn(0, mFolder.newFolder());
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
        mOut = System.out;
        // Autoflush is on, so each printed line is in the buffer as soon as it is written.
        System.setOut(new PrintStream(mLog, true));
    }

    @After
    public void tearDown() {
        // Restored before the server stops, so output after the test goes to the console again.
        System.setOut(mOut);
        mStandIn.stop();
    }

    @Test
    public void theTextedCodeSignsInAndTheSessionKeepsIt() throws Exception {
        AccountViewModel viewModel = new AccountViewModel();

        viewModel.requestVerificationCode(MOBILE, "login");
        // A rescode of 0 marks success in these answers.
        assertEquals(0, await(viewModel.getPhoneVerifyData()).data.getRescode());

        viewModel.login(MOBILE, "wrong", "sms");
        // A wrong code gets 10006, and nobody is signed in.
        assertEquals(10006, await(viewModel.getLoginResultData()).data.getRescode());
        assertFalse(UserSession.isLogin());

        // The code is read now, after the request's answer arrived, so the printed line is already
        // in the buffer.
        viewModel.login(MOBILE, textedCode(), "sms");
        LoginResult result = await(viewModel.getLoginResultData()).data;

        assertEquals(0, result.getRescode());
        assertTrue(UserSession.isLogin());
        assertEquals(result.getUid(), UserSession.getUid());
        assertEquals(result.getToken(), UserSession.getToken());
    }

    @Test
    public void aNumberIsBoundWithItsTextedCodeAndKeptMasked() throws Exception {
        AccountViewModel viewModel = new AccountViewModel();
        viewModel.requestVerificationCode(MOBILE, "bind");
        await(viewModel.getPhoneVerifyData());

        // Picks a code that cannot match the texted one: 000000, unless that is the texted code,
        // in which case 111111.
        viewModel.bindMobile("+86", MOBILE, "000000".equals(textedCode()) ? "111111" : "000000");
        assertEquals(10006, await(viewModel.getBindMobileData()).data.getRescode());

        viewModel.bindMobile("+86", MOBILE, textedCode());
        assertEquals(0, await(viewModel.getBindMobileData()).data.getRescode());
        assertTrue(UserSession.isPhoneBound());
        // Stored masked, keeping the first three and the last four digits.
        assertEquals("138****1111", UserSession.getPhoneNumber());
    }

    private String textedCode() {
        // find() returns the first match, so each test asks for exactly one code and that code is
        // the one read.
        Matcher matcher = Pattern.compile("SMS to " + MOBILE + ": (\\d{6})").matcher(mLog.toString());
        assertTrue(matcher.find());
        return matcher.group(1);
    }

    private static <T> NetworkResponse<T> await(androidx.lifecycle.LiveData<NetworkResponse<T>> liveData)
            throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, about 5 s. The first value that is neither null nor
        // LOADING ends the wait, so a failed answer ends it too. After that, AssertionError.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            NetworkResponse<T> response = liveData.getValue();
            if (response != null && response.status != ResponseStatus.LOADING) {
                return response;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no answer");
    }
}
