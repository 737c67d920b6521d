package com.zalratec.books.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.SuperclassMatchingFactory;
import unnamed.UserAgentInterceptor;

/**
 * Builds the HTTP stack once, in the constructor, and exposes a proxy for BackendApi. gson
 * serialises the search filters sent by BooksRepository.
 */
public abstract class ApiClient implements IApiHelper {
    public static final int NONE = 0;
    // базовый url api; a test or run points it at a local server
    public static String baseUrl = "https://api.books.example/book/";
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    public final Gson gson = new Gson();
    public final BackendApi api;

    public ApiClient(Context context) {
        int labelRes = context.getApplicationInfo().labelRes;
        String packageName = context.getPackageName();
        String osVersion = new StringBuilder().append(Build.VERSION.RELEASE).append("(")
                .append(Build.VERSION.SDK_INT).append(")").toString();
        String appName = context.getString(labelRes);
        // Stays empty when the package lookup fails, so the user agent can still be built.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // версия остаётся пустой
        }
        UserAgentInterceptor userAgentInterceptor =
                new UserAgentInterceptor(appName, versionName, packageName, osVersion);

        Gson gsonInstance = new GsonBuilder()
                .registerTypeAdapterFactory(new SuperclassMatchingFactory())
                .setLenient()
                .create();

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                // установка интецептора
                .addInterceptor(userAgentInterceptor)
                // установка таймаутов
                .readTimeout(60L, TimeUnit.SECONDS)
                .connectTimeout(60L, TimeUnit.SECONDS)
                .build();

        // The base URL must end in "/", or a relative path such as "book/all" would replace its
        // final segment; Retrofit's builder rejects it otherwise.
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gsonInstance))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build()
                .create(BackendApi.class);
    }
}
