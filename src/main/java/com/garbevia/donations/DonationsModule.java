/*
 * Dagger module that supplies two singletons: a Retrofit DonationsApi whose endpoint comes from
 * the server_url string resource and whose HTTP runs over OkHttp, and a TransactionManager built
 * from the stored Context. Only DonationsApp, PaymentActivity and RFIDTagListService may be
 * injected from it.
 */
package com.garbevia.donations;

import android.content.Context;

import com.garbevia.donations.services.RFIDTagListService;
import com.garbevia.donations.utils.TransactionManager;
import com.garbevia.donations.webservices.DonationsApi;
import com.squareup.okhttp.OkHttpClient;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

@Module(
        injects = {
                DonationsApp.class,
                PaymentActivity.class,
                RFIDTagListService.class
        }
)
public class DonationsModule {
    // DonationsApp.getModules passes the Application here, so singletons built from it hold no
    // activity.
    private Context mContext;

    public DonationsModule(Context context) {
        mContext = context;
    }

    @Provides
    @Singleton
    public DonationsApi provideApi() {
        OkHttpClient ok = new OkHttpClient();

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(mContext.getString(R.string.server_url))
                .setClient(new OkClient(ok))
                .build();
        return restAdapter.create(DonationsApi.class);
    }

    @Provides
    @Singleton
    public TransactionManager provideTransactionManager() {
        return new TransactionManager(mContext);
    }
}
