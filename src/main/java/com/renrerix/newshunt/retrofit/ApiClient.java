package com.renrerix.newshunt.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.renrerix.newshunt.AppConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit;

    /**
     * One client for AppConfig.BASE_URL, built again only when that setting changes; callbacks run
     * on the main thread, as the screens that enqueue calls update their views from them.
     */
    public static Retrofit getClient() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(AppConfig.BASE_URL)) {
            final Handler mainThread = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppConfig.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainThread::post)
                    .build();
        }
        return retrofit;
    }
}
