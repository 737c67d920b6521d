/*
 * Dagger factory for AppInitializerInteractorImpl. It keeps one Provider for each constructor
 * argument: the context, the book manager, the preloaded-shelf interactor, the finished-shelf
 * interactor and the init status holder. On each get() it asks every provider for a value and
 * hands the five values, in that order, to the static newInstance, which calls the constructor.
 * create() wraps the given providers in a new factory. newInstance can be called directly when the
 * dependencies are already at hand.
 */
package com.zalratec.books.interactors;

import android.content.Context;

import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.actions.FinishedBooksShelfInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class AppInitializerInteractorImpl_Factory implements Factory<AppInitializerInteractorImpl> {
  public final Provider<Context> contextProvider;

  public final Provider<BookManager> bookManagerProvider;

  public final Provider<PreloadedBooksShelfInteractor> preloadedShelfInteractorProvider;

  public final Provider<FinishedBooksShelfInteractor> finishedShelfInteractorProvider;

  public final Provider<AppInitStatusHolder> statusHolderProvider;

  public AppInitializerInteractorImpl_Factory(Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider,
      Provider<PreloadedBooksShelfInteractor> preloadedShelfInteractorProvider,
      Provider<FinishedBooksShelfInteractor> finishedShelfInteractorProvider,
      Provider<AppInitStatusHolder> statusHolderProvider) {
    this.contextProvider = contextProvider;
    this.bookManagerProvider = bookManagerProvider;
    this.preloadedShelfInteractorProvider = preloadedShelfInteractorProvider;
    this.finishedShelfInteractorProvider = finishedShelfInteractorProvider;
    this.statusHolderProvider = statusHolderProvider;
  }

  @Override
  public AppInitializerInteractorImpl get() {
    // The providers are queried on every get(), so each call may receive fresh dependencies,
    // depending on each provider's scope. The argument order must match both newInstance and the
    // constructor.
    return newInstance(contextProvider.get(), bookManagerProvider.get(), preloadedShelfInteractorProvider.get(), finishedShelfInteractorProvider.get(), statusHolderProvider.get());
  }

  public static AppInitializerInteractorImpl_Factory create(Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider,
      Provider<PreloadedBooksShelfInteractor> preloadedShelfInteractorProvider,
      Provider<FinishedBooksShelfInteractor> finishedShelfInteractorProvider,
      Provider<AppInitStatusHolder> statusHolderProvider) {
    // Unlike the holder-based factory for AppInitStatusHolderImpl, each call here returns a new
    // factory.
    return new AppInitializerInteractorImpl_Factory(contextProvider, bookManagerProvider, preloadedShelfInteractorProvider, finishedShelfInteractorProvider, statusHolderProvider);
  }

  public static AppInitializerInteractorImpl newInstance(Context context,
      BookManager bookManager, PreloadedBooksShelfInteractor preloadedShelfInteractor,
      FinishedBooksShelfInteractor finishedShelfInteractor, AppInitStatusHolder statusHolder) {
    return new AppInitializerInteractorImpl(context, bookManager, preloadedShelfInteractor, finishedShelfInteractor, statusHolder);
  }
}
