/*
 * Supplies the IFileImportSummaryRepository through
 * FileImportModule.provideFileImportSummaryRepository, with no further dependencies. The
 * FileImportInteractor and FolderShelvesInteractor factories in this package take the same
 * repository type as an input.
 */
package com.zalratec.books.di;

import com.zalratec.books.data.importfileinfo.IFileImportSummaryRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class FileImportModule_ProvideFileImportSummaryRepositoryFactory implements Factory<IFileImportSummaryRepository> {
  public final FileImportModule module;

  public FileImportModule_ProvideFileImportSummaryRepositoryFactory(FileImportModule module) {
    this.module = module;
  }

  @Override
  public IFileImportSummaryRepository get() {
    return provideFileImportSummaryRepository(module);
  }

  public static FileImportModule_ProvideFileImportSummaryRepositoryFactory create(
      FileImportModule module) {
    return new FileImportModule_ProvideFileImportSummaryRepositoryFactory(module);
  }

  /**
   * A null from the module is rejected with a NullPointerException.
   */
  public static IFileImportSummaryRepository provideFileImportSummaryRepository(
      FileImportModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideFileImportSummaryRepository());
  }
}
