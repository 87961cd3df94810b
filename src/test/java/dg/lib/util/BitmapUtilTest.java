/*
 * Checks BitmapUtil's pixel work in Robolectric's native graphics mode, so bitmaps hold real
 * pixels that getPixel can read. Colours are compared by their HSV hue, bitmaps by size and sample
 * pixels, and drawn text by where its ink lands.
 */
package dg.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;

import dg.widgets.battery3d.r3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the hue in degrees, from 0 up to 360, as Color.colorToHSV gives it.
     */
    private static float hue(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv[0];
    }

    @Test
    public void changeHueAndColorizeSetTheHueAndKeepAlpha() {
        int halfRed = Color.argb(128, 255, 0, 0);
        assertEquals(120, hue(BitmapUtil.changeHue(halfRed, 120)), 0.5);
        // Red has hue 0, and the results wrap into 0 to 360: -120 lands on 240, and -200 lands on
        // 160 (0 - 200 + 360).
        assertEquals(240, hue(BitmapUtil.changeHue(halfRed, -120)), 0.5);
        assertEquals(240, hue(BitmapUtil.changeHue(halfRed, 240)), 0.5);
        assertEquals(160, hue(BitmapUtil.changeHue(halfRed, -200)), 0.5);
        assertEquals(128, Color.alpha(BitmapUtil.changeHue(halfRed, 120)));

        Bitmap bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.RED);
        bitmap.setPixel(1, 0, halfRed);
        Bitmap green = BitmapUtil.colorize(bitmap, 120, 0, 0);
        // Fully opaque pure red is expected to come out as exactly pure green at 120 and pure blue
        // at 240. The half-transparent pixel only needs its hue within 2 degrees.
        assertEquals(Color.GREEN, green.getPixel(0, 0));
        assertEquals(Color.BLUE, BitmapUtil.colorize(bitmap, 240, 0, 0).getPixel(0, 0));
        assertEquals(128, Color.alpha(green.getPixel(1, 0)));
        assertEquals(120, hue(green.getPixel(1, 0)), 2);
    }

    @Test
    public void cropAndResize() {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        Bitmap cropped = BitmapUtil.crop(bitmap, 10, 5);
        assertEquals(10, cropped.getWidth());
        assertEquals(5, cropped.getHeight());
        // Pixel (9, 4) is the last pixel of the 10 by 5 result, so the green must reach its far
        // corner.
        assertEquals(Color.GREEN, cropped.getPixel(9, 4));

        Bitmap byHeightMode = BitmapUtil.resize(bitmap, 10, BitmapUtil.RESIZE_MODE_HEIGHT);
        assertEquals(10, byHeightMode.getWidth());
        // The 40 by 20 source keeps its 2:1 shape. In RESIZE_MODE_HEIGHT the 10 becomes the width
        // (10 by 5); in RESIZE_MODE_WIDTH it becomes the height (20 by 10).
        assertEquals(5, byHeightMode.getHeight());
        Bitmap byWidthMode = BitmapUtil.resize(bitmap, 10, BitmapUtil.RESIZE_MODE_WIDTH);
        assertEquals(20, byWidthMode.getWidth());
        assertEquals(10, byWidthMode.getHeight());
    }

    @Test
    public void loadsAssetsAndFindsDrawables() {
        Bitmap dot = BitmapUtil.getBitmapFromAsset(app, "images/dot.png");
        assertEquals(4, dot.getWidth());
        assertEquals(3, dot.getHeight());
        assertEquals(4, BitmapUtil.getBitmapFromAsset(app.getAssets(), "images/dot.png").getWidth());
        // Both overloads answer a missing asset with null rather than throwing.
        assertNull(BitmapUtil.getBitmapFromAsset(app, "images/missing.png"));
        assertNull(BitmapUtil.getBitmapFromAsset(app.getAssets(), "images/missing.png"));

        assertEquals(R.drawable.battery_back, BitmapUtil.getDrawableResID(app, "battery_back"));
    }

    /**
     * True when any pixel in rows fromRow up to, but not including, toRow is more than half
     * opaque.
     */
    private static boolean inked(Bitmap bitmap, int fromRow, int toRow) {
        for (int y = fromRow; y < toRow; y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (Color.alpha(bitmap.getPixel(x, y)) > 128)
                    return true;
        return false;
    }

    @Test
    public void drawTextToBitmapKeepsTheTextInside() {
        Bitmap text = BitmapUtil.drawTextToBitmap("H", Typeface.DEFAULT, 1);
        int quarter = text.getHeight() / 4;
        // More than 5 rows per quarter means at least 24 rows, enough for the top and bottom
        // checks to differ. Ink in both quarters shows that the H spans nearly the bitmap's whole
        // height.
        assertTrue(quarter > 5);
        assertTrue(inked(text, 0, quarter));
        assertTrue(inked(text, text.getHeight() - quarter, text.getHeight()));

        // The caller's typeface is used: "iii" is far wider in a monospaced face.
        int sans = BitmapUtil.drawTextToBitmap("iii", Typeface.SANS_SERIF, 1).getWidth();
        int mono = BitmapUtil.drawTextToBitmap("iii", Typeface.MONOSPACE, 1).getWidth();
        // When the check fails, the message shows both widths.
        assertTrue(sans + " < " + mono, mono > sans * 2);
    }
}
