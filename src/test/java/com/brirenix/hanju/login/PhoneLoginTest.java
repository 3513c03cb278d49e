/*
 * Drives phone sign-in end to end against an ApiStandIn built over a temporary folder, with
 * ServiceFactory pointed at its URL. setUp also swaps System.out for an in-memory stream, so the
 * test can read the code printed as "SMS to <number>: <six digits>". tearDown restores System.out,
 * stops the server and clears UserSession, so later tests start signed out. The test starts
 * loginWithAli and waits for the FullScreenBindFragment. It checks that each third-party row
 * answers with a not-installed toast, submits the number, then types the captured code into the
 * code dialog and waits for the result callback.
 */
package com.brirenix.hanju.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.login.ui.FullScreenBindFragment;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.bsy.hz.R;
import com.bsy.hz.server.ApiStandIn;
import com.ralmeza.common.base.app.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Phone sign-in: number and policy tick in the phone dialog, a code sent, the code typed
 * into the code dialog; the flow ends signed in. The dialog also offers Weibo, QQ and WeChat,
 * whose apps are absent here.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;
    /**
     * Collects everything printed while the test runs; the six-digit code is only ever read back
     * from here.
     */
    private final ByteArrayOutputStream mLog = new ByteArrayOutputStream();
    /**
     * The System.out in place before setUp, kept so tearDown can put it back; without that, the
     * capture would keep swallowing output after this test.
     */
    private PrintStream mOut;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        mStandIn = new ApiStandIn(0, mFolder.newFolder());
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
        mOut = System.out;
        System.setOut(new PrintStream(mLog, true));
    }

    @After
    public void tearDown() {
        System.setOut(mOut);
        mStandIn.stop();
        UserSession.clear();
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s), running the main looper's queued work before
     * each sleep so posted UI work and callbacks get done. It returns quietly on timeout and
     * leaves the following assertion to fail.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void smsCodeSignsIn() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicReference<Boolean> result = new AtomicReference<>();
        assertFalse(UserSession.isLogin());

        // result::set stores whatever the flow reports when it ends; it stays null until then,
        // which is what the final wait watches.
        new LoginScopeCoroutines(activity).loginWithAli(activity, "test", new DialogFragmentCenter(activity), false,
                result::set);
        await(() -> find(activity, FullScreenBindFragment.class) != null);
        Fragment phone = find(activity, FullScreenBindFragment.class);
        assertNotNull(phone);
        RecyclerView ways = phone.getView().findViewById(R.id.login_ways_rv);
        // Rows have no ViewHolder until the list is measured and laid out; the 1080 by 400 box is
        // what lets every position be looked up below.
        ways.measure(0, 0);
        ways.layout(0, 0, 1080, 400);
        List<String> answers = new ArrayList<>();
        for (int i = 0; i < ways.getAdapter().getItemCount(); i++) {
            View row = ways.findViewHolderForAdapterPosition(i).itemView;
            // The count taken before the click lets the wait tell this row's toast from the
            // previous row's, since all three rows raise one.
            int shown = ShadowToast.shownToastCount();
            row.findViewById(R.id.login_ll).performClick();
            await(() -> ShadowToast.shownToastCount() > shown);
            answers.add(((TextView) row.findViewById(R.id.login_tv)).getText() + ": " + ShadowToast.getTextOfLatestToast());
        }
        assertEquals("[微博登录: 未安装微博, QQ登录: 未安装QQ, 微信登录: 未安装微信]", answers.toString());
        ((EditText) phone.getView().findViewById(R.id.phone_number)).setText("13800138000");
        phone.getView().findViewById(R.id.agree_button).performClick();
        phone.getView().findViewById(R.id.confirm_button).performClick();

        await(() -> find(activity, VerifyCodeDialogFragment.class) != null);
        Fragment code = find(activity, VerifyCodeDialogFragment.class);
        assertNotNull(code);
        // The code exists only in the printed log, so it is pulled out by this pattern; if no line
        // matches, m.find is false and the test fails there.
        Matcher m = Pattern.compile("SMS to 13800138000: (\\d{6})").matcher(mLog.toString());
        assertTrue(m.find());
        ((EditText) code.getView().findViewById(R.id.et_code)).setText(m.group(1));

        // No confirm is clicked after the code is typed, so the callback's value and the session
        // are the only signs that sign-in completed.
        await(() -> result.get() != null);
        assertEquals(Boolean.TRUE, result.get());
        assertTrue(UserSession.isLogin());
        assertEquals("13800138000", UserSession.getPhoneNumber());
    }

    /**
     * Looks a fragment up by its class name used as the tag. It counts as absent while its view is
     * not created or while it is being removed, so the waits don't stop on a dialog that is still
     * opening or closing.
     */
    private static Fragment find(FragmentActivity activity, Class<?> clazz) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(clazz.getName());
        return f != null && f.getView() != null && !f.isRemoving() ? f : null;
    }
}
