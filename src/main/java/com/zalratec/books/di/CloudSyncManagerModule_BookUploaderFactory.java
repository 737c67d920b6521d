/*
 * Supplies BookUploader instances by passing a Context, an ICloudFileManager and a BookManager to
 * CloudSyncManagerModule.bookUploader. The providers are only recorded at construction and are
 * read inside get(), so building the factory never creates its dependencies. The static
 * bookUploader is the one path to the module method, and get() uses it too.
 */
package com.zalratec.books.di;

import android.content.Context;

import com.zalratec.books.cloud.BookUploader;
import com.zalratec.books.cloud.ICloudFileManager;
import com.zalratec.books.data.book.BookManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class CloudSyncManagerModule_BookUploaderFactory implements Factory<BookUploader> {
  public final CloudSyncManagerModule module;

  public final Provider<Context> contextProvider;

  public final Provider<ICloudFileManager> fileManagerProvider;

  public final Provider<BookManager> bookManagerProvider;

  public CloudSyncManagerModule_BookUploaderFactory(CloudSyncManagerModule module,
      Provider<Context> contextProvider, Provider<ICloudFileManager> fileManagerProvider,
      Provider<BookManager> bookManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.fileManagerProvider = fileManagerProvider;
    this.bookManagerProvider = bookManagerProvider;
  }

  /**
   * Providers are resolved left to right: context, file manager, book manager. If one throws, the
   * later ones are not asked and the module is never called.
   */
  @Override
  public BookUploader get() {
    return bookUploader(module, contextProvider.get(), fileManagerProvider.get(), bookManagerProvider.get());
  }

  public static CloudSyncManagerModule_BookUploaderFactory create(CloudSyncManagerModule module,
      Provider<Context> contextProvider, Provider<ICloudFileManager> fileManagerProvider,
      Provider<BookManager> bookManagerProvider) {
    return new CloudSyncManagerModule_BookUploaderFactory(module, contextProvider, fileManagerProvider, bookManagerProvider);
  }

  /**
   * A null from the module method fails here with a NullPointerException instead of being
   * injected.
   */
  public static BookUploader bookUploader(CloudSyncManagerModule instance, Context context,
      ICloudFileManager fileManager, BookManager bookManager) {
    return Preconditions.checkNotNullFromProvides(instance.bookUploader(context, fileManager, bookManager));
  }
}
