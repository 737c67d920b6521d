/*
 * Wraps CloudSyncManagerModule.ormliteHelperHolder, which takes no dependencies. Every get() goes
 * straight to the static ormliteHelperHolder, which calls the module and rejects a null result.
 */
package com.zalratec.books.di;

import com.zalratec.books.data.db.OrmLiteHelperHolder;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class CloudSyncManagerModule_OrmliteHelperHolderFactory implements Factory<OrmLiteHelperHolder> {
  public final CloudSyncManagerModule module;

  public CloudSyncManagerModule_OrmliteHelperHolderFactory(CloudSyncManagerModule module) {
    this.module = module;
  }

  /**
   * Repeated calls invoke the module each time, because this class keeps no instance of its own.
   */
  @Override
  public OrmLiteHelperHolder get() {
    return ormliteHelperHolder(module);
  }

  public static CloudSyncManagerModule_OrmliteHelperHolderFactory create(
      CloudSyncManagerModule module) {
    return new CloudSyncManagerModule_OrmliteHelperHolderFactory(module);
  }

  public static OrmLiteHelperHolder ormliteHelperHolder(CloudSyncManagerModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.ormliteHelperHolder());
  }
}
