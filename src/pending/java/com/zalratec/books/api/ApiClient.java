package com.zalratec.books.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import unnamed.ShiftJisDecoder;
import unnamed.ServiceInvocationHandler;
import unnamed.TypeAdapterFactory;
import unnamed.Moshi;
import unnamed.DefaultCallAdapter;
import unnamed.Platform;
import unnamed.GsonInstance;
import unnamed.ApiSource;
import unnamed.GsonInstanceBuilder;
import unnamed.Args;
import unnamed.GsonConverter;
import unnamed.RxCallAdapter;
import unnamed.UserAgentInterceptor;

/**
 * Builds the HTTP stack once, in the constructor, and exposes a proxy for BackendApi. cookieJar
 * serialises the search filters sent by BooksRepository.
 */
public abstract class ApiClient implements ApiSource {
    public static final int NONE = 0;
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    public final GsonInstance cookieJar = new GsonInstance();
    public final BackendApi api;

    public ApiClient(Context context) {
        int labelRes = context.getApplicationInfo().labelRes;
        String packageName = context.getPackageName();
        String osVersion = Args.appendAndBuild(
                new StringBuilder().append(Build.VERSION.RELEASE).append("("), Build.VERSION.SDK_INT, ")");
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

        GsonInstanceBuilder gsonInstanceBuilder = new GsonInstanceBuilder();
        TypeAdapterFactory typeAdapterFactory = new TypeAdapterFactory();
        gsonInstanceBuilder.factories.add(typeAdapterFactory);
        gsonInstanceBuilder.enabled = true;
        GsonInstance gsonInstance = gsonInstanceBuilder.build();

        Platform platform = Platform.CURRENT;
        ArrayList converterFactories = new ArrayList<>();
        ArrayList callAdapterFactories = new ArrayList<>();

        // базовый url api
        HttpUrl baseUrl = HttpUrl.get("https://api.books.example/book/");
        ShiftJisDecoder.requireNonNull(baseUrl, "baseUrl == null");
        List<String> pathSegments = baseUrl.pathSegments();
        // Only a URL ending in "/" has an empty last path segment. Without it, a relative path
        // such as "book/all" would replace the final segment instead of being appended.
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            String message = "baseUrl must end in /: " + baseUrl;
            throw new IllegalArgumentException(message);
        }

        RxCallAdapter rxCallAdapter = new RxCallAdapter(2);
        callAdapterFactories.add(rxCallAdapter);

        GsonConverter gsonConverter = new GsonConverter(gsonInstance);
        converterFactories.add(gsonConverter);

        GsonInstance gsonInstance1 = new GsonInstance();
        GsonConverter gsonConverter1 = new GsonConverter(gsonInstance1);
        converterFactories.add(gsonConverter1);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                // установка интецептора
                .addInterceptor(userAgentInterceptor)
                // установка таймаутов
                .readTimeout(60L, TimeUnit.SECONDS)
                .connectTimeout(60L, TimeUnit.SECONDS)
                .build();
        ShiftJisDecoder.requireNonNull(okHttpClient, "client == null");

        Executor callbackExecutor = platform.callbackExecutor();
        ArrayList allCallAdapterFactories = new ArrayList<>(callAdapterFactories);
        allCallAdapterFactories.addAll(platform.callAdapterFactories(callbackExecutor));

        // The extra one reserves room for the default adapter that is added first below.
        int size = converterFactories.size() + 1;
        int capacity = platform.converterFactoriesSize() + size;
        ArrayList allConverterFactories = new ArrayList<>(capacity);
        DefaultCallAdapter defaultCallAdapter = new DefaultCallAdapter();
        defaultCallAdapter.enabled = true;
        // Kept in this order: the default entry first, then the two Gson converters, then the
        // platform converters. The list is frozen below.
        allConverterFactories.add(defaultCallAdapter);
        allConverterFactories.addAll(converterFactories);
        allConverterFactories.addAll(platform.converterFactories());

        List converters = Collections.unmodifiableList(allConverterFactories);
        List adapters = Collections.unmodifiableList(allCallAdapterFactories);
        Moshi moshi = new Moshi(okHttpClient, baseUrl, converters, adapters, callbackExecutor);

        // Reflection proxies need an interface, and extended interfaces are rejected. Checking
        // here fails in the constructor instead of on the first call.
        if (!BackendApi.class.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        if (BackendApi.class.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }
        api = (BackendApi) Proxy.newProxyInstance(BackendApi.class.getClassLoader(), new Class[]{BackendApi.class},
                new ServiceInvocationHandler(moshi, BackendApi.class));
    }
}
