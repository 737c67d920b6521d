/*
 * A Dagger factory for BookRemovalManager: each get call builds a new instance and takes both
 * dependencies from their providers at that moment, so those providers decide the dependencies'
 * scope.
 */
package com.zalratec.books.cloud;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class BookRemovalManager_Factory implements Factory<BookRemovalManager> {
  private final Provider<ICloudFileManager> cloudFileManagerProvider;

  private final Provider<CloudFilePropertiesManager> cloudFilePropertiesManagerProvider;

  public BookRemovalManager_Factory(Provider<ICloudFileManager> cloudFileManagerProvider,
      Provider<CloudFilePropertiesManager> cloudFilePropertiesManagerProvider) {
    this.cloudFileManagerProvider = cloudFileManagerProvider;
    this.cloudFilePropertiesManagerProvider = cloudFilePropertiesManagerProvider;
  }

  @Override
  public BookRemovalManager get() {
    // Nothing is cached, so two get calls return two managers.
    return new BookRemovalManager(cloudFileManagerProvider.get(), cloudFilePropertiesManagerProvider.get());
  }

  /**
   * Only wraps the constructor; no manager is built until get is called.
   */
  public static BookRemovalManager_Factory create(
      Provider<ICloudFileManager> cloudFileManagerProvider,
      Provider<CloudFilePropertiesManager> cloudFilePropertiesManagerProvider) {
    return new BookRemovalManager_Factory(cloudFileManagerProvider, cloudFilePropertiesManagerProvider);
  }
}
