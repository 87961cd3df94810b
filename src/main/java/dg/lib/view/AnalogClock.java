/*
 * Builds a clock image from four bitmaps. The result has the dial's size, the hour and minute
 * hands are rotated about the dial's center, and the glass is drawn on top. setClockImages must be
 * called before getClockBitmap; a missing image or any other failure is logged and gives null.
 */
package dg.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import dg.lib.util.Logger;

import java.util.Date;

public class AnalogClock
{
	Context context;
	Bitmap imgDial;
	Bitmap imgGlass;
	Bitmap imgMinHand;
	Bitmap imgHourHand;

	public AnalogClock(Context context)
	{
		this.context = context;
	}

	public void setClockImages(Bitmap dial, Bitmap glass, Bitmap minHand, Bitmap hourHand)
	{
		imgDial = dial;
		imgGlass = glass;
		imgMinHand = minHand;
		imgHourHand = hourHand;
	}

	public Bitmap getClockBitmap()
	{
		return getClockBitmap(new Date());
	}

	public Bitmap getClockBitmap(Date date)
	{
		Bitmap result = null;
		try
		{
			result = Bitmap.createBitmap(imgDial.getWidth(), imgDial.getHeight(), Bitmap.Config.ARGB_8888);

			int xpoint = imgDial.getWidth() / 2;
			int ypoint = imgDial.getHeight() / 2;

			Canvas canvas = new Canvas(result);
			float hours = date.getHours();
			float mins = date.getMinutes();
			// The hour angle adds the minute fraction and maps 12 hours to 360 degrees: 3:30 gives
			// 105, and 15:30 gives 465, which is the same position.
			float hourDegree = ((hours + mins / 60) / 12) * 360;
			float minDegree = (mins / 60) * 360;
			Paint mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setFilterBitmap(true);

			// draw dial
			canvas.save();
			canvas.drawBitmap(imgDial, 0, 0, mPaint);
			// draw hour arrow
			canvas.rotate(hourDegree, xpoint, ypoint);
			// Hands are drawn at the origin with no offset, so each hand image must match the
			// dial's size.
			canvas.drawBitmap(this.imgHourHand, 0, 0, mPaint);
			// Restoring undoes the hour rotation, so the minute hand rotates from the unrotated
			// pose.
			canvas.restore();

			// draw minute arrow
			canvas.save();
			canvas.rotate(minDegree, xpoint, ypoint);
			canvas.drawBitmap(this.imgMinHand, 0, 0, mPaint);
			canvas.restore();

			// draw glass
			canvas.save();
			canvas.rotate(0, xpoint, ypoint);
			canvas.drawBitmap(this.imgGlass, 0, 0, mPaint);
		}
		catch (Exception e)
		{
			Logger.log("CashedTheme -> Exception: %s", e.getMessage());
			return null;
		}
		return result;
	}

}
