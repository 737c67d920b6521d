/*
 * Produces a BookDataLoaderInteractor wired to a BookManager. get() fetches the manager from its
 * provider at that moment, and the static provide builds a new interactor around it on each call.
 */
package com.zalratec.books.di;

import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.actions.BookDataLoaderInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BookDataLoaderInteractorModule_ProvideFactory implements Factory<BookDataLoaderInteractor> {
  public final BookDataLoaderInteractorModule module;

  public final Provider<BookManager> bookManagerProvider;

  public BookDataLoaderInteractorModule_ProvideFactory(BookDataLoaderInteractorModule module,
      Provider<BookManager> bookManagerProvider) {
    this.module = module;
    this.bookManagerProvider = bookManagerProvider;
  }

  @Override
  public BookDataLoaderInteractor get() {
    // The provider is read here rather than in the constructor, so no BookManager is created until
    // an interactor is actually needed.
    return provide(module, bookManagerProvider.get());
  }

  public static BookDataLoaderInteractorModule_ProvideFactory create(
      BookDataLoaderInteractorModule module, Provider<BookManager> bookManagerProvider) {
    return new BookDataLoaderInteractorModule_ProvideFactory(module, bookManagerProvider);
  }

  // Static, so the component can call it directly with a manager it has already obtained.
  public static BookDataLoaderInteractor provide(BookDataLoaderInteractorModule instance,
      BookManager bookManager) {
    return Preconditions.checkNotNullFromProvides(new BookDataLoaderInteractor(bookManager));
  }
}
