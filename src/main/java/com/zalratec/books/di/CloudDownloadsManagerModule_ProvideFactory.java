/*
 * Assembles a CloudDownloadsManager through the module's provide method from three inputs: an
 * ICloudFileManager, a SyncDataStorage and a MissingBookFilesResolverInteractor. get() asks the
 * three providers in that order and passes their values on. The module decides how they are
 * combined, and a null result becomes a NullPointerException.
 */
package com.zalratec.books.di;

import com.zalratec.books.cloud.CloudDownloadsManager;
import com.zalratec.books.cloud.ICloudFileManager;
import com.zalratec.books.data.db.SyncDataStorage;
import com.zalratec.books.interactors.missingfiles.MissingBookFilesResolverInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CloudDownloadsManagerModule_ProvideFactory implements Factory<CloudDownloadsManager> {
  public final CloudDownloadsManagerModule module;

  // Held as a provider, so the file manager, which the module's cloudFileManager method can
  // supply, is not built until get() is called.
  public final Provider<ICloudFileManager> cloudFileManagerProvider;

  public final Provider<SyncDataStorage> syncDataStorageProvider;

  public final Provider<MissingBookFilesResolverInteractor> missingBookFilesResolverInteractorProvider;

  public CloudDownloadsManagerModule_ProvideFactory(CloudDownloadsManagerModule module,
      Provider<ICloudFileManager> cloudFileManagerProvider,
      Provider<SyncDataStorage> syncDataStorageProvider,
      Provider<MissingBookFilesResolverInteractor> missingBookFilesResolverInteractorProvider) {
    this.module = module;
    this.cloudFileManagerProvider = cloudFileManagerProvider;
    this.syncDataStorageProvider = syncDataStorageProvider;
    this.missingBookFilesResolverInteractorProvider = missingBookFilesResolverInteractorProvider;
  }

  @Override
  public CloudDownloadsManager get() {
    // Providers are queried left to right, so if getting the sync storage throws, the resolver
    // interactor is never requested and no manager is built.
    return provide(module, cloudFileManagerProvider.get(), syncDataStorageProvider.get(), missingBookFilesResolverInteractorProvider.get());
  }

  public static CloudDownloadsManagerModule_ProvideFactory create(
      CloudDownloadsManagerModule module, Provider<ICloudFileManager> cloudFileManagerProvider,
      Provider<SyncDataStorage> syncDataStorageProvider,
      Provider<MissingBookFilesResolverInteractor> missingBookFilesResolverInteractorProvider) {
    return new CloudDownloadsManagerModule_ProvideFactory(module, cloudFileManagerProvider, syncDataStorageProvider, missingBookFilesResolverInteractorProvider);
  }

  // Parameter order mirrors the module method; the three inputs have distinct types, so swapping
  // any of them would fail to compile.
  public static CloudDownloadsManager provide(CloudDownloadsManagerModule instance,
      ICloudFileManager cloudFileManager, SyncDataStorage syncDataStorage,
      MissingBookFilesResolverInteractor missingBookFilesResolverInteractor) {
    return Preconditions.checkNotNullFromProvides(instance.provide(cloudFileManager, syncDataStorage, missingBookFilesResolverInteractor));
  }
}
