package com.garleno.klagen.Retrofit;

import com.garleno.klagen.URL;

import retrofit2.Retrofit;

/**
 * One Retrofit instance for the process, built on first use on the app's URL root.
 */
public class RetrofitClient {
    private static Retrofit instance;

    public static synchronized Retrofit getInstance() {
        if (instance == null) {
            instance = new Retrofit.Builder()
                    .baseUrl(new URL().getRootUrl())
                    .build();
        }
        return instance;
    }
}
