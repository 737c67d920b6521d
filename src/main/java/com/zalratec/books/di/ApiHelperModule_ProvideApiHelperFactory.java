/*
 * Builds the IApiHelper binding: get() reads a Context from its provider at call time and passes
 * it to provideApiHelper, which creates a new ApiHelper, sets its debug flag and returns it after
 * a non-null check.
 */
package com.zalratec.books.di;

import android.content.Context;

import com.zalratec.books.App;
import com.zalratec.books.BuildConfig;
import com.zalratec.books.api.ApiHelper;
import com.zalratec.books.api.IApiHelper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApiHelperModule_ProvideApiHelperFactory implements Factory<IApiHelper> {
  public final ApiHelperModule module;

  public final Provider<Context> contextProvider;

  public ApiHelperModule_ProvideApiHelperFactory(ApiHelperModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IApiHelper get() {
    return provideApiHelper(module, contextProvider.get());
  }

  public static ApiHelperModule_ProvideApiHelperFactory create(ApiHelperModule module,
      Provider<Context> contextProvider) {
    return new ApiHelperModule_ProvideApiHelperFactory(module, contextProvider);
  }

  public static IApiHelper provideApiHelper(ApiHelperModule instance, Context context) {
    ApiHelper apiHelper = new ApiHelper(context);
    // Debug mode is on if either flag is set. With BuildConfig.isInDebugMode true, App.isDebug()
    // is never called; with it false and App.isDebug() true, the helper still gets true.
    apiHelper.setDebugModeEnabled(BuildConfig.isInDebugMode || App.isDebug());
    apiHelper.isDebugModeEnabled();
    return Preconditions.checkNotNullFromProvides(apiHelper);
  }
}
