/*
 * Dagger-generated factory that builds ExportSyncDataManager from a Provider of SyncDataStorage.
 * Each get call asks the provider for a storage and hands it to newInstance, while create wraps a
 * provider in a new factory.
 */
package com.zalratec.books.data.db.synchronization;

import com.zalratec.books.data.db.SyncDataStorage;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class ExportSyncDataManager_Factory implements Factory<ExportSyncDataManager> {
  public final Provider<SyncDataStorage> syncDataStorageProvider;

  public ExportSyncDataManager_Factory(Provider<SyncDataStorage> syncDataStorageProvider) {
    this.syncDataStorageProvider = syncDataStorageProvider;
  }

  @Override
  public ExportSyncDataManager get() {
    // Nothing is cached here, so each get constructs a new manager.
    return newInstance(syncDataStorageProvider.get());
  }

  public static ExportSyncDataManager_Factory create(
      Provider<SyncDataStorage> syncDataStorageProvider) {
    return new ExportSyncDataManager_Factory(syncDataStorageProvider);
  }

  public static ExportSyncDataManager newInstance(SyncDataStorage syncDataStorage) {
    return new ExportSyncDataManager(syncDataStorage);
  }
}
