package com.garbevia.donations.utils;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.garbevia.donations.R;

/**
 * Helpers shared by the screens, the models and the services.
 */
public class GeneralUtilities {

    private static final String LOG_TAG = "Donations";
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * A legal SQLite table name for the event: "Austin City Limits 2017" gives
     * "RFID_Austin_City_Limits_2017".
     */
    public static String getRFIDTableName(String eventName) {
        return "RFID_" + eventName.replaceAll("[^A-Za-z0-9]", "_");
    }

    public static void showOKAlert(Context context, String message, String title, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(getSpannableForDialog(context, title))
                .setMessage(getSpannableForDialog(context, message))
                .setCancelable(false)
                .setPositiveButton(getSpannableForDialog(context, R.string.btn_ok), listener)
                .show();
    }

    /**
     * The text sized by the dialog_text_size resource, in sp.
     */
    public static SpannableString getSpannableForDialog(Context context, String text) {
        SpannableString spannable = new SpannableString(text);
        int size = context.getResources().getInteger(R.integer.dialog_text_size);
        spannable.setSpan(new AbsoluteSizeSpan(size, true), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }

    public static SpannableString getSpannableForDialog(Context context, int stringResId) {
        return getSpannableForDialog(context, context.getString(stringResId));
    }

    /**
     * The battery charge in percent, or -1 when the device doesn't report it.
     */
    public static double getBatteryLevel(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level < 0 || scale <= 0 ? -1 : 100.0 * level / scale;
    }

    /**
     * The clerk's id and the next transaction count, for example "29999-7".
     */
    public static String getOrderID(String clerkId, TransactionCounter counter) {
        return clerkId + "-" + counter.incrementTransactionCount();
    }

    /**
     * The memory available to apps, in bytes, as text.
     */
    public static String getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return String.valueOf(memoryInfo.availMem);
    }

    public static String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Hex text of the bytes; null for null.
     */
    public static String byteArrayToString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
        }
        return sb.toString();
    }

    /**
     * The bytes of hex text made by byteArrayToString; throws IllegalArgumentException for other
     * text.
     */
    public static byte[] stringToByteArray(String text) {
        if (text.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd length: " + text.length());
        }
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(text.charAt(2 * i), 16);
            int low = Character.digit(text.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not hex: " + text.substring(2 * i, 2 * i + 2));
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
