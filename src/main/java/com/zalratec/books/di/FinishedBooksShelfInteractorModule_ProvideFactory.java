/*
 * Lets Dagger create a FinishedBooksShelfInteractor by resolving the Context, BookManager and
 * ShelvesManager providers and passing the results to FinishedBooksShelfInteractorModule.provide.
 * That method adds the AsyncEventManager the module was constructed with. Here the module instance
 * matters, because its field feeds every interactor built. This class does not enforce the
 * @Singleton on the module method: each direct get() builds a new interactor.
 */
package com.zalratec.books.di;

import android.content.Context;

import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.shelf.ShelvesManager;
import com.zalratec.books.interactors.actions.FinishedBooksShelfInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class FinishedBooksShelfInteractorModule_ProvideFactory implements Factory<FinishedBooksShelfInteractor> {
  public final FinishedBooksShelfInteractorModule module;

  public final Provider<Context> contextProvider;

  public final Provider<BookManager> bookManagerProvider;

  public final Provider<ShelvesManager> shelvesManagerProvider;

  public FinishedBooksShelfInteractorModule_ProvideFactory(
      FinishedBooksShelfInteractorModule module, Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider, Provider<ShelvesManager> shelvesManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.bookManagerProvider = bookManagerProvider;
    this.shelvesManagerProvider = shelvesManagerProvider;
  }

  /**
   * Providers are read in the order context, book manager, shelves manager. Any exception stops
   * the build before the module runs.
   */
  @Override
  public FinishedBooksShelfInteractor get() {
    return provide(module, contextProvider.get(), bookManagerProvider.get(), shelvesManagerProvider.get());
  }

  public static FinishedBooksShelfInteractorModule_ProvideFactory create(
      FinishedBooksShelfInteractorModule module, Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider, Provider<ShelvesManager> shelvesManagerProvider) {
    return new FinishedBooksShelfInteractorModule_ProvideFactory(module, contextProvider, bookManagerProvider, shelvesManagerProvider);
  }

  /**
   * A null from the module is rejected with a NullPointerException.
   */
  public static FinishedBooksShelfInteractor provide(FinishedBooksShelfInteractorModule instance,
      Context context, BookManager bookManager, ShelvesManager shelvesManager) {
    return Preconditions.checkNotNullFromProvides(instance.provide(context, bookManager, shelvesManager));
  }
}
