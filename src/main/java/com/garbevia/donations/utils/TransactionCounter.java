/*
 * Keeps a running transaction count and the time of the latest transaction, restored once from a
 * private properties file and rewritten after each increment. The single instance comes from
 * getInstance; incrementTransactionCount advances the count, wraps it after 25 and saves it, while
 * getTransactionCount only reads memory.
 */
package com.garbevia.donations.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;

public class TransactionCounter {
	private static final String TAG = TransactionCounter.class.getName();
	private static TransactionCounter transactionCounterInstance = null;
	
	private Context context = null;
	private Date lastTransactionTimestamp = null;
	private long dailyTransactionCount = 0L;
	
	/**
	 * Constructor
	 * 
	 * @param context
	 */
	private  TransactionCounter(Context context) {
		
		try {
			this.context = context;
			File localFile = context.getFileStreamPath("transactioncount.properties");
			
			if (localFile.exists()) {
				FileInputStream fis = new FileInputStream(localFile);
				Properties tcProps = new Properties();
				tcProps.load(fis);
				fis.close();
			
				// If either key is absent, Long.valueOf(null) throws NumberFormatException, caught
				// below; the timestamp is parsed first, so a bad timestamp also leaves the count
				// at 0.
				this.lastTransactionTimestamp = new Date(Long.valueOf(tcProps.getProperty("lastTransactionTimestamp")));
				this.dailyTransactionCount = Long.valueOf(tcProps.getProperty("dailyTransactionCount"));
			}
		}
		catch (Exception e) {
			Log.e(TAG, "", e);
		}
	}
	
	public static TransactionCounter getInstance(Context context) {
		
		// Only the first call's context is kept; contexts passed on later calls are ignored.
		if (transactionCounterInstance == null) {
			transactionCounterInstance =  new TransactionCounter(context);
		}
		
		return transactionCounterInstance;
	}
	
	public long incrementTransactionCount() {
		
		try {
			// Reset
			if (this.dailyTransactionCount == 25) {
				this.dailyTransactionCount =  0;
			}
			
			// This must be set before writeCountToFile, which stores it through getTime.
			this.lastTransactionTimestamp = new Date();
			
			this.dailyTransactionCount += 1;
			
			// Update count in persistence
			this.writeCountToFile();
			
			Log.d(TAG, "TRANSACTION COUNT :" + this.dailyTransactionCount + ", at " + this.lastTransactionTimestamp.toString());
		}
		catch (Exception e) {
			Log.e(TAG, "Unable to increment transaction count", e);
		}
		
		// writeCountToFile catches its own errors, so the incremented value is returned even when
		// saving fails.
		return this.dailyTransactionCount;
	}
	
	public long getTransactionCount() {
		return this.dailyTransactionCount;
	}
	
	/**
	 * Writes transaction count to file
	 */
	private void writeCountToFile() {
		try {
			File localFile = context.getFileStreamPath("transactioncount.properties");
			FileOutputStream fos = new FileOutputStream(localFile);
			Properties tcProps = new Properties();
			tcProps.put("lastTransactionTimestamp", Long.valueOf(this.lastTransactionTimestamp.getTime()).toString());
			tcProps.put("dailyTransactionCount", Long.valueOf(this.dailyTransactionCount).toString());
			tcProps.store(fos, "TransactionCount");
			fos.close();
		}
		catch (Exception e) {
			Log.e(TAG, "Unable to write count to file", e);
		}
	}
	
	private int getHourOfDay(Date ts) {
		int hour = -1;
		
		try {
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTime(ts);
			hour = calendar.get(Calendar.HOUR_OF_DAY);
		}
		catch (Exception e) {
			Log.e(TAG, "Unable to get hour of day", e);
		}
		
		return hour;
	}
	
	/**
	 * Sets hours, mins, sec, and ms to 5:00:00:000
	 * 
	 * @return
	 */
	private Date getTodaysSentinel(Date ts) {
		Date sentinel = null;
		
		try {
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTime(ts);
			// Keeps the date of ts and sets the time to 05:00:00.000 in the default time zone;
			// both 14:30 and 03:10 give 05:00 of the same day, which for 03:10 is later than ts.
			// Null is returned if this fails.
			calendar.set(Calendar.HOUR_OF_DAY, 5);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			sentinel = calendar.getTime();
			Log.d(TAG, sentinel.toString());
		}
		catch (Exception e) {
			Log.e(TAG, "Unable to get todays sentinel", e);
		}
		
		return sentinel;
	}
}
