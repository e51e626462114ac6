package com.zalvalor.lyricalvideomaker.retrofit;

import g.c0;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    public static Retrofit retrofit;
    /**
     * Builds a new client and Retrofit instance on every call and overwrites the static field;
     * nothing is cached.
     */
    public static ApiInterface getApi() {
        c0.a client = new c0.a();
        client.H(60, TimeUnit.SECONDS);
        client.c(60, TimeUnit.SECONDS);

        c0 build = client.a();
        String url = "https://api.example/";

        // Retrofit requires the base URL to end with "/".
        retrofit = new Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create()).client(build).build();
        return retrofit.create(ApiInterface.class);
    }
}
