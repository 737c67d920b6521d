/*
 * Resolves the six inputs of FolderShelvesInteractorModule.provide from stored providers and calls
 * that method on each get(). The constructor and create() only record the providers, so no
 * dependency is obtained before get(), including the FileImportInteractor and
 * DeleteBookInteractor. The static provide is the one place that reaches the module and checks its
 * result for null. The factory keeps no instance and does not enforce the @Singleton on the module
 * method, so each direct get() produces a new interactor.
 */
package com.zalratec.books.di;

import android.content.Context;

import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.importfileinfo.IFileImportSummaryRepository;
import com.zalratec.books.data.shelf.ShelvesManager;
import com.zalratec.books.interactors.FileImportInteractor;
import com.zalratec.books.interactors.actions.FolderShelvesInteractor;
import com.zalratec.books.interactors.actions.delete.DeleteBookInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class FolderShelvesInteractorModule_ProvideFactory implements Factory<FolderShelvesInteractor> {
  public final FolderShelvesInteractorModule module;

  public final Provider<Context> contextProvider;

  public final Provider<BookManager> bookManagerProvider;

  public final Provider<ShelvesManager> shelvesManagerProvider;

  public final Provider<FileImportInteractor> fileImportInteractorProvider;

  public final Provider<DeleteBookInteractor> deleteBookInteractorProvider;

  public final Provider<IFileImportSummaryRepository> summaryRepositoryProvider;

  /**
   * Only stores references; none of the six providers is invoked here.
   */
  public FolderShelvesInteractorModule_ProvideFactory(FolderShelvesInteractorModule module,
      Provider<Context> contextProvider, Provider<BookManager> bookManagerProvider,
      Provider<ShelvesManager> shelvesManagerProvider,
      Provider<FileImportInteractor> fileImportInteractorProvider,
      Provider<DeleteBookInteractor> deleteBookInteractorProvider,
      Provider<IFileImportSummaryRepository> summaryRepositoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.bookManagerProvider = bookManagerProvider;
    this.shelvesManagerProvider = shelvesManagerProvider;
    this.fileImportInteractorProvider = fileImportInteractorProvider;
    this.deleteBookInteractorProvider = deleteBookInteractorProvider;
    this.summaryRepositoryProvider = summaryRepositoryProvider;
  }

  /**
   * Providers are called left to right: context, book manager, shelves manager, file import
   * interactor, delete interactor, summary repository. If any of them throws, the rest are skipped
   * and the module is not called.
   */
  @Override
  public FolderShelvesInteractor get() {
    return provide(module, contextProvider.get(), bookManagerProvider.get(), shelvesManagerProvider.get(), fileImportInteractorProvider.get(), deleteBookInteractorProvider.get(), summaryRepositoryProvider.get());
  }

  /**
   * Same parameters and order as the constructor, which it calls directly.
   */
  public static FolderShelvesInteractorModule_ProvideFactory create(
      FolderShelvesInteractorModule module, Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider, Provider<ShelvesManager> shelvesManagerProvider,
      Provider<FileImportInteractor> fileImportInteractorProvider,
      Provider<DeleteBookInteractor> deleteBookInteractorProvider,
      Provider<IFileImportSummaryRepository> summaryRepositoryProvider) {
    return new FolderShelvesInteractorModule_ProvideFactory(module, contextProvider, bookManagerProvider, shelvesManagerProvider, fileImportInteractorProvider, deleteBookInteractorProvider, summaryRepositoryProvider);
  }

  /**
   * A null from the module surfaces here as a NullPointerException.
   */
  public static FolderShelvesInteractor provide(FolderShelvesInteractorModule instance,
      Context context, BookManager bookManager, ShelvesManager shelvesManager,
      FileImportInteractor fileImportInteractor, DeleteBookInteractor deleteBookInteractor,
      IFileImportSummaryRepository summaryRepository) {
    return Preconditions.checkNotNullFromProvides(instance.provide(context, bookManager, shelvesManager, fileImportInteractor, deleteBookInteractor, summaryRepository));
  }
}
