package com.zalratec.books.api;

import android.content.Context;
import android.content.pm.PackageInfo;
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

import unnamed.AdapterLookup;
import unnamed.ApiContract;
import unnamed.CallAdapterProvider;
import unnamed.DefaultConverterFactory;
import unnamed.HeaderInterceptor;
import unnamed.NullChecks;
import unnamed.ResponseBuilder;
import unnamed.ResponseBuilderConfig;
import unnamed.ResponseConverterFactory;
import unnamed.RuntimePlatform;
import unnamed.ServiceInvocationHandler;
import unnamed.SuperclassMatchingFactory;
import unnamed.ZoomHelper;

/**
 * Builds the HTTP client, converters and a dynamic proxy for BackendApi once, in the constructor.
 */
public abstract class BaseBookApi implements ApiContract {

    public static final int DEFAULT_VALUE = 0;
    public final BackendApi service;
    public final AtomicBoolean started = new AtomicBoolean(false);
    public final ResponseBuilder converter = new ResponseBuilder();

    public BaseBookApi(Context context) {
        int appInfoLabeelRef = context.getApplicationInfo().labelRes;
        String packageName = context.getPackageName();
        String systemInfo = ZoomHelper.appendIntAndString(new StringBuilder().append(Build.VERSION.RELEASE).append("("), Build.VERSION.SDK_INT, ")");
        String appName = context.getString(appInfoLabeelRef);
        // Stays empty if the package lookup fails; the headers are still built.
        String appVersion = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(packageName, 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        HeaderInterceptor headerInterceptor =
                new HeaderInterceptor(appName, appVersion, packageName, systemInfo);

        ResponseBuilderConfig builderConfig = new ResponseBuilderConfig();
        builderConfig.factories.add(new SuperclassMatchingFactory());
        builderConfig.flagEnabled = true;
        // This local builder feeds the first response converter; the converter field is a
        // separate, unconfigured instance.
        ResponseBuilder converter = builderConfig.build();

        RuntimePlatform platform = RuntimePlatform.current;

        List converterFactories = new ArrayList<>();
        List callAdapterFactories = new ArrayList<>();

        HttpUrl baseUrl = HttpUrl.get("https://api.bookstore.example/book/");
        NullChecks.checkNotNull(baseUrl, "baseUrl == null");

        List<String> pathSegments = baseUrl.pathSegments();
        // An empty last segment means the URL ends in "/"; without it, relative paths would
        // replace the final segment.
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
        }

        // Every request carries the identifying headers; read and connect each time out after 60
        // seconds.
        OkHttpClient callFactory = new OkHttpClient.Builder()
                .addInterceptor(headerInterceptor)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();
        NullChecks.checkNotNull(callFactory, "client == null");

        callAdapterFactories.add(new CallAdapterProvider(2));

        // The configured builder is listed ahead of the plain one.
        converterFactories.add(new ResponseConverterFactory(converter));
        converterFactories.add(new ResponseConverterFactory(new ResponseBuilder()));

        Executor callbackExecutor = platform.callbackExecutor();

        // Custom call adapters come before the platform defaults.
        List callAdapterFactoriesCopy = new ArrayList<>(callAdapterFactories);
        callAdapterFactoriesCopy.addAll(platform.callAdapterFactories(callbackExecutor));

        // Capacity is one built-in plus the two above plus the platform's count.
        List converterFactoriesCopy = new ArrayList<>(
                1 + converterFactories.size() + platform.converterFactoryCount());
        DefaultConverterFactory builtInConverters = new DefaultConverterFactory();
        builtInConverters.enabled = true;
        // Built-in converters go first, ahead of the custom and platform ones.
        converterFactoriesCopy.add(builtInConverters);
        converterFactoriesCopy.addAll(converterFactories);
        converterFactoriesCopy.addAll(platform.converterFactories());

        AdapterLookup retrofit = new AdapterLookup(callFactory, baseUrl,
                Collections.unmodifiableList(converterFactoriesCopy),
                Collections.unmodifiableList(callAdapterFactoriesCopy),
                callbackExecutor);


        // Proxy needs an interface; extending other interfaces is rejected so every method is
        // declared on BackendApi itself.
        Class<BackendApi> declaringClass = BackendApi.class;
        if (!declaringClass.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }

        if (declaringClass.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }

        // Calls on service go through ServiceInvocationHandler with this configuration.
        BackendApi api = (BackendApi) Proxy.newProxyInstance(declaringClass.getClassLoader(),
                new Class<?>[]{declaringClass}, new ServiceInvocationHandler(retrofit, declaringClass));

        service = api;
    }
}
