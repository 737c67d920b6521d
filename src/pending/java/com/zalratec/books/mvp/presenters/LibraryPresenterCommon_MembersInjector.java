/*
 * Implements Dagger's MembersInjector for LibraryPresenterCommon. It holds one Provider per
 * dependency, and injectMembers takes a value from each one and writes it directly into the
 * matching presenter field. The static inject methods each set a single field and can also be
 * called on their own. Each injectMembers call invokes get() on every provider, so whether a
 * presenter receives a shared or a fresh object depends on how each Provider is bound. Because
 * fields are assigned directly, the presenter's fields must be reachable from this package.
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
import com.zalratec.books.interactors.actions.FolderShelvesInteractor;
import com.zalratec.books.interactors.actions.delete.DeleteBookInteractor;
import com.zalratec.books.utils.StatisticsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LibraryPresenterCommon_MembersInjector implements MembersInjector<LibraryPresenterCommon> {
  /**
   * Providers are kept for the injector's lifetime and are queried again on every injectMembers
   * call, never at construction.
   */
  private final Provider<Context> contextProvider;

  private final Provider<BookManager> bookManagerProvider;

  private final Provider<StatisticsHelper> statisticsHelperProvider;

  private final Provider<UserSettings> userSettingsProvider;

  private final Provider<ServerSearchBookInteractor> serverSearchBookInteractorProvider;

  private final Provider<CachedServerBooks> cachedServerBooksProvider;

  private final Provider<FolderShelvesInteractor> folderShelvesInteractorProvider;

  private final Provider<CloudSyncManager> cloudSyncManagerProvider;

  private final Provider<BookDownloadInteractor> bookDownloadInteractorProvider;

  private final Provider<IAsyncEventPublisher> asyncEventPublisherProvider;

  private final Provider<DeleteBookInteractor> deleteBookInteractorProvider;

  /**
   * Only stores the providers; no dependency is created until injectMembers runs.
   */
  public LibraryPresenterCommon_MembersInjector(Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider,
      Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<UserSettings> userSettingsProvider,
      Provider<ServerSearchBookInteractor> serverSearchBookInteractorProvider,
      Provider<CachedServerBooks> cachedServerBooksProvider,
      Provider<FolderShelvesInteractor> folderShelvesInteractorProvider,
      Provider<CloudSyncManager> cloudSyncManagerProvider,
      Provider<BookDownloadInteractor> bookDownloadInteractorProvider,
      Provider<IAsyncEventPublisher> asyncEventPublisherProvider,
      Provider<DeleteBookInteractor> deleteBookInteractorProvider) {
    this.contextProvider = contextProvider;
    this.bookManagerProvider = bookManagerProvider;
    this.statisticsHelperProvider = statisticsHelperProvider;
    this.userSettingsProvider = userSettingsProvider;
    this.serverSearchBookInteractorProvider = serverSearchBookInteractorProvider;
    this.cachedServerBooksProvider = cachedServerBooksProvider;
    this.folderShelvesInteractorProvider = folderShelvesInteractorProvider;
    this.cloudSyncManagerProvider = cloudSyncManagerProvider;
    this.bookDownloadInteractorProvider = bookDownloadInteractorProvider;
    this.asyncEventPublisherProvider = asyncEventPublisherProvider;
    this.deleteBookInteractorProvider = deleteBookInteractorProvider;
  }

  /**
   * Static factory that returns the same injector as the constructor, typed as the MembersInjector
   * interface. The arguments must follow the constructor's order.
   */
  public static MembersInjector<LibraryPresenterCommon> create(
      Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider,
      Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<UserSettings> userSettingsProvider,
      Provider<ServerSearchBookInteractor> serverSearchBookInteractorProvider,
      Provider<CachedServerBooks> cachedServerBooksProvider,
      Provider<FolderShelvesInteractor> folderShelvesInteractorProvider,
      Provider<CloudSyncManager> cloudSyncManagerProvider,
      Provider<BookDownloadInteractor> bookDownloadInteractorProvider,
      Provider<IAsyncEventPublisher> asyncEventPublisherProvider,
      Provider<DeleteBookInteractor> deleteBookInteractorProvider) {
    return new LibraryPresenterCommon_MembersInjector(contextProvider, bookManagerProvider, statisticsHelperProvider, userSettingsProvider, serverSearchBookInteractorProvider, cachedServerBooksProvider, folderShelvesInteractorProvider, cloudSyncManagerProvider, bookDownloadInteractorProvider, asyncEventPublisherProvider, deleteBookInteractorProvider);
  }

  /**
   * Fields are filled in a fixed order, from appContext to deleteBookInteractor. If a provider
   * throws, injection stops there and the later fields keep their earlier values. Calling this
   * twice on one presenter replaces every field with newly provided values.
   */
  @Override
  public final void injectMembers(LibraryPresenterCommon instance) {
    // The Context provider fills the appContext field, so the field and provider names differ
    // here.
    injectAppContext(instance, contextProvider.get());
    injectBookManager(instance, bookManagerProvider.get());
    injectStatisticsHelper(instance, statisticsHelperProvider.get());
    injectUserSettings(instance, userSettingsProvider.get());
    injectServerSearchInteractor(instance, serverSearchBookInteractorProvider.get());
    injectCachedServerBooks(instance, cachedServerBooksProvider.get());
    injectFolderShelvesInteractor(instance, folderShelvesInteractorProvider.get());
    injectCloudSyncManager(instance, cloudSyncManagerProvider.get());
    injectBookDownloadInteractor(instance, bookDownloadInteractorProvider.get());
    injectAsyncEventPublisher(instance, asyncEventPublisherProvider.get());
    injectDeleteBookInteractor(instance, deleteBookInteractorProvider.get());
  }

  /**
   * Like every inject method below, this assigns without checking, so a null argument sets the
   * field to null.
   */
  public static void injectAppContext(LibraryPresenterCommon instance, Context appContext) {
    instance.appContext = appContext;
  }

  public static void injectBookManager(LibraryPresenterCommon instance,
      BookManager bookManager) {
    instance.bookManager = bookManager;
  }

  public static void injectStatisticsHelper(LibraryPresenterCommon instance,
      StatisticsHelper statisticsHelper) {
    instance.statisticsHelper = statisticsHelper;
  }

  public static void injectUserSettings(LibraryPresenterCommon instance,
      UserSettings userSettings) {
    instance.userSettings = userSettings;
  }

  /**
   * The field is named serverSearchInteractor, while its provider is
   * serverSearchBookInteractorProvider.
   */
  public static void injectServerSearchInteractor(LibraryPresenterCommon instance,
      ServerSearchBookInteractor serverSearchInteractor) {
    instance.serverSearchInteractor = serverSearchInteractor;
  }

  public static void injectCachedServerBooks(LibraryPresenterCommon instance,
      CachedServerBooks cachedServerBooks) {
    instance.cachedServerBooks = cachedServerBooks;
  }

  public static void injectFolderShelvesInteractor(LibraryPresenterCommon instance,
      FolderShelvesInteractor folderShelvesInteractor) {
    instance.folderShelvesInteractor = folderShelvesInteractor;
  }

  public static void injectCloudSyncManager(LibraryPresenterCommon instance,
      CloudSyncManager cloudSyncManager) {
    instance.cloudSyncManager = cloudSyncManager;
  }

  public static void injectBookDownloadInteractor(LibraryPresenterCommon instance,
      BookDownloadInteractor bookDownloadInteractor) {
    instance.bookDownloadInteractor = bookDownloadInteractor;
  }

  /**
   * The field is typed as the IAsyncEventPublisher interface, so any implementation bound to the
   * provider is accepted.
   */
  public static void injectAsyncEventPublisher(LibraryPresenterCommon instance,
      IAsyncEventPublisher asyncEventPublisher) {
    instance.asyncEventPublisher = asyncEventPublisher;
  }

  /**
   * Last field in the injectMembers sequence; it is set only after all other providers have
   * returned.
   */
  public static void injectDeleteBookInteractor(LibraryPresenterCommon instance,
      DeleteBookInteractor deleteBookInteractor) {
    instance.deleteBookInteractor = deleteBookInteractor;
  }
}
