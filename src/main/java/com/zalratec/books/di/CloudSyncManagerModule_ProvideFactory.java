/*
 * Assembles a CloudSyncManager by passing ten collaborators to CloudSyncManagerModule.provide: a
 * context, a downloads manager, a book manager, a cloud file manager, an uploader, a removal
 * manager, an ORM helper holder, user settings, and the import and export sync managers. The
 * constructor and create() only store the providers, so no collaborator is obtained until get().
 * get() then resolves every provider and forwards the results unchanged, in declaration order, to
 * the static provide, which calls the module and rejects a null. When a dependency is added, the
 * order must stay aligned across the fields, the constructor, create(), get() and provide.
 */
package com.zalratec.books.di;

import android.content.Context;

import com.zalratec.books.cloud.BookRemovalManager;
import com.zalratec.books.cloud.BookUploader;
import com.zalratec.books.cloud.CloudDownloadsManager;
import com.zalratec.books.cloud.CloudSyncManager;
import com.zalratec.books.cloud.ICloudFileManager;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.db.OrmLiteHelperHolder;
import com.zalratec.books.data.db.synchronization.ExportSyncDataManager;
import com.zalratec.books.data.db.synchronization.ImportSyncDataManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class CloudSyncManagerModule_ProvideFactory implements Factory<CloudSyncManager> {
  /**
   * This module instance is only passed through to its provide method; this class reads nothing
   * else from it.
   */
  public final CloudSyncManagerModule module;

  public final Provider<Context> contextProvider;

  public final Provider<CloudDownloadsManager> downloadsManagerProvider;

  public final Provider<BookManager> bookManagerProvider;

  public final Provider<ICloudFileManager> fileManagerProvider;

  public final Provider<BookUploader> bookUploaderProvider;

  public final Provider<BookRemovalManager> bookRemovalManagerProvider;

  public final Provider<OrmLiteHelperHolder> holderProvider;

  public final Provider<UserSettings> userSettingsProvider;

  public final Provider<ImportSyncDataManager> importManagerProvider;

  public final Provider<ExportSyncDataManager> exportManagerProvider;

  /**
   * Only stores references; no provider is invoked and no collaborator is built here.
   */
  public CloudSyncManagerModule_ProvideFactory(CloudSyncManagerModule module,
      Provider<Context> contextProvider,
      Provider<CloudDownloadsManager> downloadsManagerProvider,
      Provider<BookManager> bookManagerProvider, Provider<ICloudFileManager> fileManagerProvider,
      Provider<BookUploader> bookUploaderProvider,
      Provider<BookRemovalManager> bookRemovalManagerProvider,
      Provider<OrmLiteHelperHolder> holderProvider, Provider<UserSettings> userSettingsProvider,
      Provider<ImportSyncDataManager> importManagerProvider,
      Provider<ExportSyncDataManager> exportManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.downloadsManagerProvider = downloadsManagerProvider;
    this.bookManagerProvider = bookManagerProvider;
    this.fileManagerProvider = fileManagerProvider;
    this.bookUploaderProvider = bookUploaderProvider;
    this.bookRemovalManagerProvider = bookRemovalManagerProvider;
    this.holderProvider = holderProvider;
    this.userSettingsProvider = userSettingsProvider;
    this.importManagerProvider = importManagerProvider;
    this.exportManagerProvider = exportManagerProvider;
  }

  /**
   * All ten providers are called left to right before the module runs. An exception from any of
   * them aborts the build, so no partially wired CloudSyncManager is returned.
   */
  @Override
  public CloudSyncManager get() {
    return provide(module, contextProvider.get(), downloadsManagerProvider.get(), bookManagerProvider.get(), fileManagerProvider.get(), bookUploaderProvider.get(), bookRemovalManagerProvider.get(), holderProvider.get(), userSettingsProvider.get(), importManagerProvider.get(), exportManagerProvider.get());
  }

  /**
   * Takes the same parameters in the same order as the constructor and does nothing beyond calling
   * it.
   */
  public static CloudSyncManagerModule_ProvideFactory create(CloudSyncManagerModule module,
      Provider<Context> contextProvider, Provider<CloudDownloadsManager> downloadsManagerProvider,
      Provider<BookManager> bookManagerProvider, Provider<ICloudFileManager> fileManagerProvider,
      Provider<BookUploader> bookUploaderProvider,
      Provider<BookRemovalManager> bookRemovalManagerProvider,
      Provider<OrmLiteHelperHolder> holderProvider, Provider<UserSettings> userSettingsProvider,
      Provider<ImportSyncDataManager> importManagerProvider,
      Provider<ExportSyncDataManager> exportManagerProvider) {
    return new CloudSyncManagerModule_ProvideFactory(module, contextProvider, downloadsManagerProvider, bookManagerProvider, fileManagerProvider, bookUploaderProvider, bookRemovalManagerProvider, holderProvider, userSettingsProvider, importManagerProvider, exportManagerProvider);
  }

  /**
   * Static entry point for callers that already hold all ten dependencies. A null result from the
   * module method raises a NullPointerException.
   */
  public static CloudSyncManager provide(CloudSyncManagerModule instance, Context context,
      CloudDownloadsManager downloadsManager, BookManager bookManager,
      ICloudFileManager fileManager, BookUploader bookUploader,
      BookRemovalManager bookRemovalManager, OrmLiteHelperHolder holder,
      UserSettings userSettings, ImportSyncDataManager importManager,
      ExportSyncDataManager exportManager) {
    return Preconditions.checkNotNullFromProvides(instance.provide(context, downloadsManager, bookManager, fileManager, bookUploader, bookRemovalManager, holder, userSettings, importManager, exportManager));
  }
}
