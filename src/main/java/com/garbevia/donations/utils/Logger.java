package com.garbevia.donations.utils;

import android.util.Log;

/**
 * A logging utility class. Wrapper over Android SDK's logging functionalities.
 *
 */
public class Logger {

	private static final String TAG = "#######FCSTools######";
	
	/**
	 * Writes an debug record
	 * 
	 * @param logMessage
	 */
	public static void debug(String logMessage) {
		Log.d(TAG, logMessage);
	}
	
	/**
	 * Writes an error log record
	 * 
	 * @param error
	 */
	public static void error(Throwable error) {
		// The message is empty because the throwable's own trace carries the detail, under the
		// fixed TAG.
		Log.e(TAG, "", error);
	}

}
