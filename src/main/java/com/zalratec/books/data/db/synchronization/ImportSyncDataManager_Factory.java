/*
 * Supplies ImportSyncDataManager instances for dependency injection, building each from a storage
 * provider and a settings provider.
 */
package com.zalratec.books.data.db.synchronization;

import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.db.SyncDataStorage;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class ImportSyncDataManager_Factory implements Factory<ImportSyncDataManager> {
  public final Provider<SyncDataStorage> storageProvider;

  public final Provider<UserSettings> settingsProvider;

  public ImportSyncDataManager_Factory(Provider<SyncDataStorage> storageProvider,
      Provider<UserSettings> settingsProvider) {
    this.storageProvider = storageProvider;
    this.settingsProvider = settingsProvider;
  }

  /**
   * Each call asks both providers again and builds a new manager, so no instance is shared between
   * calls.
   */
  @Override
  public ImportSyncDataManager get() {
    return newInstance(storageProvider.get(), settingsProvider.get());
  }

  public static ImportSyncDataManager_Factory create(Provider<SyncDataStorage> storageProvider,
      Provider<UserSettings> settingsProvider) {
    return new ImportSyncDataManager_Factory(storageProvider, settingsProvider);
  }

  /**
   * Builds a manager directly from ready dependencies, without going through providers.
   */
  public static ImportSyncDataManager newInstance(SyncDataStorage storage, UserSettings settings) {
    return new ImportSyncDataManager(storage, settings);
  }
}
