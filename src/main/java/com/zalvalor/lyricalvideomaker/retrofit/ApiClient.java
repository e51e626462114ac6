/*
 * Builds a Retrofit client for the app's JSON API, with 60-second connect and read timeouts and
 * Gson conversion. Every getApi call makes a fresh OkHttpClient and Retrofit, stores the latter in
 * the static retrofit field, and returns a new ApiInterface proxy.
 */
package com.zalvalor.lyricalvideomaker.retrofit;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    public static Retrofit retrofit;
    public static ApiInterface getApi() {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.readTimeout(60, TimeUnit.SECONDS);
        client.connectTimeout(60, TimeUnit.SECONDS);

        OkHttpClient build = client.build();
        // The api.base.url system property points the app at another server, such as the stand-in in stubs/.
        String url = System.getProperty("api.base.url", "https://api.example/");

        retrofit = new Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create()).client(build).build();
        return retrofit.create(ApiInterface.class);
    }
}
