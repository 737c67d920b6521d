/*
 * Lets Dagger obtain a PreloadedBooksShelfInteractor through the module's provide method. get()
 * fetches the Context, BookManager, BookShelvesInteractor and UserSettings from their providers.
 * It passes them to the static provide, which calls the module instance and checks the result for
 * null. Nothing is cached here or in the module, so every get() yields a fresh interactor.
 * create() only bundles the module and its providers.
 */
package com.zalratec.books.di;

import android.content.Context;

import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.PreloadedBooksShelfInteractor;
import com.zalratec.books.interactors.actions.BookShelvesInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class PreloadedBooksShelfInteractorModule_ProvideFactory implements Factory<PreloadedBooksShelfInteractor> {
  public final PreloadedBooksShelfInteractorModule module;

  public final Provider<Context> contextProvider;

  public final Provider<BookManager> bookManagerProvider;

  public final Provider<BookShelvesInteractor> bookShelvesInteractorProvider;

  public final Provider<UserSettings> userSettingsProvider;

  public PreloadedBooksShelfInteractorModule_ProvideFactory(
      PreloadedBooksShelfInteractorModule module, Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider,
      Provider<BookShelvesInteractor> bookShelvesInteractorProvider,
      Provider<UserSettings> userSettingsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.bookManagerProvider = bookManagerProvider;
    this.bookShelvesInteractorProvider = bookShelvesInteractorProvider;
    this.userSettingsProvider = userSettingsProvider;
  }

  @Override
  public PreloadedBooksShelfInteractor get() {
    // The arguments follow the module method's parameter order, not the interactor constructor's.
    // The module method does the reordering.
    return provide(module, contextProvider.get(), bookManagerProvider.get(), bookShelvesInteractorProvider.get(), userSettingsProvider.get());
  }

  public static PreloadedBooksShelfInteractorModule_ProvideFactory create(
      PreloadedBooksShelfInteractorModule module, Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider,
      Provider<BookShelvesInteractor> bookShelvesInteractorProvider,
      Provider<UserSettings> userSettingsProvider) {
    return new PreloadedBooksShelfInteractorModule_ProvideFactory(module, contextProvider, bookManagerProvider, bookShelvesInteractorProvider, userSettingsProvider);
  }

  public static PreloadedBooksShelfInteractor provide(PreloadedBooksShelfInteractorModule instance,
      Context context, BookManager bookManager, BookShelvesInteractor bookShelvesInteractor,
      UserSettings userSettings) {
    // A null returned by the module throws a NullPointerException here rather than being injected.
    return Preconditions.checkNotNullFromProvides(instance.provide(context, bookManager, bookShelvesInteractor, userSettings));
  }
}
