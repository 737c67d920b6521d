/*
 * Builds the MissingBookFilesResolverInteractor once per module instance and returns the cached
 * one afterwards. get() pulls Context, BookManager, BookShelvesInteractor and UserSettings from
 * their providers. The static provide wraps a FileSearcher in a BookFilesSearcher and combines
 * that with the book manager's local storage and the settings into a MissingBookFilesResolver. It
 * passes the resolver, a storage-permission check and the module's AsyncEventManager into the
 * interactor. The module's AsyncEventManager must be set through its constructor before the first
 * call.
 */
package com.zalratec.books.di;

import android.content.Context;

import com.zalratec.books.common.rxpermissions.RxPermissionHelper;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.actions.BookShelvesInteractor;
import com.zalratec.books.interactors.missingfiles.BookFilesSearcher;
import com.zalratec.books.interactors.missingfiles.MissingBookFilesResolver;
import com.zalratec.books.interactors.missingfiles.MissingBookFilesResolverInteractor;
import com.zalratec.books.utils.files.FileSearcher;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class ResolveMissingBookFilesInteractorModule_ProvideFactory implements Factory<MissingBookFilesResolverInteractor> {
  public final ResolveMissingBookFilesInteractorModule module;

  public final Provider<Context> contextProvider;

  public final Provider<BookManager> bookManagerProvider;

  public final Provider<BookShelvesInteractor> bookShelvesInteractorProvider;

  public final Provider<UserSettings> userSettingsProvider;

  public ResolveMissingBookFilesInteractorModule_ProvideFactory(
      ResolveMissingBookFilesInteractorModule module, Provider<Context> contextProvider,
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
  public MissingBookFilesResolverInteractor get() {
    return provide(module, contextProvider.get(), bookManagerProvider.get(), bookShelvesInteractorProvider.get(), userSettingsProvider.get());
  }

  public static ResolveMissingBookFilesInteractorModule_ProvideFactory create(
      ResolveMissingBookFilesInteractorModule module, Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider,
      Provider<BookShelvesInteractor> bookShelvesInteractorProvider,
      Provider<UserSettings> userSettingsProvider) {
    return new ResolveMissingBookFilesInteractorModule_ProvideFactory(module, contextProvider, bookManagerProvider, bookShelvesInteractorProvider, userSettingsProvider);
  }

  public static MissingBookFilesResolverInteractor provide(
      ResolveMissingBookFilesInteractorModule instance, Context context, BookManager bookManager,
      BookShelvesInteractor bookShelvesInteractor, UserSettings userSettings) {
    // Only the first call builds this object graph. Later calls ignore their arguments, including
    // a different Context, and return the stored interactor.
    if (instance.missingBookFilesResolverInteractor == null) {
      final FileSearcher fileSearcher = new FileSearcher();
      final BookFilesSearcher bookFilesSearcher = new BookFilesSearcher(fileSearcher);
      // The permission check goes in as a lambda, so it runs each time the interactor invokes it,
      // not once here. It keeps the Context from the first call.
      instance.missingBookFilesResolverInteractor = new MissingBookFilesResolverInteractor(
          context, bookManager, bookShelvesInteractor, userSettings,
          () -> RxPermissionHelper.isStoragePermissionsGranted(context),
          new MissingBookFilesResolver(bookManager.getLocalStorage(), userSettings, bookFilesSearcher),
          instance.asyncEventManager);
    }
    // The branch above guarantees the field is set, so this check passes.
    return Preconditions.checkNotNullFromProvides(instance.missingBookFilesResolverInteractor);
  }
}
