package com.renrerix.newshunt.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.renrerix.newshunt.AppConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Built on AppConfig.BASE_URL as it is now; callbacks run on the main thread, as the screens
     * that enqueue calls update their views from them.
     */
    public static Retrofit getClient() {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(AppConfig.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread::post)
                .build();
    }
}
