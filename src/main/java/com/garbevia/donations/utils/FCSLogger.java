package com.garbevia.donations.utils;

import android.util.Log;

/**
 * A logging utility class. Wrapper over Android SDK's logging functionalities.
 *
 */
public class FCSLogger {

	// Log levels, combinable as bit flags
	public static final int NONE           = 0;
	/**
	 * Each level is a separate bit, so a level value is a set of flags and each record type is
	 * tested on its own.
	 */
	public static final int METHOD_TRACING = 1;
	public static final int DEBUG          = 2;
	public static final int INFO           = 4;
	public static final int WARNING        = 8;
	public static final int ERROR          = 16;
	public static final int EXCEPTION      = 32;
	/**
	 * RELEASE is 32 | 16 | 8 = 56, which enables exception, error and warning records. VERBOSE is
	 * 63, which enables every record.
	 */
	public static final int RELEASE        = EXCEPTION | ERROR | WARNING;
	public static final int VERBOSE        = METHOD_TRACING | DEBUG | INFO | WARNING | ERROR | EXCEPTION;
	private static FCSLogger loggerInstance = null;
	
	/**
	 * Starts at NONE, so nothing is written until setLevel is called.
	 */
	private int level = NONE;
	
	/**
	 * Constructor
	 */
	private FCSLogger() { }
	
	/**
	 * Lazily creates one shared instance, so a level set by any caller applies to every caller.
	 */
	public static FCSLogger getInstance() {
		if (loggerInstance == null) {
			loggerInstance = new FCSLogger();
		}
		
		return loggerInstance;
	}
	
	public void setLevel(int newLevel) {
		this.level = newLevel;
	}
	
	public int getLevel() {
		return this.level;
	}
	
	// Wrapper Methods
	
	/**
	 * Writes an error record
	 * 
	 * @param source
	 * @param logMessage
	 */
	public void error(String source, String logMessage) {
		
		// Only the ERROR bit is tested, so any level value containing 16 passes, whatever other
		// bits are set.
		if ((this.level & FCSLogger.ERROR) == FCSLogger.ERROR) {
			String tag = GeneralUtilities.getLogTag();
			
			if (source != null) {
				// The source is appended to the common tag, for example the tag followed by " :
				// MainActivity".
				tag += (" : " + source);
			}
			
			if (logMessage != null) {
				Log.e(tag, logMessage);
			}
			else {
				// We try to extract the source location of the nameless culprit
				Exception e = new Exception();
				// Frame 0 of a freshly created exception is this method, so frame 1 is the caller
				// that passed the null message.
				Log.e(tag, "NUll Message from:" + e.getStackTrace()[1].toString());
			}
		}
	}
	
	/**
	 * Writes a warning record
	 * 
	 * @param source
	 * @param logMessage
	 */
	public void warning(String source, String logMessage) {
		
		if ((this.level & FCSLogger.WARNING) == FCSLogger.WARNING) {
			String tag = GeneralUtilities.getLogTag();
			
			if (source != null) {
				tag += (" : " + source);
			}
			
			if (logMessage != null) {
				Log.w(tag, logMessage);
			}
			else {
				// We try to extract the source location of the nameless culprit
				Exception e = new Exception();
				Log.w(tag, "NUll Message from:" + e.getStackTrace()[1].toString());
			}
		}
	}
	
	/**
	 * Writes an info record
	 * 
	 * @param source
	 * @param logMessage
	 */
	public void info(String source, String logMessage) {
		
		if ((this.level & FCSLogger.INFO) == FCSLogger.INFO) {
			String tag = GeneralUtilities.getLogTag();
			
			if (source != null) {
				tag += (" : " + source);
			}
			
			if (logMessage != null) {
				Log.i(tag, logMessage);
			}
			else {
				// We try to extract the source location of the nameless culprit
				Exception e = new Exception();
				Log.i(tag, "NUll Message from:" + e.getStackTrace()[1].toString());
			}
		}
	}
	
	/**
	 * Writes a debug record
	 * 
	 * @param source
	 * @param logMessage
	 */
	public void debug(String source, String logMessage) {
		
		if ((this.level & FCSLogger.DEBUG) == FCSLogger.DEBUG) {
			String tag = GeneralUtilities.getLogTag();
			
			if (source != null) {
				tag += (" : " + source);
			}
			
			if (logMessage != null) {
				Log.d(tag, logMessage);
			}
			else {
				// We try to extract the source location of the nameless culprit
				Exception e = new Exception();
				Log.d(tag, "NUll Message from:" + e.getStackTrace()[1].toString());
			}
		}
	}
	
	/**
	 * Writes an exception log record
	 * 
	 * @param source
	 * @param exceptionObject
	 */
	public void exception(String source, Exception exceptionObject) {
		
		if ((this.level & FCSLogger.EXCEPTION) == FCSLogger.EXCEPTION) {
			
			String tag = GeneralUtilities.getLogTag();
			
			if (source != null) {
				tag += (" : " + source);
			}
			
			// A null exception writes nothing at all.
			if (exceptionObject != null) {
				StackTraceElement trace[] = exceptionObject.getStackTrace();
				StringBuilder traceSB = new StringBuilder();
				
				// We build a detailed exception message which includes the class, method, and line where the exception occured. 
				traceSB.append(exceptionObject.toString() + "\n");
				for  (StackTraceElement element : trace) {
					traceSB.append(element.toString() + "\n");
				}
				traceSB.append("\n\n");
				
				Log.e(tag, traceSB.toString());
			}
		}
	}
	
	/**
	 * Indicate entry point method
	 * 
	 */
	public void method_entry_trace() {
		if ((this.level & FCSLogger.METHOD_TRACING) == FCSLogger.METHOD_TRACING) {
			// Frame 1 is the method that called this tracer, reported by method name and file
			// name.
			Exception e = new Exception();
			String tag = GeneralUtilities.getLogTag();             
			String message = ">>>>>>> " + 
			e.getStackTrace()[1].getMethodName()+
			": " + e.getStackTrace()[1].getFileName();
			Log.d(tag, message);
		}
	}
	
	/**
	 * Indicate entry point method
	 * @param note Method premble note
	 */
	public void method_entry_trace(String note) {
		if ((this.level & FCSLogger.METHOD_TRACING) == FCSLogger.METHOD_TRACING) {
			Exception e = new Exception();
			String tag = GeneralUtilities.getLogTag();             
			String message = ">>>>>>> " + 
			e.getStackTrace()[1].getMethodName()+
			": " + e.getStackTrace()[1].getFileName() + ", " + note;
			Log.d(tag, message);
		}
	}
	
	/**
	 * Indicate exit from method
	 * 
	 */
	public void method_exit_trace() {
		if ((this.level & FCSLogger.METHOD_TRACING) == FCSLogger.METHOD_TRACING) {
			Exception e = new Exception();
			String tag = GeneralUtilities.getLogTag();             
			String message = "<<<<<<< " + 
			e.getStackTrace()[1].getMethodName()+
			": " + e.getStackTrace()[1].getFileName();
			Log.d(tag, message);
		}
	}
	
	/**
	 * Log calling method
	 * 
	 */
	public void method_caller_trace() {
		if ((this.level & FCSLogger.METHOD_TRACING) == FCSLogger.METHOD_TRACING) {
			Exception e = new Exception();
			String tag = GeneralUtilities.getLogTag();             
			String message = ">>>>>>> " + 
			e.getStackTrace()[1].getMethodName()+
			": " + e.getStackTrace()[1].getFileName();
			Log.d(tag, message);
			// Frame 2 is one step further up the stack: the caller of the traced method.
			message = "[[[ CALLER ]]] " + 
			e.getStackTrace()[2].getMethodName()+
			": " + e.getStackTrace()[2].getFileName();
			Log.d(tag, message);
		}
	}
	
	/**
	 * Log Stack Trace
	 * 
	 */
	public void stack_trace() {
		// Gated by METHOD_TRACING rather than DEBUG, although it writes at debug priority.
		if ((this.level & FCSLogger.METHOD_TRACING) == FCSLogger.METHOD_TRACING) {
			Exception e = new Exception();
			String tag = GeneralUtilities.getLogTag();             
			int s = e.getStackTrace().length;
			
			String msg = "==================== STACK TRACE ====================";
			Log.d(tag, msg);
			
			// Frame 0 is stack_trace itself, so the dump always starts with this method.
			for(int i=0; i<s; i++) {
				String message = ">>>>>>> " + 
				e.getStackTrace()[i].getMethodName()+
				": " + e.getStackTrace()[i].getFileName();
				Log.d(tag, message);
			}
			
			msg = "================== END STACK TRACE ==================";
			Log.d(tag, msg);
		}
	}
	
}
