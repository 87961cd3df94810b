/*
 * Static helpers that make bitmaps or colors from other inputs. colorize and changeHue replace the
 * hue, crop keeps the top-left region, and resize scales while keeping the aspect ratio. The
 * getBitmapFromAsset overloads decode images from the app's assets, and drawTextToBitmap renders a
 * string into a bitmap sized to its glyphs. No method draws into the bitmap passed in, and no
 * state is kept between calls; getDrawableResID only looks up a drawable id by name.
 */
package dg.lib.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil
{

	/**
	 * Mode 0 fixes the width to the given size and scales the height to match; mode 1 fixes the
	 * height and scales the width.
	 */
	public static final int RESIZE_MODE_HEIGHT = 0;
	public static final int RESIZE_MODE_WIDTH = 1;

	/**
	 * 
	 * @param bitmap
	 * @param hue
	 *            -360 minus to + 360, Initial basic color
	 * @param saturationDelta
	 *            -100 minus to + 100, value saturation
	 * @param valueDelta
	 *            -100 minus to + 100, parameter value
	 * @return
	 */
	public static Bitmap colorize(Bitmap bitmap, float hue, float saturationDelta, float valueDelta)
	{
		// A mutable ARGB_8888 copy is needed so setPixel works, and it leaves the caller's bitmap
		// unchanged.
		Bitmap b = bitmap.copy(Bitmap.Config.ARGB_8888, true);

		// Wraps the hue into 0 to 360: 400 gives 40, while -30 stays -30 here and becomes 330 on
		// the next line.
		float f = Math.signum(hue) * (Math.abs(hue) % 360.0f);
		if (f < 0)
			f = 360 + f;
		for (int x = 0; x < b.getWidth(); x++)
		{
			for (int y = 0; y < b.getHeight(); y++)
			{
				int color = b.getPixel(x, y);
				float[] hsv = new float[3];
				Color.colorToHSV(color, hsv);
				// The hue is replaced, not shifted, so every pixel ends up with the same hue and
				// keeps only its own saturation, value and alpha.
				hsv[0] = f; // 0.0 Red // 1/3 Green - 2/3 Blue
				// colorToHSV gives saturation and value in the range 0 to 1, and both deltas are
				// added to them unscaled.
				hsv[1] += saturationDelta; // less than 1.0, and greater than 0.327 for earth tones
				hsv[2] += valueDelta;
				// Alpha is passed separately so each pixel keeps its own transparency.
				int newColor = Color.HSVToColor(Color.alpha(color), hsv);
				b.setPixel(x, y, newColor);
			}
		}
		return b;
	}

	/**
	 * 
	 * @param color
	 * @param hue
	 *            -360 minus to + 360, Initial basic color
	 * @return
	 */

	public static int changeHue(int color, float hue)
	{
		// Same wrapping as in colorize; the color's hue is then set to this value while its
		// saturation, value and alpha are kept.
		float f = Math.signum(hue) * (Math.abs(hue) % 360.0f);
		if (f < 0)
			f = 360 + f;
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[0] = f; // 0.0 Red // 1/3 Green - 2/3 Blue
		return Color.HSVToColor(Color.alpha(color), hsv);
	}

	/**
	 * Draws the source at the origin onto a new width by height bitmap, so only the top-left
	 * region survives, and any area beyond the source stays transparent.
	 */
	public static Bitmap crop(Bitmap bitmap, int width, int height)
	{
		Bitmap org = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(org);
		canvas.drawBitmap(bitmap, 0f, 0f, new Paint());
		return org;
	}

	public static Bitmap resize(Bitmap bitmap, int size, int mode)
	{
		int width = 0;
		int height = 0;

		if (mode == BitmapUtil.RESIZE_MODE_HEIGHT)
		{
			width = size;
			// Integer arithmetic rounds down: a 200 by 100 bitmap with size 50 in mode 0 gives 50
			// by 25.
			height = bitmap.getHeight() * size / bitmap.getWidth();
		}
		if (mode == BitmapUtil.RESIZE_MODE_WIDTH)
		{
			height = size;
			width = bitmap.getWidth() * size / bitmap.getHeight();
		}
		// Any mode other than 0 or 1 leaves both sizes at 0, which createScaledBitmap rejects.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 
	 * @param context
	 * @param strName
	 *            example: images/quit.png
	 * @return
	 */
	public static Bitmap getBitmapFromAsset(Context context, String strName)
	{
		// Returns null when the asset can't be opened or decoded; if only close fails, the catch
		// block still returns the decoded bitmap.
		Bitmap bitmap = null;
		AssetManager assetManager = context.getAssets();
		InputStream istr;
		BitmapFactory.Options options;
		try
		{
			options = new BitmapFactory.Options();
			options.inPurgeable = true;
			istr = assetManager.open(strName);
			bitmap = BitmapFactory.decodeStream(istr, null, options);
			istr.close();
		}
		catch (IOException e)
		{
			return bitmap;
		}
		return bitmap;
	}

	/**
	 * 
	 * @param assetManager
	 * @param strName
	 *            example: images/quit.png
	 * @return
	 */
	public static Bitmap getBitmapFromAsset(AssetManager assetManager, String strName)
	{
		// Same steps as the Context overload, for callers that already hold an AssetManager.
		Bitmap bitmap = null;
		InputStream istr;
		BitmapFactory.Options options;
		try
		{
			options = new BitmapFactory.Options();
			options.inPurgeable = true;
			istr = assetManager.open(strName);
			bitmap = BitmapFactory.decodeStream(istr, null, options);
			istr.close();
		}
		catch (IOException e)
		{
			return bitmap;
		}
		return bitmap;
	}

	public static int getDrawableResID(Context context, String name)
	{
		// getIdentifier returns 0 when no drawable of that name exists in the app's package.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
	
	/**
	 * Renders the text in dark gray at a fixed 60 px size into a bitmap exactly as large as its
	 * glyph bounds.
	 */
	public static Bitmap drawTextToBitmap(String text, Typeface typeface, float density) {


	    Logger.log("start drawing");

	    // new antialised Paint
	    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    // text color - #3D3D3D
	    paint.setColor(Color.argb(255, 61, 61, 61));
	    // text size in pixels
	    paint.setTextSize(60);
	    paint.setTypeface(typeface);

	    // size the bitmap to the text bounds
	    Rect bounds = new Rect();
	    // Bounds are measured from the baseline, so top is negative for glyphs above it; empty
	    // text gives a zero-size rectangle, which createBitmap rejects.
	    paint.getTextBounds(text, 0, text.length(), bounds);
	    Logger.log("bound.width: %s, bound.height: %s", bounds.width(),bounds.height());
	    Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bitmap);

	    // Offsetting by -left and -top puts the bounds' top-left at the origin: with left 2 and
	    // top -45, the baseline is drawn at y 45 and x -2.
	    canvas.drawText(text, -bounds.left, -bounds.top, paint);
	    
	    Logger.log("finish drawing");

	    return bitmap;
	}


}
