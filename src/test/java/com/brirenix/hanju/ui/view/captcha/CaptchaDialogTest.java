/*
 * Gives a CaptchaDialog a SvrCaptcha whose background and jigsaw piece are blank PNGs encoded as
 * data URIs. The test measures and lays out the CaptchaSlider at 600 x 100 px by hand, then drags
 * it with synthetic touch events. The listener given to setListener stores the captcha and the
 * distance it receives. The test checks that it gets the same captcha and the drag scaled to the
 * 300 px background.
 */
package com.brirenix.hanju.ui.view.captcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.brirenix.hanju.model2.data.parse.SvrCaptcha;
import com.bsy.hz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

/** Posting or commenting behind a slide captcha: the slide is answered with its distance in image pixels. */
@RunWith(RobolectricTestRunner.class)
public class CaptchaDialogTest {

    /**
     * Encodes an empty ARGB bitmap of the given size as PNG and wraps it in a
     * data:image/png;base64 URI; NO_WRAP keeps the Base64 text on one line.
     */
    private static String png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Sends a single event whose down time and event time are both now, then recycles it, because
     * MotionEvent instances come from a shared pool.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void releasingTheSliderAnswersTheChallengeWithTheSlideInImagePixels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SvrCaptcha captcha = new SvrCaptcha();
        captcha.setCapId("cap-1");
        captcha.setBg(png(300, 150));
        captcha.setJig(png(50, 150));
        // The lambda cannot assign captured locals, so it writes into these slots: [0] gets the
        // captcha and [1] the distance.
        final Object[] answer = new Object[2];
        CaptchaDialog dialog = new CaptchaDialog(activity);
        dialog.setListener((c, distance) -> {
            answer[0] = c;
            answer[1] = distance;
        });
        dialog.setCaptcha(captcha);
        dialog.show();

        // Idles first so the dialog's pending work runs, then measures and lays out the slider
        // explicitly at 600 x 100 so its width is known.
        shadowOf(Looper.getMainLooper()).idle();
        CaptchaSlider slider = dialog.findViewById(R.id.captcha_slider);
        slider.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 600, 100);

        // Press at x 50, drag to 200 and release, all along y 50; the answer is checked only after
        // the release.
        touch(slider, MotionEvent.ACTION_DOWN, 50, 50);
        touch(slider, MotionEvent.ACTION_MOVE, 200, 50);
        touch(slider, MotionEvent.ACTION_UP, 200, 50);

        // The listener receives the very SvrCaptcha object that was set, not a copy.
        assertSame(captcha, answer[0]);
        // the knob moved 150 of the slider's 600 px: a quarter of the 300 px wide background
        assertEquals(75, answer[1]);
    }
}
