/*
 * Supplies ReaderController by pulling a BookManager and UserSettings from their providers and
 * passing them to the module's provide method through the static provide. The factory holds no
 * instance of its own. Whether callers share one controller therefore depends on the module method
 * and the component's scope.
 */
package com.zalratec.books.di;

import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.ReaderController;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class ReaderControllerModule_ProvideFactory implements Factory<ReaderController> {
  public final ReaderControllerModule module;

  public final Provider<BookManager> bookManagerProvider;

  public final Provider<UserSettings> userSettingsProvider;

  public ReaderControllerModule_ProvideFactory(ReaderControllerModule module,
      Provider<BookManager> bookManagerProvider, Provider<UserSettings> userSettingsProvider) {
    this.module = module;
    this.bookManagerProvider = bookManagerProvider;
    this.userSettingsProvider = userSettingsProvider;
  }

  @Override
  public ReaderController get() {
    return provide(module, bookManagerProvider.get(), userSettingsProvider.get());
  }

  public static ReaderControllerModule_ProvideFactory create(ReaderControllerModule module,
      Provider<BookManager> bookManagerProvider, Provider<UserSettings> userSettingsProvider) {
    return new ReaderControllerModule_ProvideFactory(module, bookManagerProvider, userSettingsProvider);
  }

  public static ReaderController provide(ReaderControllerModule instance,
      BookManager bookManager, UserSettings userSettings) {
    // A null result from the module method throws a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provide(bookManager, userSettings));
  }
}
