/*
 * Supplies LibraryBookListInteractor to Dagger by building it once from a BookManager and an
 * IApiHelper and caching it on the module instance. get() pulls both dependencies from their
 * providers. It then hands them, with the module, to the static provideLibraryBookListInteractor,
 * which does the caching and the null check. create() only bundles the module and the two
 * providers into a factory.
 */
package com.zalratec.books.di;

import com.zalratec.books.api.IApiHelper;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.LibraryBookListInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class LibraryBookListInteractorModule_ProvideLibraryBookListInteractorFactory implements Factory<LibraryBookListInteractor> {
  public final LibraryBookListInteractorModule module;

  public final Provider<BookManager> bookManagerProvider;

  public final Provider<IApiHelper> apiHelperProvider;

  public LibraryBookListInteractorModule_ProvideLibraryBookListInteractorFactory(
      LibraryBookListInteractorModule module, Provider<BookManager> bookManagerProvider,
      Provider<IApiHelper> apiHelperProvider) {
    this.module = module;
    this.bookManagerProvider = bookManagerProvider;
    this.apiHelperProvider = apiHelperProvider;
  }

  @Override
  public LibraryBookListInteractor get() {
    // Both providers are queried on every call, even after the cached interactor has made their
    // values unused.
    return provideLibraryBookListInteractor(module, bookManagerProvider.get(), apiHelperProvider.get());
  }

  public static LibraryBookListInteractorModule_ProvideLibraryBookListInteractorFactory create(
      LibraryBookListInteractorModule module, Provider<BookManager> bookManagerProvider,
      Provider<IApiHelper> apiHelperProvider) {
    return new LibraryBookListInteractorModule_ProvideLibraryBookListInteractorFactory(module, bookManagerProvider, apiHelperProvider);
  }

  public static LibraryBookListInteractor provideLibraryBookListInteractor(
      LibraryBookListInteractorModule module, BookManager bookManager, IApiHelper apiHelper) {
    // Only the first call's bookManager and apiHelper are used. Later calls return the same object
    // whatever arguments they pass, until module.libraryBookListInteractor is set back to null.
    if (module.libraryBookListInteractor == null) {
      module.libraryBookListInteractor = new LibraryBookListInteractor(bookManager, apiHelper);
    }
    // checkNotNullFromProvides throws a NullPointerException on null. After the branch above the
    // field already holds an interactor, so the check passes.
    return Preconditions.checkNotNullFromProvides(module.libraryBookListInteractor);
  }
}
