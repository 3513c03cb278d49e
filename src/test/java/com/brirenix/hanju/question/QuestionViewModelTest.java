package com.brirenix.hanju.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.question.model.QuestionViewModel;
import com.brirenix.hanju.question.model.SvrPaper;
import com.brirenix.hanju.question.model.SvrPaperResult;
import com.bsy.hz.server.ApiStandIn;
import com.ralmeza.common.base.app.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 71: the quiz hands out a paper with its questions and time limit, and the answers sent come
 * back marked.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionViewModelTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;
    private File mData;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        mData = mFolder.newFolder();
        answer("api/question/paper.json", "{\"paper\":{\"pid\":\"p1\",\"timeLimit\":10,\"questions\":["
                + "{\"qid\":\"q1\",\"title\":\"男主是谁\",\"options\":[\"甲\",\"乙\"]},"
                + "{\"qid\":\"q2\",\"title\":\"共几集\",\"options\":[\"16\",\"20\"]}]}}");
        answer("api/question/submit.json", "{\"correct\":2,\"total\":2,\"pass\":1}");
        mStandIn = new ApiStandIn(0, mData);
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    @Test
    public void aPaperIsHandedOutAndTheAnswersMarked() throws Exception {
        QuestionViewModel viewModel = new QuestionViewModel();
        List<SvrPaper> papers = new ArrayList<>();
        viewModel.getQuestionData().observeForever(new ResultObserver<SvrPaper>() {
            @Override
            public void onSuccess(SvrPaper data) {
                papers.add(data);
            }
        });
        viewModel.loadQuestion();
        waitFor(papers);

        SvrPaper.Paper paper = papers.get(0).getPaper();
        assertEquals(10, (int) paper.getTimeLimit());
        assertEquals("共几集", paper.getQuestions().get(1).getTitle());

        List<SvrPaperResult> results = new ArrayList<>();
        viewModel.getAnswerData().observeForever(new ResultObserver<SvrPaperResult>() {
            @Override
            public void onSuccess(SvrPaperResult data) {
                results.add(data);
            }
        });
        viewModel.submitAnswer("{\"pid\":\"p1\",\"answers\":[{\"qid\":\"q1\",\"option\":0}]}");
        waitFor(results);

        assertEquals(1, results.get(0).getPass());
        String posted = new String(Files.readAllBytes(
                new File(mData, "posted/api/question/submit.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(posted, posted.contains("p1"));
    }

    private void answer(String path, String json) throws Exception {
        File file = new File(mData, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static void waitFor(List<?> results) throws InterruptedException {
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
    }
}
