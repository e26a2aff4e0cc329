/*
 * Holds a second process-wide Retrofit Api with its own singleton and static Api, separate from
 * ServiceAdapter's, so the app can point at two base URLs at once. It uses the same Gson date
 * format and OkHttp timeouts. initServiceAdapter must be called before getmApi, which returns null
 * until then.
 */
package com.britenia.app.sifamcr.adapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.britenia.app.sifamcr.api.Api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceAdapterSlim3 {
    private static ServiceAdapterSlim3 mInstance;
    /**
     * Static and replaced on every initServiceAdapter call, so the most recent URL wins.
     */
    private static Api mApi;

    Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .create();

    public void initServiceAdapter(String url){
        mApi = new Retrofit.Builder()
                .client(createTimeOut())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(Api.class);
    }

    public Api getmApi() {
        return mApi;
    }

    /**
     * Lazily created, with the null check repeated under the class lock.
     */
    public static ServiceAdapterSlim3 getInstance() {
        if (mInstance == null){
            synchronized (ServiceAdapterSlim3.class){
                if (mInstance == null){
                    mInstance = new ServiceAdapterSlim3();
                }
            }
        }
        return mInstance;
    }

    /**
     * Each call returns a new client: 3-minute connect, 1-minute read and 3-minute write timeouts.
     */
    public static OkHttpClient createTimeOut(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(3, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .writeTimeout(3, TimeUnit.MINUTES);


        OkHttpClient okHttpClient = builder.build();
        return okHttpClient;
    }
}
