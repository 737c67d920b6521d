/*
 * Exposes the module's cloudFileManager(Context) method as an ICloudFileManager factory. get()
 * reads a Context from its provider, leaves construction to the module and then rejects a null
 * result.
 */
package com.zalratec.books.di;

import android.content.Context;

import com.zalratec.books.cloud.ICloudFileManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CloudDownloadsManagerModule_CloudFileManagerFactory implements Factory<ICloudFileManager> {
  public final CloudDownloadsManagerModule module;

  public final Provider<Context> contextProvider;

  public CloudDownloadsManagerModule_CloudFileManagerFactory(CloudDownloadsManagerModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ICloudFileManager get() {
    // The Context is read on each call, so the module always receives the provider's current
    // value.
    return cloudFileManager(module, contextProvider.get());
  }

  public static CloudDownloadsManagerModule_CloudFileManagerFactory create(
      CloudDownloadsManagerModule module, Provider<Context> contextProvider) {
    return new CloudDownloadsManagerModule_CloudFileManagerFactory(module, contextProvider);
  }

  // Produces the same type, ICloudFileManager, that the module's provide factory takes as its
  // first provider.
  public static ICloudFileManager cloudFileManager(CloudDownloadsManagerModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.cloudFileManager(context));
  }
}
