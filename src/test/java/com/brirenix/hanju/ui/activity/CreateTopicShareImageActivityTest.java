/*
 * Opens topic 5 under Robolectric against an ApiStandIn server, taps its menu's share-image entry,
 * and checks the long-image preview and the share to WeChat. setUp writes the topic info and
 * share-link answers before starting the server, then points both ApiDomain and ServiceFactory at
 * it. openTopicMenu is static and package-visible so another test can reuse it. That test must run
 * its own server that answers api/topic/info.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import com.brirenix.hanju.api.ApiDomain;
import com.brirenix.hanju.module.storage.LogDirectory;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.ui.fragments.TopicMenuFragment;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * From a topic's menu the topic is drawn as a long image, and sharing it to WeChat saves
 * the image and hands it on (here WeChat is absent, which the user is told).
 */
@RunWith(RobolectricTestRunner.class)
public class CreateTopicShareImageActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // A fresh folder per test holds the answer files the server reads.
        File data = mFolder.newFolder();
        write(data, "api/topic/info", "{\"board\":{\"bid\":3,\"name\":\"Board\"},\"topic\":{\"tid\":5,\"uid\":9,"
                + "\"title\":\"A topic\",\"content\":\"Its text\",\"userNick\":\"Writer\",\"board\":\"Board\",\"user\":{},"
                + "\"photoes\":[]}}");
        write(data, "api/topic/share_link", "{\"shareUrl\":\"http://127.0.0.1/topic/5\"}");
        mStandIn = new ApiStandIn(0, data);
        mStandIn.start();
        ApiDomain.setDomain(mStandIn.getUrl());
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    /**
     * Writes an answer at the given path with .json added, creating parent folders first because
     * the temporary folder starts empty.
     */
    private static void write(File data, String path, String json) throws Exception {
        File file = new File(data, path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void theTopicIsDrawnAndSharedToWeChat() throws Exception {
        DialogFragment menu = openTopicMenu();
        FragmentActivity topic = menu.requireActivity();
        menu.getDialog().findViewById(R.id.create_share_image_iv).performClick();
        // A one-element array lets the lambda keep the Intent it popped.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(topic).getNextStartedActivity()) != null);

        assertEquals(CreateTopicShareImageActivity.class.getName(), next[0].getComponent().getClassName());
        CreateTopicShareImageActivity share =
                Robolectric.buildActivity(CreateTopicShareImageActivity.class, next[0]).setup().get();
        ImageView preview = share.findViewById(R.id.preview_iv);
        // The preview image is set asynchronously, so the test waits until a drawable is present.
        waitFor(() -> preview.getDrawable() != null);
        assertNotNull(preview.getDrawable());

        // Granted before the tap so saving the image is not held up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Files are counted before sharing, so the assertion can see exactly one newly saved
        // image.
        int before = count(LogDirectory.IMAGE_DIR);
        share.findViewById(R.id.share_wx_iv).performClick();
        // Ends when any toast shows, up to about five seconds.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, count(LogDirectory.IMAGE_DIR));
    }

    private static int count(String dir) {
        // File.list returns null when the folder does not exist yet, and that is counted as zero.
        String[] files = new File(dir).list();
        return files == null ? 0 : files.length;
    }

    /**
     * Opens topic 5 as TopicSquareAdapter's jumpToTopicDetail does and taps the menu icon in its
     * header; gives the shown menu.
     */
    static DialogFragment openTopicMenu() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class);
        open.putExtra("tid", 5);
        open.putExtra("src", "topic_square");
        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
        // The header icon is looked up only after it exists, because a click on a null view would
        // throw.
        waitFor(() -> topic.findViewById(R.id.topic_header_inform_iv) != null);
        topic.findViewById(R.id.topic_header_inform_iv).performClick();
        DialogFragment[] menu = new DialogFragment[1];
        // The menu appears as a child fragment once its dialog exists, so the test polls until
        // menu() finds it.
        waitFor(() -> (menu[0] = menu(topic)) != null);
        return menu[0];
    }

    /** The topic page's shown menu (TopicMenuFragment), or null. */
    private static DialogFragment menu(TopicDetailActivity activity) {
        // Searches one level down only, among the children of each top-level fragment. A
        // TopicMenuFragment whose dialog is still null is skipped.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (child instanceof TopicMenuFragment && ((DialogFragment) child).getDialog() != null) {
                    return (DialogFragment) child;
                }
            }
        }
        return null;
    }
}
