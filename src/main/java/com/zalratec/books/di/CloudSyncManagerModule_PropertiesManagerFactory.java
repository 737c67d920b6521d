/*
 * Provides a CloudFilePropertiesManager by handing the ICloudFileManager from its single provider
 * to CloudSyncManagerModule.propertiesManager. Construction only records the module and the
 * provider, so the file manager is fetched once per get() and not before.
 */
package com.zalratec.books.di;

import com.zalratec.books.cloud.CloudFilePropertiesManager;
import com.zalratec.books.cloud.ICloudFileManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class CloudSyncManagerModule_PropertiesManagerFactory implements Factory<CloudFilePropertiesManager> {
  public final CloudSyncManagerModule module;

  public final Provider<ICloudFileManager> fileManagerProvider;

  public CloudSyncManagerModule_PropertiesManagerFactory(CloudSyncManagerModule module,
      Provider<ICloudFileManager> fileManagerProvider) {
    this.module = module;
    this.fileManagerProvider = fileManagerProvider;
  }

  /**
   * The provider is asked again on each call, so whether the same file manager is reused depends
   * on that provider, not on this factory.
   */
  @Override
  public CloudFilePropertiesManager get() {
    return propertiesManager(module, fileManagerProvider.get());
  }

  public static CloudSyncManagerModule_PropertiesManagerFactory create(
      CloudSyncManagerModule module, Provider<ICloudFileManager> fileManagerProvider) {
    return new CloudSyncManagerModule_PropertiesManagerFactory(module, fileManagerProvider);
  }

  /**
   * Throws a NullPointerException if the module returns null.
   */
  public static CloudFilePropertiesManager propertiesManager(CloudSyncManagerModule instance,
      ICloudFileManager fileManager) {
    return Preconditions.checkNotNullFromProvides(instance.propertiesManager(fileManager));
  }
}
