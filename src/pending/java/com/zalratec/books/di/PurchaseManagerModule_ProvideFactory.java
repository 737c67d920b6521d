/*
 * Dagger factory that supplies the PurchaseManager held by a PurchaseManagerModule, building it
 * from the provided Context and StatisticsHelper on first use. The instance is cached in the
 * module's field, so every call through the same module returns the same PurchaseManager. Context
 * and helper values passed on later calls are not used.
 */
package com.zalratec.books.di;

import android.content.Context;

import com.zalratec.books.data.donate.PurchaseManager;
import com.zalratec.books.utils.StatisticsHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PurchaseManagerModule_ProvideFactory implements Factory<PurchaseManager> {
  public final PurchaseManagerModule module;

  public final Provider<Context> contextProvider;

  public final Provider<StatisticsHelper> statisticsHelperProvider;

  public PurchaseManagerModule_ProvideFactory(
      PurchaseManagerModule module,
      Provider<Context> contextProvider,
      Provider<StatisticsHelper> statisticsHelperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.statisticsHelperProvider = statisticsHelperProvider;
  }

  @Override
  public PurchaseManager get() {
    // Both providers are asked for a value on every call, even after the cached manager makes
    // those values unnecessary.
    return provide(module, contextProvider.get(), statisticsHelperProvider.get());
  }

  public static PurchaseManagerModule_ProvideFactory create(
      PurchaseManagerModule module,
      Provider<Context> contextProvider,
      Provider<StatisticsHelper> statisticsHelperProvider) {
    return new PurchaseManagerModule_ProvideFactory(module, contextProvider, statisticsHelperProvider);
  }

  public static PurchaseManager provide(
      PurchaseManagerModule instance, Context context, StatisticsHelper statisticsHelper) {
    // The manager is built only while the module's field is null; after that, provide returns the
    // stored object.
    if (instance.purchaseManager == null) {
      instance.purchaseManager = new PurchaseManager(context, statisticsHelper);
    }
    return Preconditions.checkNotNull(instance.purchaseManager, "Cannot return null from a non-@Nullable @Provides method");
  }
}
