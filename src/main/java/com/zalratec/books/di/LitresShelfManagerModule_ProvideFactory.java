/*
 * Turns four providers into the shelf manager by calling the module's provide method. get() reads
 * Context, BookManager, BookShelvesInteractor and UserSettings from their providers in that order.
 * It passes them to the static provide, which delegates to the module instance and rejects a null
 * result. The factory keeps no instance of its own, so any reuse comes from the Singleton scope
 * declared on the module method.
 */
package com.zalratec.books.di;

import android.content.Context;

import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.shelf.LitresShelfManager;
import com.zalratec.books.interactors.actions.BookShelvesInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class LitresShelfManagerModule_ProvideFactory implements Factory<LitresShelfManager> {
  public final LitresShelfManagerModule module;

  public final Provider<Context> contextProvider;

  public final Provider<BookManager> bookManagerProvider;

  public final Provider<BookShelvesInteractor> bookShelvesInteractorProvider;

  public final Provider<UserSettings> userSettingsProvider;

  public LitresShelfManagerModule_ProvideFactory(LitresShelfManagerModule module,
      Provider<Context> contextProvider, Provider<BookManager> bookManagerProvider,
      Provider<BookShelvesInteractor> bookShelvesInteractorProvider,
      Provider<UserSettings> userSettingsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.bookManagerProvider = bookManagerProvider;
    this.bookShelvesInteractorProvider = bookShelvesInteractorProvider;
    this.userSettingsProvider = userSettingsProvider;
  }

  @Override
  public LitresShelfManager get() {
    // Each get() asks every provider afresh, so unscoped dependencies may differ from one call to
    // the next.
    return provide(module, contextProvider.get(), bookManagerProvider.get(), bookShelvesInteractorProvider.get(), userSettingsProvider.get());
  }

  public static LitresShelfManagerModule_ProvideFactory create(LitresShelfManagerModule module,
      Provider<Context> contextProvider, Provider<BookManager> bookManagerProvider,
      Provider<BookShelvesInteractor> bookShelvesInteractorProvider,
      Provider<UserSettings> userSettingsProvider) {
    return new LitresShelfManagerModule_ProvideFactory(module, contextProvider, bookManagerProvider, bookShelvesInteractorProvider, userSettingsProvider);
  }

  public static LitresShelfManager provide(LitresShelfManagerModule instance, Context context,
      BookManager bookManager, BookShelvesInteractor bookShelvesInteractor,
      UserSettings userSettings) {
    // The module method builds a new manager on every call. If it returns null, this check throws
    // a NullPointerException instead of passing null to the caller.
    return Preconditions.checkNotNullFromProvides(instance.provide(context, bookManager, bookShelvesInteractor, userSettings));
  }
}
