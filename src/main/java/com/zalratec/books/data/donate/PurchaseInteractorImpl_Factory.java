/*
 * Dagger Factory that builds a PurchaseInteractorImpl from a Context and a StatisticsHelper:
 * create wraps two providers in a new factory, get() pulls values from them, and the static
 * newInstance builds an instance directly from ready values.
 */
package com.zalratec.books.data.donate;

import android.content.Context;

import com.zalratec.books.utils.StatisticsHelper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class PurchaseInteractorImpl_Factory implements Factory<PurchaseInteractorImpl> {
  public final Provider<Context> contextProvider;

  public final Provider<StatisticsHelper> statisticsHelperProvider;

  public PurchaseInteractorImpl_Factory(Provider<Context> contextProvider,
      Provider<StatisticsHelper> statisticsHelperProvider) {
    this.contextProvider = contextProvider;
    this.statisticsHelperProvider = statisticsHelperProvider;
  }

  @Override
  public PurchaseInteractorImpl get() {
    // Both providers are read on each get() call, not when the factory is built, so every instance
    // gets what the providers hand out at that moment.
    return newInstance(contextProvider.get(), statisticsHelperProvider.get());
  }

  public static PurchaseInteractorImpl_Factory create(Provider<Context> contextProvider,
      Provider<StatisticsHelper> statisticsHelperProvider) {
    return new PurchaseInteractorImpl_Factory(contextProvider, statisticsHelperProvider);
  }

  public static PurchaseInteractorImpl newInstance(Context context,
      StatisticsHelper statisticsHelper) {
    return new PurchaseInteractorImpl(context, statisticsHelper);
  }
}
