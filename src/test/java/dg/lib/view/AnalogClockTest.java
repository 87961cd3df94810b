/*
 * Checks that AnalogClock composes a face and two hand images into one bitmap turned for a given
 * time, testing single pixels on small solid-colour images.
 */
package dg.lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnalogClockTest {

    /** A 21 by 21 image holding one filled rectangle. */
    private static Bitmap image(int color, int left, int top, int right, int bottom) {
        Bitmap bitmap = Bitmap.createBitmap(21, 21, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(color);
        new Canvas(bitmap).drawRect(left, top, right, bottom, paint);
        return bitmap;
    }

    @Test
    public void drawsTheHandsForTheTime() {
        AnalogClock clock = new AnalogClock(RuntimeEnvironment.getApplication());
        // Only hour 3 and minute 0 matter here. Until images are set, getClockBitmap gives null.
        Date threeOClock = new Date(126, 11, 12, 3, 0);
        assertNull(clock.getClockBitmap(threeOClock));

        // Both hands point up in their images, from the centre (10, 10).
        clock.setClockImages(image(Color.WHITE, 0, 0, 21, 21), image(Color.TRANSPARENT, 0, 0, 0, 0),
                image(Color.RED, 9, 1, 12, 10), image(Color.BLUE, 9, 3, 12, 10));
        Bitmap face = clock.getClockBitmap(threeOClock);
        assertEquals(21, face.getWidth());
        assertEquals(21, face.getHeight());
        // The red image still points up, as a minute hand does at :00. The blue one is turned 90
        // degrees clockwise, as an hour hand is at 3. Rotating its rectangle about (10, 10) covers
        // x 10 to 17 and y 9 to 12, which holds (15, 10).
        assertEquals(Color.RED, face.getPixel(10, 3));
        assertEquals(Color.BLUE, face.getPixel(15, 10));
        assertEquals(Color.WHITE, face.getPixel(3, 10));
        // To the left of and below the centre, no hand covers the white face.
        assertEquals(Color.WHITE, face.getPixel(10, 17));
    }
}
