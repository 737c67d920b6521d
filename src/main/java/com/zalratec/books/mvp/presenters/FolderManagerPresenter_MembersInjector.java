/*
 * Fills five fields of an existing FolderManagerPresenter under Dagger's MembersInjector contract:
 * book manager, user settings, application context, file manager interactor and folder shelves
 * interactor. Providers for all five are stored at construction through the constructor or create.
 * injectMembers then pulls one value from each provider and routes it through a matching static
 * method. Each static method writes its argument directly to the presenter field named in its
 * annotation. The static methods also work on their own when the caller already holds a
 * dependency.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.FileManagerInteractor;
import com.zalratec.books.interactors.actions.FolderShelvesInteractor;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class FolderManagerPresenter_MembersInjector implements MembersInjector<FolderManagerPresenter> {
  public final Provider<BookManager> bookManagerProvider;

  public final Provider<UserSettings> userSettingsProvider;

  public final Provider<Context> appContextProvider;

  public final Provider<FileManagerInteractor> fileManagerInteractorProvider;

  public final Provider<FolderShelvesInteractor> folderShelvesInteractorProvider;

  public FolderManagerPresenter_MembersInjector(Provider<BookManager> bookManagerProvider,
      Provider<UserSettings> userSettingsProvider, Provider<Context> appContextProvider,
      Provider<FileManagerInteractor> fileManagerInteractorProvider,
      Provider<FolderShelvesInteractor> folderShelvesInteractorProvider) {
    this.bookManagerProvider = bookManagerProvider;
    this.userSettingsProvider = userSettingsProvider;
    this.appContextProvider = appContextProvider;
    this.fileManagerInteractorProvider = fileManagerInteractorProvider;
    this.folderShelvesInteractorProvider = folderShelvesInteractorProvider;
  }

  public static MembersInjector<FolderManagerPresenter> create(
      Provider<BookManager> bookManagerProvider, Provider<UserSettings> userSettingsProvider,
      Provider<Context> appContextProvider,
      Provider<FileManagerInteractor> fileManagerInteractorProvider,
      Provider<FolderShelvesInteractor> folderShelvesInteractorProvider) {
    return new FolderManagerPresenter_MembersInjector(bookManagerProvider, userSettingsProvider, appContextProvider, fileManagerInteractorProvider, folderShelvesInteractorProvider);
  }

  /**
   * Runs after the presenter is constructed, so the presenter's constructor cannot rely on any of
   * these fields. The fields are written in the order listed. An exception from any provider
   * leaves the later fields unset.
   */
  @Override
  public void injectMembers(FolderManagerPresenter instance) {
    injectBookManager(instance, bookManagerProvider.get());
    injectUserSettings(instance, userSettingsProvider.get());
    injectAppContext(instance, appContextProvider.get());
    injectFileManagerInteractor(instance, fileManagerInteractorProvider.get());
    injectFolderShelvesInteractor(instance, folderShelvesInteractorProvider.get());
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.FolderManagerPresenter.bookManager")
  public static void injectBookManager(FolderManagerPresenter instance, BookManager bookManager) {
    instance.bookManager = bookManager;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.FolderManagerPresenter.userSettings")
  public static void injectUserSettings(FolderManagerPresenter instance, UserSettings userSettings) {
    instance.userSettings = userSettings;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.FolderManagerPresenter.appContext")
  public static void injectAppContext(FolderManagerPresenter instance, Context appContext) {
    instance.appContext = appContext;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.FolderManagerPresenter.fileManagerInteractor")
  public static void injectFileManagerInteractor(FolderManagerPresenter instance,
      FileManagerInteractor fileManagerInteractor) {
    instance.fileManagerInteractor = fileManagerInteractor;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.FolderManagerPresenter.folderShelvesInteractor")
  public static void injectFolderShelvesInteractor(FolderManagerPresenter instance,
      FolderShelvesInteractor folderShelvesInteractor) {
    // Stored as given; this method does not check for null.
    instance.folderShelvesInteractor = folderShelvesInteractor;
  }
}
