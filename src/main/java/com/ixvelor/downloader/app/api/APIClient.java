package com.ixvelor.downloader.app.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    /**
     * Address of the URL details server. Built into each new client, so a change takes effect on
     * the next getClient call.
     */
    public static String BASE_URL = "http://127.0.0.1:8000/";

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
