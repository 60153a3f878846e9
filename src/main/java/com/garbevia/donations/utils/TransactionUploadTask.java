/*
 * Uploads one batched transaction and reports through Callback whether the server accepted it.
 * execute builds a Retrofit client for the URL read at construction, posts the encrypted payload
 * on the AsyncTask thread pool and handles the reply on the Android main thread, so both callback
 * methods run there. A reply counts as success only if it names this transaction and carries none
 * of TransactionManager's error markers; anything else, including request errors, goes to
 * onFailure.
 */
package com.garbevia.donations.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.garbevia.donations.R;
import com.garbevia.donations.models.BatchedTransaction;
import com.garbevia.donations.webservices.DonationsApi;

import java.io.Serializable;

import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TransactionUploadTask implements Serializable {
    private static final long serialVersionUID = 126142781146165256L;
    private static final String TAG = TransactionUploadTask.class.getName();
    private BatchedTransaction transaction;
    private String baseServerUrl;

    public TransactionUploadTask(final Context context, final BatchedTransaction transaction) {
        this.transaction = transaction;
        // The URL is read once here, so a task already built keeps the value it was given.
        this.baseServerUrl = context.getString(R.string.server_url);
    }

    public void execute(final Callback callback) {
        final RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(this.baseServerUrl).build();
        final DonationsApi api = restAdapter.create(DonationsApi.class);
        api.postTransaction(transaction.getEncryptedTransaction())
                .subscribeOn(Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        if (response != null && response.getBody() != null) {
                            // The body bytes are decoded with the platform default charset and
                            // lowercased, which is why the id and the markers are compared in
                            // lowercase.
                            String serverResponse = new String(((TypedByteArray) response.getBody()).getBytes()).toLowerCase();
                            Log.i(TAG, "SERVER RESPONSE: " + serverResponse);
                            String expectedResponseStart = transaction.getTransactionId().toLowerCase() + ":";

                            // For id AB12 the reply must start with "ab12:"; "ab12:ok" succeeds,
                            // while "ab12:not processed" or "cd34:ok" fails.
                            if (serverResponse.startsWith(expectedResponseStart) &&
                                    !serverResponse.contains(TransactionManager.SERVER_RESPONSE_SERVLET_EXCEPTION) &&
                                    !serverResponse.contains(TransactionManager.SERVER_RESPONSE_TRANSACTION_NOT_LOGGED) &&
                                    !serverResponse.contains(TransactionManager.SERVER_RESPONSE_ERROR_CONNECTIVITY) &&
                                    !serverResponse.contains(TransactionManager.SERVER_RESPONSE_NOT_PROCESSED)) {

                                Log.d(TAG, "transaction upload success!!");
                                callback.onSuccess();
                            } else {
                                // This is asking for a rebatch action
                                Log.d(TAG, "transaction upload failed with server answering!!");
                                callback.onFailure(new Exception("Apparently we got back a response from the server that meant the transaction must be batched again"));
                            }

                        } else {
                            // A null response or body is reported as a failure.
                            Log.e(TAG, "It is maybe not our server the one responding");
                            callback.onFailure(new Exception("It is maybe not our server the one responding"));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors raised by the request itself arrive here, are logged and
                        // forwarded unchanged.
                        Logger.error(throwable);
                        callback.onFailure(throwable);
                    }
                });
    }

    public interface Callback {
        void onSuccess();

        /**
         * For a rejected reply the throwable is a new Exception built above, not an error from the
         * server.
         */
        void onFailure(final Throwable throwable);
    }
}
