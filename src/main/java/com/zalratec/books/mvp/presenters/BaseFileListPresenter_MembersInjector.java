/*
 * Fills the five injectable fields of a BaseFileListPresenter for any view type that extends
 * IFileListView. The type parameter only carries the presenter's view type through, so one
 * injector class serves every specialisation. None of the injected dependencies depend on that
 * type. injectMembers resolves each provider on every call and passes the value to a static
 * generic method that assigns the field directly, in declaration order.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.FileManagerInteractor;
import com.zalratec.books.interactors.filemanager.FileManagerController;
import com.zalratec.books.mvp.views.IFileListView;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class BaseFileListPresenter_MembersInjector<IFileListViewChild extends IFileListView> implements MembersInjector<BaseFileListPresenter<IFileListViewChild>> {
  public final Provider<BookManager> bookManagerProvider;

  public final Provider<UserSettings> userSettingsProvider;

  public final Provider<Context> appContextProvider;

  public final Provider<FileManagerInteractor> fileManagerInteractorProvider;

  public final Provider<FileManagerController> fileManagerControllerProvider;

  /**
   * Stores the five providers without resolving or null-checking them. A null provider fails only
   * when injectMembers calls get.
   */
  public BaseFileListPresenter_MembersInjector(Provider<BookManager> bookManagerProvider,
      Provider<UserSettings> userSettingsProvider, Provider<Context> appContextProvider,
      Provider<FileManagerInteractor> fileManagerInteractorProvider,
      Provider<FileManagerController> fileManagerControllerProvider) {
    this.bookManagerProvider = bookManagerProvider;
    this.userSettingsProvider = userSettingsProvider;
    this.appContextProvider = appContextProvider;
    this.fileManagerInteractorProvider = fileManagerInteractorProvider;
    this.fileManagerControllerProvider = fileManagerControllerProvider;
  }

  public static <IFileListViewChild extends IFileListView> MembersInjector<BaseFileListPresenter<IFileListViewChild>> create(
      Provider<BookManager> bookManagerProvider, Provider<UserSettings> userSettingsProvider,
      Provider<Context> appContextProvider,
      Provider<FileManagerInteractor> fileManagerInteractorProvider,
      Provider<FileManagerController> fileManagerControllerProvider) {
    // The type argument comes from the call site. The five providers are passed unchanged and in
    // the same order.
    return new BaseFileListPresenter_MembersInjector<IFileListViewChild>(bookManagerProvider, userSettingsProvider, appContextProvider, fileManagerInteractorProvider, fileManagerControllerProvider);
  }

  @Override
  public void injectMembers(BaseFileListPresenter<IFileListViewChild> instance) {
    // All five providers are read on each call, so a repeated injection overwrites the fields with
    // whatever the providers return at that time.
    injectBookManager(instance, bookManagerProvider.get());
    injectUserSettings(instance, userSettingsProvider.get());
    injectAppContext(instance, appContextProvider.get());
    injectFileManagerInteractor(instance, fileManagerInteractorProvider.get());
    injectFileManagerController(instance, fileManagerControllerProvider.get());
  }

  /**
   * Each static method declares its own type parameter, so it can be called without an injector
   * instance for a presenter of any view type.
   */
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.BaseFileListPresenter.bookManager")
  public static <IFileListViewChild extends IFileListView> void injectBookManager(
      BaseFileListPresenter<IFileListViewChild> instance, BookManager bookManager) {
    instance.bookManager = bookManager;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.BaseFileListPresenter.userSettings")
  public static <IFileListViewChild extends IFileListView> void injectUserSettings(
      BaseFileListPresenter<IFileListViewChild> instance, UserSettings userSettings) {
    instance.userSettings = userSettings;
  }

  /**
   * Stores the provided Context as is, with no null check, in a field that cannot be private
   * because this package writes it.
   */
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.BaseFileListPresenter.appContext")
  public static <IFileListViewChild extends IFileListView> void injectAppContext(
      BaseFileListPresenter<IFileListViewChild> instance, Context appContext) {
    instance.appContext = appContext;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.BaseFileListPresenter.fileManagerInteractor")
  public static <IFileListViewChild extends IFileListView> void injectFileManagerInteractor(
      BaseFileListPresenter<IFileListViewChild> instance,
      FileManagerInteractor fileManagerInteractor) {
    instance.fileManagerInteractor = fileManagerInteractor;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.BaseFileListPresenter.fileManagerController")
  public static <IFileListViewChild extends IFileListView> void injectFileManagerController(
      BaseFileListPresenter<IFileListViewChild> instance,
      FileManagerController fileManagerController) {
    // Last assignment. If any earlier provider throws, this field stays unset for that call.
    instance.fileManagerController = fileManagerController;
  }
}
