/*
 * Stand-in for ece.tool.Tools, a helper class of an outside library that no package registry
 * serves. Only what the app calls: log(String), which writes to Android's log.
 */
package ece.tool;

import android.util.Log;

public class Tools {
	private static final String TAG = "Tools";

	public static void log(String msg)
	{
		Log.d(TAG, msg);
	}
}
