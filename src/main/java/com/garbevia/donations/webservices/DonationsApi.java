/*
 * Declares a Retrofit interface whose annotations define the HTTP calls to a donations server.
 * Three form-encoded POSTs send paging fields (page, offset), a key and the device MAC address and
 * return the raw Response. Transaction posting and the declined-card lookup instead return RxJava
 * Observables.
 */
package com.garbevia.donations.webservices;

import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface DonationsApi {

    /**
     * A plain Response return type makes Retrofit run this call synchronously, blocking the
     * calling thread until the reply arrives.
     */
    @FormUrlEncoded
    @POST("/RFIDTagTabletServlet")
    Response updateRFIDTagList(@Field("command") String command, @Field("tableName") String tableName, @Field("timestamp") long timestamp,
                               @Field("key") String key, @Field("page") int page, @Field("offset") int offset, @Field("macAddress") String macAddress);

    @FormUrlEncoded
    @POST("/RFIDTagAndTokensTabletServlet")
    Response updateRFIDSVTagList(@Field("command") String command, @Field("tableName") String tableName, @Field("timestamp") long timestamp,
                                 @Field("key") String key, @Field("page") int page, @Field("offset") int offset, @Field("macAddress") String macAddress);

    /**
     * Unlike the two tag calls, this one sends an int counter field where they send a long
     * timestamp.
     */
    @FormUrlEncoded
    @POST("/CreditCardInfoServlet")
    Response updateCCInfoList(@Field("command") String command, @Field("tableName") String tableName, @Field("counter") int counter,
                              @Field("key") String key, @Field("page") int page, @Field("offset") int offset, @Field("macAddress") String macAddress);

    /**
     * The whole transaction goes as one form field, and the request is sent only when the
     * Observable is subscribed.
     */
    @FormUrlEncoded
    @POST("/TransactionHandler")
    Observable<Response> postTransaction(@Field("transactionData") String transactionData);

    /**
     * ClientName is added as a URL query parameter on this GET rather than sent in a form body.
     */
    @GET("/DeclinedCardList")
    Observable<String> getDeclinedCardList(@Query("ClientName") String clientName);

}
