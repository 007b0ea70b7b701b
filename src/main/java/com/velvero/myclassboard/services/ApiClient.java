package com.velvero.myclassboard.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velvero.myclassboard.utils.Utility;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit clients: the central server (before a school is known) and the school's REST API at
 * the stored "RestApiURL". Calls that answer Call&lt;String&gt; get the body as plain text; answers
 * arrive on the main thread.
 */
public class ApiClient {

    /** The central server's base URL (username check and sign-in); a setting, this machine by default. */
    public static String BASE_URL = "http://127.0.0.1:8085/";

    public static Retrofit getClient1(Context context) {
        return build(Utility.getSharedPrefs(context).getString("RestApiURL", ""), false);
    }

    public static Retrofit getClientWithStaticHeader(Context context) {
        return build(BASE_URL, true);
    }

    public static Retrofit getClient1WithStaticHeader(Context context) {
        return build(Utility.getSharedPrefs(context).getString("RestApiURL", ""), true);
    }

    private static Retrofit build(String baseUrl, boolean staticHeader) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        if (staticHeader) {
            client.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .header("Accept", "application/json").build()));
        }
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.build())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
