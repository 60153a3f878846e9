/*
 * Stores a transaction on the device for later upload and reports the outcome as an Observable.
 * processTransaction wraps batchTransaction, which saves the encrypted payload through
 * BatchedTransactionDao and then starts TransactionUploadService. The package-private response
 * markers are shared with TransactionUploadTask, which checks server replies against them.
 */
package com.garbevia.donations.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.garbevia.donations.daos.BatchedTransactionDao;
import com.garbevia.donations.daos.SQLiteException;
import com.garbevia.donations.models.BatchedTransaction;
import com.garbevia.donations.models.BestRingTransaction;
import com.garbevia.donations.services.TransactionUploadService;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TransactionManager{

    private static final String TAG = "###TransactionManager##";
    public static final String TRANS_TYPE_RFID = "RFID";
    /**
     * These are matched against lowercased server replies, so they must stay lowercase to ever
     * match.
     */
    static final String SERVER_RESPONSE_TRANSACTION_NOT_LOGGED = "error: transaction not logged";
    static final String SERVER_RESPONSE_ERROR_CONNECTIVITY = "error in connectivity";
    static final String SERVER_RESPONSE_NOT_PROCESSED = "not processed";
    static final String SERVER_RESPONSE_SERVLET_EXCEPTION = "servelet exception";
    private BatchedTransactionDao batchedTransactionDao;

    public TransactionManager(Context context) {

        this.batchedTransactionDao = new BatchedTransactionDao(context);
    }

    public static enum TransactionResponse {
        RESPONSE_TRANS_PROCESSED,
        RESPONSE_TRANS_LOGGED_TABLET,
        RESPONSE_TRANS_BATCH_ERROR;
    }

    /*
     * Batches the transaction locally and emits whether it was stored on the tablet
     */
    public Observable<TransactionResponse> processTransaction(final Context context,
                                                              final BestRingTransaction transaction,
                                                              final BatchedTransaction.Type type) {

        // The work is deferred: nothing is saved until something subscribes, and each subscription
        // triggers its own save and service start, run on the AsyncTask thread pool.
        return Observable
                .create(new Observable.OnSubscribe<TransactionResponse>() {
                    @Override
                    public void call(Subscriber<? super TransactionResponse> subscriber) {

                        try {
                            batchTransaction(context, transaction, type);
                            subscriber.onNext(TransactionResponse.RESPONSE_TRANS_LOGGED_TABLET);
                        } catch (SQLiteException e) {
                            subscriber.onNext(TransactionResponse.RESPONSE_TRANS_BATCH_ERROR);
                            Log.e("", "An error occurred trying to batch a transaction", e);
                        }
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR)).doOnError(new Action1<Throwable>() {
                    // doOnError only logs; the error still continues to the subscriber.
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "Sending has fallen in doOnError", throwable);
                    }
                });
    }

    private void batchTransaction(final Context context,
                                  final BestRingTransaction brt,
                                  final BatchedTransaction.Type type) throws SQLiteException {

        BatchedTransaction bt = new BatchedTransaction();
        bt.setEncryptedTransaction(brt.getEncryptedXMLString());
        bt.setTransactionId(brt.getTransactionID());
        bt.setType(type);

        // Saving comes first so the started service can find the row; if save throws, the service
        // is not started and the exception reaches processTransaction.
        this.batchedTransactionDao.save(bt);
        context.startService(new Intent(context, TransactionUploadService.class));
    }
}
