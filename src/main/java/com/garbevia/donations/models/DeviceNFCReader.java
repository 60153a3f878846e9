package com.garbevia.donations.models;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;

/**
 * Sends every tag read to the activity in front while it is resumed, and reads the tag's id.
 */
public class DeviceNFCReader {

    /**
     * Tag intents come back to the same activity instance through onNewIntent.
     */
    public static void setupForegroundDispatch(Activity activity, NfcAdapter adapter) {
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Mutable, so that the NFC service can add the tag extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_MUTABLE);
        adapter.enableForegroundDispatch(activity, pendingIntent, null, null);
    }

    public static void stopForegroundDispatch(Activity activity, NfcAdapter adapter) {
        adapter.disableForegroundDispatch(activity);
    }

    /**
     * Returns the tag's id as lowercase hex in the order read, or "" when the intent carries none.
     */
    public static String handleIntent(Intent intent) {
        byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
        StringBuilder hex = new StringBuilder();
        if (id != null) {
            for (byte b : id) {
                hex.append(String.format("%02x", b));
            }
        }
        return hex.toString();
    }
}
