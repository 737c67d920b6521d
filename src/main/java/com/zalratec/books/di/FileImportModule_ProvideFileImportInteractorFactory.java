/*
 * Builds a FileImportInteractor from a BookManager, UserSettings and an
 * IFileImportSummaryRepository by calling FileImportModule.provideFileImportInteractor. The three
 * dependencies come from providers that are only stored at construction and are read on each
 * get(). The repository type is the one that
 * FileImportModule_ProvideFileImportSummaryRepositoryFactory supplies, so both factories call into
 * the same module class.
 */
package com.zalratec.books.di;

import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.importfileinfo.IFileImportSummaryRepository;
import com.zalratec.books.interactors.FileImportInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class FileImportModule_ProvideFileImportInteractorFactory implements Factory<FileImportInteractor> {
  public final FileImportModule module;

  public final Provider<BookManager> bookManagerProvider;

  public final Provider<UserSettings> userSettingsProvider;

  public final Provider<IFileImportSummaryRepository> summaryRepositoryProvider;

  public FileImportModule_ProvideFileImportInteractorFactory(FileImportModule module,
      Provider<BookManager> bookManagerProvider, Provider<UserSettings> userSettingsProvider,
      Provider<IFileImportSummaryRepository> summaryRepositoryProvider) {
    this.module = module;
    this.bookManagerProvider = bookManagerProvider;
    this.userSettingsProvider = userSettingsProvider;
    this.summaryRepositoryProvider = summaryRepositoryProvider;
  }

  /**
   * Providers are read in the order book manager, user settings, summary repository. Nothing is
   * cached, so each call returns whatever the module produces for a fresh set of lookups.
   */
  @Override
  public FileImportInteractor get() {
    return provideFileImportInteractor(module, bookManagerProvider.get(), userSettingsProvider.get(), summaryRepositoryProvider.get());
  }

  public static FileImportModule_ProvideFileImportInteractorFactory create(FileImportModule module,
      Provider<BookManager> bookManagerProvider, Provider<UserSettings> userSettingsProvider,
      Provider<IFileImportSummaryRepository> summaryRepositoryProvider) {
    return new FileImportModule_ProvideFileImportInteractorFactory(module, bookManagerProvider, userSettingsProvider, summaryRepositoryProvider);
  }

  /**
   * Throws a NullPointerException when the module method returns null.
   */
  public static FileImportInteractor provideFileImportInteractor(FileImportModule instance,
      BookManager bookManager, UserSettings userSettings,
      IFileImportSummaryRepository summaryRepository) {
    return Preconditions.checkNotNullFromProvides(instance.provideFileImportInteractor(bookManager, userSettings, summaryRepository));
  }
}
