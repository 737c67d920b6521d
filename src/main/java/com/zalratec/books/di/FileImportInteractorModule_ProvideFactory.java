/*
 * Builds a FileImportInteractor by passing a module instance and three dependencies to the
 * module's own provide method, and rejects a null result. The get method pulls one value from each
 * stored provider and routes them through the static provide method, so both entry points share
 * the same null check. The static create method and the constructor simply store the module and
 * providers for later calls to get.
 */
package com.zalratec.books.di;

import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.importfileinfo.IFileImportSummaryRepository;
import com.zalratec.books.interactors.FileImportInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies FileImportInteractor through the module's provide method. All providers are called on
 * every get(), so any reuse of instances depends on the providers passed in.
 */
public final class FileImportInteractorModule_ProvideFactory implements Factory<FileImportInteractor> {
  /**
   * The module whose provide method does the actual construction; it is the same object on every
   * get, so any state it holds is shared across calls.
   */
  public final FileImportInteractorModule module;

  public final Provider<BookManager> bookManagerProvider;

  public final Provider<UserSettings> userSettingsProvider;

  public final Provider<IFileImportSummaryRepository> summaryRepositoryProvider;

  public FileImportInteractorModule_ProvideFactory(
      FileImportInteractorModule module,
      Provider<BookManager> bookManagerProvider,
      Provider<UserSettings> userSettingsProvider,
      Provider<IFileImportSummaryRepository> summaryRepositoryProvider) {
    this.module = module;
    this.bookManagerProvider = bookManagerProvider;
    this.userSettingsProvider = userSettingsProvider;
    this.summaryRepositoryProvider = summaryRepositoryProvider;
  }

  @Override
  public FileImportInteractor get() {
    // Providers are queried in argument order: bookManager, userSettings, then the summary repository.
    return provide(module, bookManagerProvider.get(), userSettingsProvider.get(), summaryRepositoryProvider.get());
  }

  /**
   * Returns a new factory on each call and caches nothing, so two calls with the same arguments
   * give two separate factories.
   */
  public static FileImportInteractorModule_ProvideFactory create(
      FileImportInteractorModule module,
      Provider<BookManager> bookManagerProvider,
      Provider<UserSettings> userSettingsProvider,
      Provider<IFileImportSummaryRepository> summaryRepositoryProvider) {
    return new FileImportInteractorModule_ProvideFactory(
        module, bookManagerProvider, userSettingsProvider, summaryRepositoryProvider);
  }

  /**
   * Callable without a factory instance, for example with dependencies already in hand; get relies
   * on it so that its null check also covers that path.
   */
  public static FileImportInteractor provide(
      FileImportInteractorModule instance,
      BookManager bookManager,
      UserSettings userSettings,
      IFileImportSummaryRepository summaryRepository) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message, so
    // callers never receive null from get or provide.
    return Preconditions.checkNotNull(
        instance.provide(bookManager, userSettings, summaryRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
