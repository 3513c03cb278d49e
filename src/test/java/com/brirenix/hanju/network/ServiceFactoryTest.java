package com.brirenix.hanju.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.brirenix.hanju.api.ApiDomain;
import com.brirenix.hanju.model2.api.QrLoginApi;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.network.loader.LiveDataLoader;
import com.bsy.hz.server.ApiStandIn;
import com.ralmeza.common.base.app.AppContextHolder;
import com.ralmeza.common.network.response.NetworkResponse;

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
 * The app's API calls go to the host the setting names (here the stand-in on this machine), their
 * replies are parsed into the app's beans, and a reply's new domain moves later calls there.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceFactoryTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private final List<ApiStandIn> mStandIns = new ArrayList<>();

    @Before
    public void setUp() {
        // Gives AppContextHolder the Robolectric application before any ServiceFactory call in the
        // test.
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        for (ApiStandIn standIn : mStandIns) {
            standIn.stop();
        }
    }

    @Test
    public void qrLoginConfirmReachesTheSetHostAndParsesItsAnswer() throws Exception {
        // A nonzero rescode in the body still arrives through onSuccess, carrying its code and
        // message, not through onError.
        ApiStandIn standIn = standIn("{\"rescode\":30001,\"message\":\"二维码已过期\"}");
        ApiDomain.setDomain(standIn.getUrl());
        ServiceFactory.resetBaseUrl(ApiDomain.getDomain());

        List<String> seen = load(ServiceFactory.create(QrLoginApi.class), "/api/qrlogin/confirm?code=a1");

        assertEquals(List.of("loading", "success 30001 二维码已过期"), seen);
    }

    @Test
    public void aServerThatDoesNotAnswerEndsInAnError() throws Exception {
        ApiStandIn standIn = standIn("{}");
        ServiceFactory.resetBaseUrl(standIn.getUrl());
        // The base URL now names a server that has been stopped; removing it from mStandIns keeps
        // tearDown from stopping it again.
        standIn.stop();
        mStandIns.remove(standIn);

        List<String> seen = load(ServiceFactory.create(QrLoginApi.class), "/api/qrlogin/confirm?code=a1");

        // A connection that fails shows as loading then error, with no success in between.
        assertEquals(List.of("loading", "error"), seen);
    }

    @Test
    public void aNewDomainMovesTheCallsThatFollow() throws Exception {
        ApiStandIn first = standIn("{\"message\":\"first\"}");
        ApiStandIn second = standIn("{\"message\":\"second\"}");
        ServiceFactory.resetBaseUrl(first.getUrl());
        // blockingFirst waits on the calling thread for the first emission, so this test needs no
        // looper idling.
        assertEquals("first", ServiceFactory.create(QrLoginApi.class)
                .confirmLogin("/api/qrlogin/confirm").blockingFirst().getMessage());

        // Each create builds its API from the base URL current at that moment, so only the calls
        // built after this reset go to the second server.
        ServiceFactory.resetBaseUrl(second.getUrl());

        assertEquals("second", ServiceFactory.create(QrLoginApi.class)
                .confirmLogin("/api/qrlogin/confirm").blockingFirst().getMessage());
    }

    private ApiStandIn standIn(String confirmAnswer) throws Exception {
        File data = mFolder.newFolder();
        File file = new File(data, "api/qrlogin/confirm.json");
        // Creates the api/qrlogin folders the file needs; the result of mkdirs is not checked.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), confirmAnswer.getBytes(StandardCharsets.UTF_8));
        ApiStandIn standIn = new ApiStandIn(0, data);
        standIn.start();
        mStandIns.add(standIn);
        return standIn;
    }

    /**
     * Feeds api.confirmLogin(url) through LiveDataLoader and returns the observer's callbacks as
     * words, in order.
     */
    private static List<String> load(QrLoginApi api, String url) throws InterruptedException {
        List<String> seen = new ArrayList<>();
        MutableLiveData<NetworkResponse<SvrBaseBean>> liveData = new MutableLiveData<>();
        // observeForever needs no lifecycle owner, so the observer is active from the moment it is
        // added.
        liveData.observeForever(new ResultObserver<SvrBaseBean>() {
            @Override
            public void onLoading(SvrBaseBean data) {
                seen.add("loading");
            }

            @Override
            public void onSuccess(SvrBaseBean data) {
                seen.add("success " + data.getRescode() + " " + data.getMessage());
            }

            @Override
            public void onError(SvrBaseBean data) {
                seen.add("error");
            }
        });
        LiveDataLoader.load(liveData, () -> api.confirmLogin(url));
        // Waits up to 100 rounds of 50 ms (about 5 s) for two events, idling the main looper each
        // round so values delivered through it reach the observer; if fewer arrive, the partial
        // list is returned and the assertion fails.
        for (int i = 0; i < 100 && seen.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return seen;
    }
}
