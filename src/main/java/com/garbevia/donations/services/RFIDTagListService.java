/*
 * Service that mirrors the server's wristband list into the local table. onCreate injects the API,
 * and the first onStartCommand starts one background thread that runs sync now and then on a fixed
 * delay. sync pages through the wristbands changed since lastSync, saves each by UID, then
 * advances lastSync and broadcasts. lastSync is read and written only on that thread. onDestroy
 * stops the thread.
 */
package com.garbevia.donations.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.garbevia.donations.DonationsApp;
import com.garbevia.donations.daos.RFIDDBManager;
import com.garbevia.donations.models.DeviceInfo;
import com.garbevia.donations.utils.Constants;
import com.garbevia.donations.utils.GeneralUtilities;
import com.garbevia.donations.utils.XMLParser;
import com.garbevia.donations.webservices.DonationsApi;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Keeps the local wristband table in step with the server: it fetches the wristbands changed
 * since its last sync, page by page, stores each one's XML by UID and tells the screens. It syncs
 * again every few minutes until it is stopped.
 */
public class RFIDTagListService extends Service {
    private static final String TAG = RFIDTagListService.class.getName();
    private static final String COMMAND = "getRFIDTagList";
    /**
     * A page shorter than this ends the paging: 250 changed wristbands take pages 0, 1 and 2 with
     * 100, 100 and 50 rows.
     */
    private static final int PAGE_SIZE = 100;
    private static final long SYNC_INTERVAL_MINUTES = 5;

    @Inject DonationsApi api;
    private ScheduledExecutorService executor;
    /**
     * Start time of the last sync that completed; 0 asks for every wristband.
     */
    private long lastSync = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        ((DonationsApp) getApplication()).inject(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Later starts reuse the running executor, so only one schedule ever exists.
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
            // Fixed delay starts each sync five minutes after the previous one ends, so syncs
            // never overlap. sync catches RuntimeException because an escaping exception would
            // cancel all later runs.
            executor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    sync();
                }
            }, 0, SYNC_INTERVAL_MINUTES, TimeUnit.MINUTES);
        }
        // The system recreates the service after it is killed; the intent is unused, so a null
        // redelivery does no harm.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (executor != null) {
            // Interrupts a sync in progress and cancels the pending ones.
            executor.shutdownNow();
        }
        super.onDestroy();
    }

    private void sync() {
        String tableName = GeneralUtilities.getRFIDTableName(Constants.EVENT_NAME);
        String macAddress = new DeviceInfo(this).getMacAddress();
        // Taken before the first request, so wristbands changed while the sync runs are asked for
        // again next time.
        long started = System.currentTimeMillis();
        XMLParser parser = XMLParser.getInstance();
        RFIDDBManager dbManager = new RFIDDBManager(this, tableName);
        try {
            List<String> wristbands;
            int page = 0;
            do {
                // Post-increment sends page 0 first.
                Response response = api.updateRFIDTagList(COMMAND, tableName, lastSync, Constants.CLIENT_CODE,
                        page++, PAGE_SIZE, macAddress);
                // The body bytes are decoded with the platform's default charset.
                String body = new String(((TypedByteArray) response.getBody()).getBytes());
                wristbands = parser.getTagValues("RFIDWristband", body, XMLParser.NO_ATTRIBUTES);
                // No RFIDWristband element ends the paging, and the sync still counts as completed
                // below.
                if (wristbands == null) {
                    break;
                }
                for (String xml : wristbands) {
                    // saveTagInfo replaces by UID, so a wristband changed several times keeps one
                    // row.
                    dbManager.saveTagInfo(parser.getTagValue("UID", xml, XMLParser.NO_ATTRIBUTES), xml);
                }
            } while (wristbands.size() == PAGE_SIZE);
            // Reached only when no request or save threw, so after a failure the next run asks for
            // the same changes again.
            lastSync = started;
            sendBroadcast(new Intent(Constants.WRISTBAND_COUNT_BROADCAST));
        } catch (RuntimeException e) {
            Log.w(TAG, "Wristband sync failed; the table stays as it was", e);
        } finally {
            // Each run opens its own manager and closes it here, on success or failure.
            dbManager.close();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding is not supported.
        return null;
    }
}
