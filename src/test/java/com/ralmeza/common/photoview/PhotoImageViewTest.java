/*
 * Checks that PhotoImageView shows a 2000x1000 PNG, left half red and right half blue, in a
 * 400x200 view. It verifies the sampled centre bitmap, the tiles drawn in the background, and the
 * double-tap zoom steps. largeImage writes the picture to a temporary file and layout gives the
 * view fixed bounds, and each test needs both before setting the image path. Colours are checked
 * at pixels whose source positions fall clearly in one half or the other.
 */
package com.ralmeza.common.photoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** A large picture shown through region tiles, as the picture preview screens do. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoImageViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File largeImage() throws Exception {
        // Left half red, right half blue.
        Bitmap bitmap = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        // Clipping to the right half limits the second fill to x 1000 through 2000.
        canvas.clipRect(1000, 0, 2000, 1000);
        canvas.drawColor(Color.BLUE);
        File file = folder.newFile("large.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the colours read back are exactly the ones drawn.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private PhotoImageView layout(int width, int height) {
        PhotoImageView view = new PhotoImageView(RuntimeEnvironment.getApplication());
        // Measuring and laying out at an exact size gives the view its bounds before an image is
        // set.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    @Test
    public void visibleRegionIsDecodedFromTheFile() throws Exception {
        PhotoImageView view = layout(400, 200);

        // setLargeImagePath is expected to return true when the file is accepted.
        assertTrue(view.setLargeImagePath(largeImage().getPath()));
        Bitmap visible = view.getCenterBitmap();

        // The whole 2000x1000 picture fits the view, at a sample size of 4.
        assertEquals(500, visible.getWidth());
        assertEquals(250, visible.getHeight());
        // At sample size 4, pixel (10, 10) comes from source x 40 in the red half, and pixel (490,
        // 240) from source x 1960 in the blue half.
        assertEquals(Color.RED, visible.getPixel(10, 10));
        assertEquals(Color.BLUE, visible.getPixel(490, 240));
    }

    @Test
    public void tilesArriveAndAreDrawn() throws Exception {
        PhotoImageView view = layout(400, 200);
        view.setLargeImagePath(largeImage().getPath());
        Bitmap screen = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);

        // The first draw asks for the tiles; they are decoded in the background.
        long deadline = System.currentTimeMillis() + 5000;
        // Redraws every 20 ms until the bottom-right pixel turns blue or 5 seconds pass. The loop
        // does not fail on timeout itself; the assertions below do.
        do {
            view.draw(new Canvas(screen));
            Thread.sleep(20);
        } while (screen.getPixel(390, 190) != Color.BLUE && System.currentTimeMillis() < deadline);

        // At the fitted scale of 0.2, screen x 10 is source x 50 (red) and screen x 390 is source
        // x 1950 (blue).
        assertEquals(Color.RED, screen.getPixel(10, 10));
        assertEquals(Color.BLUE, screen.getPixel(390, 190));
    }

    @Test
    public void doubleTapsStepFromFitToMiddleToLargestZoom() throws Exception {
        PhotoImageView view = layout(400, 200);
        view.setLargeImagePath(largeImage().getPath());

        // Fitted 400 wide; the largest zoom is 2000 / 400 = 5, the middle one its square root.
        doubleTap(view, 0);
        // 400 times the square root of 5 (about 2.236) is 894.4, which truncates to 894.
        assertEquals(894, (int) view.getDisplayRectF().width());
        // Starting the second double tap at 1000 ms keeps its taps well apart in time from the
        // first pair.
        doubleTap(view, 1000);
        assertEquals(2000, (int) view.getDisplayRectF().width());
    }

    /**
     * Sends two down/up pairs 100 ms apart at the view centre (200, 100). Each up reuses its down
     * event with only the action changed, so both share the same time and position.
     */
    private static void doubleTap(View view, long start) {
        for (long down : new long[] {start, start + 100}) {
            MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 100, 0);
            view.dispatchTouchEvent(event);
            event.setAction(MotionEvent.ACTION_UP);
            view.dispatchTouchEvent(event);
        }
    }
}
