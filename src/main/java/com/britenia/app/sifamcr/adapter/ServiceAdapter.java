/*
 * Holds one process-wide Retrofit Api for a base URL supplied at runtime. Gson parses dates in the
 * yyyy-MM-dd'T'HH:mm:ssZ form, and OkHttp uses long timeouts. initServiceAdapter must run before
 * getmApi, which returns null until then.
 */
package com.britenia.app.sifamcr.adapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.britenia.app.sifamcr.api.Api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceAdapter {

    private static ServiceAdapter mInstance;
    /**
     * Static, so it is shared by every reference. Each initServiceAdapter call replaces it with an
     * Api for the new URL.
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
     * Created lazily. The null check is repeated inside the lock so that a thread that waited does
     * not create a second instance.
     */
    public static ServiceAdapter getInstance() {
        if (mInstance == null){
            synchronized (ServiceAdapter.class){
                if (mInstance == null){
                    mInstance = new ServiceAdapter();
                }
            }
        }
        return mInstance;
    }

    /**
     * Builds a new client on each call: 3 minutes to connect, 1 minute to read and 3 minutes to
     * write.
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
