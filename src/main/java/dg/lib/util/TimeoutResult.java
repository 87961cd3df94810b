/*
 * Holds a listener through which a timeout handler given to OnTimeout reports a boolean outcome;
 * result passes it on unchanged.
 */
package dg.lib.util;

/**
 * used for timeout
 */
public class TimeoutResult
{
	public static final int TIME_OUT = 20000;

	public interface OnResultListener
	{
		void onResult(boolean res);
	}

	OnResultListener onResultListener;

	public TimeoutResult(OnResultListener listener)
	{
		onResultListener = listener;
	}

	public void result(boolean bln)
	{
		onResultListener.onResult(bln);
	}
}
