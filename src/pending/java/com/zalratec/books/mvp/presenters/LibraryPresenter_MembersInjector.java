/*
 * Fills the dependency fields of a LibraryPresenter from fourteen Dagger providers. The
 * constructor, reached through create, stores one provider per dependency. injectMembers then asks
 * each provider for a value and hands it to the matching static inject method, which assigns it
 * straight to the presenter's field. The static inject methods can also be called on their own to
 * set a single field. Between injections, the only state kept is the stored providers.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.api.CachedServerBooks;
import com.zalratec.books.api.ServerSearchBookInteractor;
import com.zalratec.books.cloud.CloudSyncManager;
import com.zalratec.books.common.IAsyncEventPublisher;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.actions.BookDownloadInteractor;
import com.zalratec.books.interactors.actions.BookShelvesInteractor;
import com.zalratec.books.interactors.actions.FinishedBooksShelfInteractor;
import com.zalratec.books.interactors.actions.FolderShelvesInteractor;
import com.zalratec.books.interactors.actions.delete.DeleteBookInteractor;
import com.zalratec.books.utils.FirstRevealContentManager;
import com.zalratec.books.utils.StatisticsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Implements Dagger's MembersInjector for field injection. The LibraryPresenter must already exist
 * and is then passed to injectMembers; its constructor plays no part in filling these fields.
 */
public final class LibraryPresenter_MembersInjector implements MembersInjector<LibraryPresenter> {
  /**
   * Providers are stored instead of resolved values, so each injectMembers call fetches values
   * again through get(). Whether that gives new or shared objects depends on how each provider is
   * scoped.
   */
  private final Provider<BookShelvesInteractor> bookShelvesInteractorProvider;

  private final Provider<FinishedBooksShelfInteractor> finishedBooksShelfInteractorProvider;

  private final Provider<FirstRevealContentManager> firstRevealContentManagerProvider;

  /**
   * Supplies the value assigned to appContext; this class does not check which kind of Context the
   * provider returns.
   */
  private final Provider<Context> appContextProvider;

  private final Provider<BookManager> bookManagerProvider;

  private final Provider<StatisticsHelper> statisticsHelperProvider;

  private final Provider<UserSettings> userSettingsProvider;

  private final Provider<ServerSearchBookInteractor> serverSearchInteractorProvider;

  private final Provider<CachedServerBooks> cachedServerBooksProvider;

  private final Provider<FolderShelvesInteractor> folderShelvesInteractorProvider;

  private final Provider<CloudSyncManager> cloudSyncManagerProvider;

  private final Provider<BookDownloadInteractor> bookDownloadInteractorProvider;

  private final Provider<IAsyncEventPublisher> asyncEventPublisherProvider;

  private final Provider<DeleteBookInteractor> deleteBookInteractorProvider;

  /**
   * Each parameter has a distinct Provider type, so passing them in the wrong order fails to
   * compile rather than wiring the wrong dependency. No argument is checked for null here; a null
   * provider fails only later, when injectMembers calls get() on it.
   */
  public LibraryPresenter_MembersInjector(
      Provider<BookShelvesInteractor> bookShelvesInteractorProvider,
      Provider<FinishedBooksShelfInteractor> finishedBooksShelfInteractorProvider,
      Provider<FirstRevealContentManager> firstRevealContentManagerProvider,
      Provider<Context> appContextProvider,
      Provider<BookManager> bookManagerProvider,
      Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<UserSettings> userSettingsProvider,
      Provider<ServerSearchBookInteractor> serverSearchInteractorProvider,
      Provider<CachedServerBooks> cachedServerBooksProvider,
      Provider<FolderShelvesInteractor> folderShelvesInteractorProvider,
      Provider<CloudSyncManager> cloudSyncManagerProvider,
      Provider<BookDownloadInteractor> bookDownloadInteractorProvider,
      Provider<IAsyncEventPublisher> asyncEventPublisherProvider,
      Provider<DeleteBookInteractor> deleteBookInteractorProvider) {
    this.bookShelvesInteractorProvider = bookShelvesInteractorProvider;
    this.finishedBooksShelfInteractorProvider = finishedBooksShelfInteractorProvider;
    this.firstRevealContentManagerProvider = firstRevealContentManagerProvider;
    this.appContextProvider = appContextProvider;
    this.bookManagerProvider = bookManagerProvider;
    this.statisticsHelperProvider = statisticsHelperProvider;
    this.userSettingsProvider = userSettingsProvider;
    this.serverSearchInteractorProvider = serverSearchInteractorProvider;
    this.cachedServerBooksProvider = cachedServerBooksProvider;
    this.folderShelvesInteractorProvider = folderShelvesInteractorProvider;
    this.cloudSyncManagerProvider = cloudSyncManagerProvider;
    this.bookDownloadInteractorProvider = bookDownloadInteractorProvider;
    this.asyncEventPublisherProvider = asyncEventPublisherProvider;
    this.deleteBookInteractorProvider = deleteBookInteractorProvider;
  }

  /**
   * Static factory typed as the MembersInjector interface; it passes its arguments unchanged and
   * in the same order to the constructor.
   */
  public static MembersInjector<LibraryPresenter> create(
      Provider<BookShelvesInteractor> bookShelvesInteractorProvider,
      Provider<FinishedBooksShelfInteractor> finishedBooksShelfInteractorProvider,
      Provider<FirstRevealContentManager> firstRevealContentManagerProvider,
      Provider<Context> appContextProvider,
      Provider<BookManager> bookManagerProvider,
      Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<UserSettings> userSettingsProvider,
      Provider<ServerSearchBookInteractor> serverSearchInteractorProvider,
      Provider<CachedServerBooks> cachedServerBooksProvider,
      Provider<FolderShelvesInteractor> folderShelvesInteractorProvider,
      Provider<CloudSyncManager> cloudSyncManagerProvider,
      Provider<BookDownloadInteractor> bookDownloadInteractorProvider,
      Provider<IAsyncEventPublisher> asyncEventPublisherProvider,
      Provider<DeleteBookInteractor> deleteBookInteractorProvider) {
    return new LibraryPresenter_MembersInjector(
        bookShelvesInteractorProvider, 
        finishedBooksShelfInteractorProvider, 
        firstRevealContentManagerProvider, 
        appContextProvider, 
        bookManagerProvider, 
        statisticsHelperProvider, 
        userSettingsProvider, 
        serverSearchInteractorProvider, 
        cachedServerBooksProvider, 
        folderShelvesInteractorProvider, 
        cloudSyncManagerProvider, 
        bookDownloadInteractorProvider, 
        asyncEventPublisherProvider, 
        deleteBookInteractorProvider);
  }

  /**
   * Resolves and assigns the fourteen dependencies in declaration order. A null instance throws
   * NullPointerException at the first assignment, after the first provider's get() has already
   * run. A provider that returns null has null assigned, with no check. If a get() throws, the
   * fields assigned before it stay set and the later ones keep whatever they held.
   */
  @Override
  public final void injectMembers(LibraryPresenter instance) {
    injectBookShelvesInteractor(instance, bookShelvesInteractorProvider.get());
    injectFinishedBooksShelfInteractor(instance, finishedBooksShelfInteractorProvider.get());
    injectFirstRevealContentManager(instance, firstRevealContentManagerProvider.get());
    injectAppContext(instance, appContextProvider.get());
    injectBookManager(instance, bookManagerProvider.get());
    injectStatisticsHelper(instance, statisticsHelperProvider.get());
    injectUserSettings(instance, userSettingsProvider.get());
    injectServerSearchInteractor(instance, serverSearchInteractorProvider.get());
    injectCachedServerBooks(instance, cachedServerBooksProvider.get());
    injectFolderShelvesInteractor(instance, folderShelvesInteractorProvider.get());
    injectCloudSyncManager(instance, cloudSyncManagerProvider.get());
    injectBookDownloadInteractor(instance, bookDownloadInteractorProvider.get());
    injectAsyncEventPublisher(instance, asyncEventPublisherProvider.get());
    injectDeleteBookInteractor(instance, deleteBookInteractorProvider.get());
  }

  /**
   * Assigns the field directly, so bookShelvesInteractor and the other target fields of
   * LibraryPresenter must stay visible to this class in the same package; making any of them
   * private breaks the matching inject method.
   */
  public static void injectBookShelvesInteractor(
      LibraryPresenter instance, BookShelvesInteractor bookShelvesInteractor) {
    instance.bookShelvesInteractor = bookShelvesInteractor;
  }

  public static void injectFinishedBooksShelfInteractor(
      LibraryPresenter instance, FinishedBooksShelfInteractor finishedBooksShelfInteractor) {
    instance.finishedBooksShelfInteractor = finishedBooksShelfInteractor;
  }

  public static void injectFirstRevealContentManager(
      LibraryPresenter instance, FirstRevealContentManager firstRevealContentManager) {
    instance.firstRevealContentManager = firstRevealContentManager;
  }

  public static void injectAppContext(LibraryPresenter instance, Context appContext) {
    instance.appContext = appContext;
  }

  public static void injectBookManager(LibraryPresenter instance, BookManager bookManager) {
    instance.bookManager = bookManager;
  }

  public static void injectStatisticsHelper(LibraryPresenter instance,
      StatisticsHelper statisticsHelper) {
    instance.statisticsHelper = statisticsHelper;
  }

  public static void injectUserSettings(LibraryPresenter instance, UserSettings userSettings) {
    instance.userSettings = userSettings;
  }

  public static void injectServerSearchInteractor(LibraryPresenter instance,
      ServerSearchBookInteractor serverSearchInteractor) {
    instance.serverSearchInteractor = serverSearchInteractor;
  }

  public static void injectCachedServerBooks(LibraryPresenter instance,
      CachedServerBooks cachedServerBooks) {
    instance.cachedServerBooks = cachedServerBooks;
  }

  public static void injectFolderShelvesInteractor(LibraryPresenter instance,
      FolderShelvesInteractor folderShelvesInteractor) {
    instance.folderShelvesInteractor = folderShelvesInteractor;
  }

  public static void injectCloudSyncManager(LibraryPresenter instance,
      CloudSyncManager cloudSyncManager) {
    instance.cloudSyncManager = cloudSyncManager;
  }

  public static void injectBookDownloadInteractor(LibraryPresenter instance,
      BookDownloadInteractor bookDownloadInteractor) {
    instance.bookDownloadInteractor = bookDownloadInteractor;
  }

  public static void injectAsyncEventPublisher(LibraryPresenter instance,
      IAsyncEventPublisher asyncEventPublisher) {
    instance.asyncEventPublisher = asyncEventPublisher;
  }

  /**
   * The last assignment made by injectMembers; once it returns, every dependency field listed in
   * this class has been set from its provider.
   */
  public static void injectDeleteBookInteractor(LibraryPresenter instance,
      DeleteBookInteractor deleteBookInteractor) {
    instance.deleteBookInteractor = deleteBookInteractor;
  }
}
