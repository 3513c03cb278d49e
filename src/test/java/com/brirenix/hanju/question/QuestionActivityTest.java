/*
 * Walks the quiz from the KST label dialog to the marked result against an ApiStandIn serving
 * three answers. The answers are quiz info that is open, a paper with two two-option questions,
 * and a marking of 2 correct out of 2 that passes. setUp signs in, so every step runs as a
 * signed-in user. The test clicks through real views and builds each started activity from the
 * intent the previous screen recorded. It waits between steps with waitUntil, which fails the test
 * when a step never happens.
 */
package com.brirenix.hanju.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.net.bean.LoginResult;
import com.brirenix.hanju.model2.data.bean.helper.KstLabelHelper;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.style.NotifyDialogFragment;
import com.bsy.hz.R;
import com.bsy.hz.server.ApiStandIn;
import com.google.gson.Gson;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * The quiz: the KST label's "go" opens the quiz; a signed-in user starts it, answers the
 * paper the server hands out, sends it and sees the marking.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;
    private File mData;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        mData = mFolder.newFolder();
        answer("api/question/info.json", "{\"info\":\"答对即得KST标签\",\"open\":1}");
        answer("api/question/paper.json", "{\"paper\":{\"pid\":\"p1\",\"timeLimit\":10,\"questions\":["
                + "{\"qid\":\"q1\",\"title\":\"男主是谁\",\"options\":[\"甲\",\"乙\"]},"
                + "{\"qid\":\"q2\",\"title\":\"共几集\",\"options\":[\"16\",\"20\"]}]}}");
        // The correct and total of 2 are the two numbers the result text is expected to show.
        answer("api/question/submit.json", "{\"correct\":2,\"total\":2,\"pass\":1}");
        mStandIn = new ApiStandIn(0, mData);
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
        UserSession.saveLoginResult(new Gson().fromJson("{\"uid\":\"7\",\"token\":\"t\"}", LoginResult.class));
    }

    @After
    public void tearDown() {
        UserSession.clear();
        mStandIn.stop();
    }

    @Test
    public void aQuizIsAnsweredAndMarked() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Idling the looper next commits the dialog's transaction, so it can be found by its
        // class-name tag.
        KstLabelHelper.show(host, new DialogFragmentCenter(host), "kst_set");
        shadowOf(Looper.getMainLooper()).idle();
        NotifyDialogFragment label = (NotifyDialogFragment) host.getSupportFragmentManager()
                .findFragmentByTag(NotifyDialogFragment.class.getName());
        label.getView().findViewById(R.id.notify_ok_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records started activities instead of launching them, so the quiz is built
        // here from the recorded intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        QuestionActivity quiz = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();

        TextView start = quiz.findViewById(R.id.question_portrait_index_fragment_start_tv);
        // Waits for the start button to become enabled, which happens once the info answer is in.
        waitUntil(start::isEnabled);
        start.performClick();
        RecyclerView questions = quiz.findViewById(R.id.question_detail_fragment_rv);
        // Three children are the two questions plus, at index 2, the row that holds the commit
        // button.
        waitUntil(() -> questions.getVisibility() == View.VISIBLE && questions.getChildCount() >= 3);
        // Picks the first option of each question; the mark comes from the answer file, not from
        // which options were chosen.
        for (int i = 0; i < 2; i++) {
            RadioGroup options = questions.getChildAt(i).findViewById(R.id.question_item_options_rg);
            ((RadioButton) options.getChildAt(0)).setChecked(true);
        }
        questions.getChildAt(2).findViewById(R.id.question_commit_tv).performClick();
        // The result view exists only once the marking is shown, so the wait checks whether it can
        // be found at all.
        waitUntil(() -> quiz.findViewById(R.id.question_result_tv) != null);

        TextView result = quiz.findViewById(R.id.question_result_tv);
        // question_result_pass is filled with 2 and 2, matching the correct and total values of
        // the answer.
        assertEquals(quiz.getString(R.string.question_result_pass, 2, 2), result.getText().toString());
        // The posted body must name the paper p1 and the last question q2, so the answers went out
        // with the paper's ids.
        String posted = new String(Files.readAllBytes(new File(mData, "posted/api/question/submit.json").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(posted, posted.contains("p1") && posted.contains("q2"));
    }

    private void answer(String path, String json) throws Exception {
        File file = new File(mData, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Polls up to 100 rounds of 50 ms and then asserts, so a missing step fails here rather than
     * at a later null view.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
