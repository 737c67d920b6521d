/*
 * Builds the Retrofit `BackendApi` service from an Android `Context` when an instance is
 * constructed. The constructor gathers the app label, package name, version name and OS release
 * into a header interceptor. It passes that interceptor to an OkHttpClient with 60-second read and
 * connect timeouts, then creates the service against the static `baseUrl`. `baseUrl` is read only
 * inside the constructor, so changing it affects only instances built afterwards.
 */
package com.zalratec.books.api;

import android.content.Context;
import android.content.pm.PackageInfo;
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

public abstract class BaseBookApi implements IApiHelper {

    public static final int DEFAULT_VALUE = 0;
    // A test or run points it at a local server.
    public static String baseUrl = "https://api.bookstore.example/book/";
    public final BackendApi service;
    public final AtomicBoolean started = new AtomicBoolean(false);
    public final Gson converter = new Gson();

    public BaseBookApi(Context context) {
        int appInfoLabeelRef = context.getApplicationInfo().labelRes;
        String packageName = context.getPackageName();
        // Release first, then SDK level in parentheses: release 13 with SDK 33 gives "13(33)".
        String systemInfo = new StringBuilder().append(Build.VERSION.RELEASE).append("(").append(Build.VERSION.SDK_INT).append(")").toString();
        String appName = context.getString(appInfoLabeelRef);
        String appVersion = "";
        try {
            PackageManager manager = context.getPackageManager();
            // Flags of 0 request only the basic package info, which includes `versionName`.
            PackageInfo packageInfo = manager.getPackageInfo(packageName, 0);
            // If the lookup throws `NameNotFoundException`, `appVersion` keeps its initial value.
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        UserAgentInterceptor headerInterceptor =
                new UserAgentInterceptor(appName, appVersion, packageName, systemInfo);

        // This local Gson feeds the first response converter; the converter field is a
        // separate, unconfigured instance.
        Gson converter = new GsonBuilder()
                .registerTypeAdapterFactory(new SuperclassMatchingFactory())
                .setLenient()
                .create();

        // The interceptor is added with `addInterceptor`, so it runs on every call made through
        // this client.
        OkHttpClient callFactory = new OkHttpClient.Builder()
                .addInterceptor(headerInterceptor)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        // The configured converter is listed ahead of the plain one. The base URL must end in "/"
        // (Retrofit's builder checks it).
        BackendApi api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(callFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(converter))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build()
                .create(BackendApi.class);

        // Assigned only after the whole builder chain succeeds; if any step throws, construction
        // aborts and no instance exists.
        service = api;
    }
}
