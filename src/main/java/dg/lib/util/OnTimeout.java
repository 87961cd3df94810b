package dg.lib.util;

/**
 * used for implementing timeout
 */
public interface OnTimeout
{
	/**
	 * Receives a TimeoutResult whose result method forwards a boolean to its listener.
	 */
	void onTimeout(TimeoutResult res);
}
