package com.bsy.hz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.api.ApiDomain;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.tools.click.ClickThrottle;
import com.bsy.hz.server.ApiStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * The host's part of a start (test helper): with the API stand-in on this machine and the app's
 * domain setting pointed at it, it launches the manifest's launcher activity as the system does,
 * runs the main looper (its clock moving on, so the splash's timers fire), starts each activity
 * the app asks for, and stops once the home page is up and its first data has come. Where the
 * app waits for the user, it answers as a user who wants to get on: it closes the app's dialogs
 * (so a permission reminder counts as declined) and taps through the first-run guide.
 */
public class AppStarter {

    /**
     * Checked-in stub answers. Each start copies them into its work folder and serves them from
     * there.
     */
    private static final File DATA = new File("stubs/com/bsy/hz/server/data");
    /** The guide and the home page, by name (the runner asks nothing else of them). */
    public static final String GUIDE = "com.brirenix.hanju.ui.activity.SplashActivity";
    public static final String HOME = "com.brirenix.hanju.ui.activity.HanjuHomeActivity";

    private final ApiStandIn mStandIn;
    private Intent mRequested;

    public AppStarter(File workDir) throws IOException {
        copy(DATA.toPath(), workDir.toPath());
        mStandIn = new ApiStandIn(0, workDir);
        mStandIn.start();
        ApiDomain.setDomain(mStandIn.getUrl());
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
        forgetClicks();
    }

    /**
     * A start is a new process, so the click throttle remembers no click; in this JVM it would
     * keep an earlier test's click times, taken on that test's (reset) clock.
     */
    private static void forgetClicks() {
        try {
            // Reads the private field by its name. Renaming it makes every start fail with
            // IllegalStateException.
            Field times = ClickThrottle.class.getDeclaredField("mLastClickTimes");
            times.setAccessible(true);
            ((Map<?, ?>) times.get(ClickThrottle.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        mStandIn.stop();
    }

    /** Launches the app and returns the home activity (or the last activity, when home never came). */
    public Activity startToHome(long timeoutMillis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The same intent the launcher sends, so the manifest's launcher activity starts first.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return drive(launch, null, timeoutMillis);
    }

    /**
     * Starts the app with the given intent (a link, a push) as startToHome does, until the app
     * asks for an activity of the given class; gives that request (null when it never came).
     */
    public Intent startUntil(Intent intent, String className, long timeoutMillis) throws Exception {
        // Cleared, so a request from an earlier run is never returned.
        mRequested = null;
        drive(intent, className, timeoutMillis);
        return mRequested;
    }

    /**
     * Each round runs the looper, then starts any activity the app asked for. Only without one
     * does it close dialogs, swipe the guide and check for home, so a new activity gets a round of
     * its own first.
     */
    private Activity drive(Intent first, String stopAt, long timeoutMillis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity current = start(first);
        // The limit is in real time, not looper time. Each round also moves the looper clock 200
        // ms.
        long end = System.currentTimeMillis() + timeoutMillis;
        long homeSince = -1;
        while (System.currentTimeMillis() < end) {
            run(200);
            // Takes the request off Robolectric's queue. One without a component, an implicit
            // intent, is dropped unstarted.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // The stop class is only recorded, never started.
                if (next.getComponent().getClassName().equals(stopAt)) {
                    mRequested = next;
                    break;
                }
                current = start(next);
                continue;
            }
            closeDialogs(current);
            if (is(current, GUIDE) && !current.isFinishing()) {
                tap(current.findViewById(R.id.splash_viewpager));
            }
            // Home counts once it has stayed current for more than 3 s of real time, leaving time
            // for its first data to arrive. homeSince is set the first time home is seen.
            if (stopAt == null && is(current, HOME)) {
                if (homeSince < 0) {
                    homeSince = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - homeSince > 3000) {
                    break;
                }
            }
        }
        // On timeout, this is whichever activity was started last.
        return current;
    }

    public static boolean is(Activity activity, String className) {
        return activity != null && activity.getClass().getName().equals(className);
    }

    private Activity start(Intent intent) throws ClassNotFoundException {
        // Loaded by the name in the intent. A name not on the class path throws
        // ClassNotFoundException. setup() creates, starts and resumes the activity and makes it
        // visible.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    /** Lets background answers arrive and the main looper (and its clock) run for a while. */
    private static void run(long millis) throws InterruptedException {
        Thread.sleep(50);
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void closeDialogs(Activity activity) {
        // Only support-library dialog fragments are closed. Other dialogs are left as they are.
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // Only dialogs whose window exists are closed. State loss is allowed because the
            // activity may already have saved its state.
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                System.out.println("[start] closes " + fragment.getClass().getSimpleName());
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }

    /** Swipes the view from right to left, as a user moves on through the guide's pages. */
    private static void tap(View view) {
        if (view == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Width and height are 0 until the view is laid out.
        float y = view.getHeight() / 2f;
        float x = view.getWidth() - 20f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Example: a width of 720 starts x at 700, and each of the five moves steps (700 − 20) / 5
        // = 136 px left, to 564, 428, 292, 156 and 20. Moves are 10 ms apart, and the release
        // comes at 60 ms.
        for (int k = 1; k <= 5; k++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * k, MotionEvent.ACTION_MOVE, x - k * (x - 20f) / 5, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 20f, y, 0));
    }

    /** The first shown text view of the tree (parents first) that reads text, or null. */
    public static View findText(View root, String text) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View view : views) {
            // The whole text must match. contentEquals compares characters, so spanned text
            // matches its plain form.
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        return null;
    }

    /** The texts the user sees, in screen order (top to bottom, left to right). */
    public static List<String> visibleTexts(Activity activity) {
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        List<String> texts = new ArrayList<>();
        // Empty texts are left out. Views are sorted by their top-left corner in the window, row
        // first.
        views.stream()
                .filter(v -> v instanceof TextView && ((TextView) v).getText().length() > 0)
                .sorted((a, b) -> {
                    int[] pa = new int[2];
                    int[] pb = new int[2];
                    a.getLocationInWindow(pa);
                    b.getLocationInWindow(pb);
                    return pa[1] != pb[1] ? Integer.compare(pa[1], pb[1]) : Integer.compare(pa[0], pb[0]);
                })
                .forEach(v -> texts.add(((TextView) v).getText().toString()));
        return texts;
    }

    /**
     * Saves what the window shows as a PNG, drawn from its views (the host draws no pixels of its
     * own here): backgrounds of one colour, pictures as framed grey boxes, texts in their colour
     * and size (Noto Sans CJK, which Robolectric's runtime brings, so Chinese is readable).
     */
    public static void saveScreenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // At least 1 px, because BufferedImage refuses a zero size, which a view has before
        // layout.
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, width, height);
        Font font = textFont();
        List<View> views = new ArrayList<>();
        collect(root, views);
        // Parents come first, so a child's background is drawn over its parent's.
        for (View view : views) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            Drawable background = view.getBackground();
            if (background instanceof ColorDrawable) {
                // Alpha is kept, so a translucent background blends with what is already drawn.
                g.setColor(new java.awt.Color(((ColorDrawable) background).getColor(), true));
                g.fillRect(at[0], at[1], view.getWidth(), view.getHeight());
            }
            if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
                g.setColor(new java.awt.Color(0xDDDDDD));
                g.fillRect(at[0], at[1], view.getWidth(), view.getHeight());
                g.setColor(new java.awt.Color(0x999999));
                g.drawRect(at[0], at[1], view.getWidth() - 1, view.getHeight() - 1);
            }
        }
        // Texts last, so no picture box of a later view covers them.
        for (View view : views) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                TextView text = (TextView) view;
                g.setColor(new java.awt.Color(text.getCurrentTextColor(), true));
                // The text size is in pixels and the image is drawn 1:1, so it serves directly as
                // the font size.
                g.setFont(font.deriveFont(text.getTextSize()));
                // getBaseline gives -1 without a layout. The text size is then used as a rough
                // baseline.
                int baseline = text.getBaseline() > 0 ? text.getBaseline() : (int) text.getTextSize();
                g.drawString(text.getText().toString(), at[0] + text.getPaddingLeft(), at[1] + baseline);
            }
        }
        g.dispose();
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
    }

    private static Font textFont() {
        // A font collection, of which the first face is used.
        try (InputStream in = AppStarter.class.getClassLoader().getResourceAsStream("fonts/NotoSansCJK-Regular.ttc")) {
            if (in != null) {
                return Font.createFonts(in)[0];
            }
        } catch (IOException | FontFormatException e) {
            // falls back to the JVM's own font
        }
        // The size is only a start, since each text derives its own.
        return new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    }

    /** The shown views of a tree, parents first. */
    static void collect(View view, List<View> out) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static void copy(Path from, Path to) throws IOException {
        // Files.walk visits a folder before its contents, so directories exist before their files
        // are copied. The root maps to the target folder itself.
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    // Files already in the target are replaced.
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
