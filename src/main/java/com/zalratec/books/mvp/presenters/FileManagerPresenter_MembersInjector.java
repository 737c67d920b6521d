/*
 * Fills six injectable fields of an existing FileManagerPresenter under Dagger's MembersInjector
 * contract. The constructor or the static create method stores providers for the book manager,
 * user settings, application context, file manager controller, file import interactor and file
 * manager interactor. injectMembers pulls one value from each provider and passes it to the
 * matching static method. Each static method assigns its argument directly to the presenter field
 * named in its annotation. Because these methods are public and static, a caller holding a ready
 * dependency can set a single field without the providers.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.FileImportInteractor;
import com.zalratec.books.interactors.FileManagerInteractor;
import com.zalratec.books.interactors.filemanager.FileManagerController;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class FileManagerPresenter_MembersInjector implements MembersInjector<FileManagerPresenter> {
  public final Provider<BookManager> bookManagerProvider;

  public final Provider<UserSettings> userSettingsProvider;

  public final Provider<Context> appContextProvider;

  public final Provider<FileManagerController> fileManagerControllerProvider;

  public final Provider<FileImportInteractor> fileImportInteractorProvider;

  public final Provider<FileManagerInteractor> fileManagerInteractorProvider;

  public FileManagerPresenter_MembersInjector(Provider<BookManager> bookManagerProvider,
      Provider<UserSettings> userSettingsProvider, Provider<Context> appContextProvider,
      Provider<FileManagerController> fileManagerControllerProvider,
      Provider<FileImportInteractor> fileImportInteractorProvider,
      Provider<FileManagerInteractor> fileManagerInteractorProvider) {
    this.bookManagerProvider = bookManagerProvider;
    this.userSettingsProvider = userSettingsProvider;
    this.appContextProvider = appContextProvider;
    this.fileManagerControllerProvider = fileManagerControllerProvider;
    this.fileImportInteractorProvider = fileImportInteractorProvider;
    this.fileManagerInteractorProvider = fileManagerInteractorProvider;
  }

  /**
   * Same as the constructor, but returns the injector as the MembersInjector interface type.
   */
  public static MembersInjector<FileManagerPresenter> create(
      Provider<BookManager> bookManagerProvider, Provider<UserSettings> userSettingsProvider,
      Provider<Context> appContextProvider,
      Provider<FileManagerController> fileManagerControllerProvider,
      Provider<FileImportInteractor> fileImportInteractorProvider,
      Provider<FileManagerInteractor> fileManagerInteractorProvider) {
    return new FileManagerPresenter_MembersInjector(bookManagerProvider, userSettingsProvider, appContextProvider, fileManagerControllerProvider, fileImportInteractorProvider, fileManagerInteractorProvider);
  }

  /**
   * The presenter must already be constructed. This method only writes fields, so anything the
   * presenter reads in its own constructor is still unset then. Each provider's get runs once per
   * call, in the order shown. If one throws, every field after it stays unset.
   */
  @Override
  public void injectMembers(FileManagerPresenter instance) {
    injectBookManager(instance, bookManagerProvider.get());
    injectUserSettings(instance, userSettingsProvider.get());
    injectAppContext(instance, appContextProvider.get());
    injectFileManagerController(instance, fileManagerControllerProvider.get());
    injectFileImportInteractor(instance, fileImportInteractorProvider.get());
    injectFileManagerInteractor(instance, fileManagerInteractorProvider.get());
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.FileManagerPresenter.bookManager")
  public static void injectBookManager(FileManagerPresenter instance, BookManager bookManager) {
    // The argument is stored as given, with no null check here.
    instance.bookManager = bookManager;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.FileManagerPresenter.userSettings")
  public static void injectUserSettings(FileManagerPresenter instance, UserSettings userSettings) {
    instance.userSettings = userSettings;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.FileManagerPresenter.appContext")
  public static void injectAppContext(FileManagerPresenter instance, Context appContext) {
    instance.appContext = appContext;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.FileManagerPresenter.fileManagerController")
  public static void injectFileManagerController(FileManagerPresenter instance,
      FileManagerController fileManagerController) {
    instance.fileManagerController = fileManagerController;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.FileManagerPresenter.fileImportInteractor")
  public static void injectFileImportInteractor(FileManagerPresenter instance,
      FileImportInteractor fileImportInteractor) {
    instance.fileImportInteractor = fileImportInteractor;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.FileManagerPresenter.fileManagerInteractor")
  public static void injectFileManagerInteractor(FileManagerPresenter instance,
      FileManagerInteractor fileManagerInteractor) {
    instance.fileManagerInteractor = fileManagerInteractor;
  }
}
