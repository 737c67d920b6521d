/*
 * Builds a SyncDataStorage by calling CloudDownloadsManagerModule.syncDataStorage with a Context
 * and an OrmLiteHelperHolder. Both come from providers that the constructor only stores, so
 * neither is fetched until get() runs.
 */
package com.zalratec.books.di;

import android.content.Context;

import com.zalratec.books.data.db.OrmLiteHelperHolder;
import com.zalratec.books.data.db.SyncDataStorage;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class CloudDownloadsManagerModule_SyncDataStorageFactory implements Factory<SyncDataStorage> {
  public final CloudDownloadsManagerModule module;

  public final Provider<Context> contextProvider;

  public final Provider<OrmLiteHelperHolder> holderProvider;

  public CloudDownloadsManagerModule_SyncDataStorageFactory(CloudDownloadsManagerModule module,
      Provider<Context> contextProvider, Provider<OrmLiteHelperHolder> holderProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.holderProvider = holderProvider;
  }

  /**
   * Each call fetches both providers again and calls the module again. Nothing is cached in this
   * class, so any reuse of one instance must come from whatever wraps the factory.
   */
  @Override
  public SyncDataStorage get() {
    return syncDataStorage(module, contextProvider.get(), holderProvider.get());
  }

  public static CloudDownloadsManagerModule_SyncDataStorageFactory create(
      CloudDownloadsManagerModule module, Provider<Context> contextProvider,
      Provider<OrmLiteHelperHolder> holderProvider) {
    return new CloudDownloadsManagerModule_SyncDataStorageFactory(module, contextProvider, holderProvider);
  }

  /**
   * checkNotNullFromProvides throws a NullPointerException if the module method returns null, so a
   * null never reaches an injection site.
   */
  public static SyncDataStorage syncDataStorage(CloudDownloadsManagerModule instance,
      Context context, OrmLiteHelperHolder holder) {
    return Preconditions.checkNotNullFromProvides(instance.syncDataStorage(context, holder));
  }
}
