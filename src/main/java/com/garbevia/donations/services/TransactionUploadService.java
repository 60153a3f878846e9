package com.garbevia.donations.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.garbevia.donations.daos.BatchedTransactionDao;
import com.garbevia.donations.models.BatchedTransaction;
import com.garbevia.donations.utils.TransactionUploadTask;

import java.util.HashSet;
import java.util.Set;

/**
 * On each start, sends every batched transaction to the server. A transaction that the server
 * logged leaves the batch; any other outcome keeps it for the next start.
 */
public class TransactionUploadService extends Service {
    private static final String TAG = TransactionUploadService.class.getName();

    private BatchedTransactionDao batchedTransactionDao;
    /**
     * Rows whose upload is under way, so that a start during an upload doesn't send them twice.
     */
    private final Set<Long> uploading = new HashSet<>();

    @Override
    public void onCreate() {
        super.onCreate();
        batchedTransactionDao = new BatchedTransactionDao(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        for (final BatchedTransaction bt : batchedTransactionDao.getAll()) {
            if (!uploading.add(bt.getId())) {
                continue;
            }
            new TransactionUploadTask(this, bt).execute(new TransactionUploadTask.Callback() {
                @Override
                public void onSuccess() {
                    uploading.remove(bt.getId());
                    batchedTransactionDao.delete(bt);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    uploading.remove(bt.getId());
                    Log.w(TAG, "Upload of " + bt.getTransactionId() + " failed; it stays batched", throwable);
                }
            });
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
