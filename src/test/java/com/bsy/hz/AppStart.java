package com.bsy.hz;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The start command (README, "Start"): {@code mvn test -Dtest=AppStart}. Launches the app in
 * Robolectric from its manifest with the API stand-in on this machine, lets it reach the home
 * page, prints the texts the screen shows and saves the screen as target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class AppStart {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private AppStarter mStarter;

    @Before
    public void setUp() throws Exception {
        mStarter = new AppStarter(mFolder.newFolder("api"));
    }

    @After
    public void tearDown() {
        mStarter.stop();
    }

    @Test
    public void start() throws Exception {
        // 60 s of real time. On timeout, the last started activity is printed and saved instead.
        Activity screen = mStarter.startToHome(60_000);
        System.out.println("[start] screen: " + screen.getClass().getName());
        for (String text : AppStarter.visibleTexts(screen)) {
            System.out.println("[start]   " + text);
        }
        // Under the class's qualifiers (360 × 760 dp at xhdpi, 2 px per dp), the picture is about
        // 720 × 1520 px.
        File png = new File("target/app-start.png");
        AppStarter.saveScreenshot(screen, png);
        System.out.println("[start] screenshot: " + png.getAbsolutePath());
    }
}
