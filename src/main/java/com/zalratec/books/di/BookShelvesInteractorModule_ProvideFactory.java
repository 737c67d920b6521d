/*
 * Wraps BookShelvesInteractorModule.provide as a Factory. get() fetches the shelves manager and
 * then the user settings from their providers and passes them to the module method, whose result
 * is checked for null.
 */
package com.zalratec.books.di;

import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.shelf.ShelvesManager;
import com.zalratec.books.interactors.actions.BookShelvesInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BookShelvesInteractorModule_ProvideFactory implements Factory<BookShelvesInteractor> {
  public final BookShelvesInteractorModule module;

  public final Provider<ShelvesManager> shelvesManagerProvider;

  public final Provider<UserSettings> userSettingsProvider;

  public BookShelvesInteractorModule_ProvideFactory(BookShelvesInteractorModule module,
      Provider<ShelvesManager> shelvesManagerProvider,
      Provider<UserSettings> userSettingsProvider) {
    this.module = module;
    this.shelvesManagerProvider = shelvesManagerProvider;
    this.userSettingsProvider = userSettingsProvider;
  }

  @Override
  public BookShelvesInteractor get() {
    // This factory keeps no instance. Single-instance behaviour for the @Singleton binding has to
    // come from the component wrapping this factory, so calling get() here twice builds two
    // interactors.
    return provide(module, shelvesManagerProvider.get(), userSettingsProvider.get());
  }

  public static BookShelvesInteractorModule_ProvideFactory create(BookShelvesInteractorModule module,
      Provider<ShelvesManager> shelvesManagerProvider,
      Provider<UserSettings> userSettingsProvider) {
    return new BookShelvesInteractorModule_ProvideFactory(module, shelvesManagerProvider, userSettingsProvider);
  }

  public static BookShelvesInteractor provide(BookShelvesInteractorModule instance,
      ShelvesManager shelvesManager, UserSettings userSettings) {
    // Unlike most factories in this package, this one goes through the module instance, because
    // construction happens in the module's provide method.
    return Preconditions.checkNotNullFromProvides(instance.provide(shelvesManager, userSettings));
  }
}
