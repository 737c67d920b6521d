/*
 * Fills the injectable fields of an AboutBookPresenter through Dagger's MembersInjector contract.
 * The object holds one Provider per dependency. injectMembers asks each provider for a value and
 * passes it to the matching static inject method, which assigns the presenter's field directly.
 * The static methods can also be called alone to set a single field. They write the fields from
 * this package, so those fields cannot be private in AboutBookPresenter.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.cloud.CloudSyncManager;
import com.zalratec.books.common.IAsyncEventPublisher;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.actions.BookDataLoaderInteractor;
import com.zalratec.books.interactors.actions.BookDownloadInteractor;
import com.zalratec.books.interactors.actions.BookShelvesInteractor;
import com.zalratec.books.interactors.actions.FinishedBooksShelfInteractor;
import com.zalratec.books.interactors.actions.delete.DeleteBookInteractor;
import com.zalratec.books.interactors.missingfiles.MissingBookFilesResolverInteractor;
import com.zalratec.books.utils.StatisticsHelper;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class AboutBookPresenter_MembersInjector implements MembersInjector<AboutBookPresenter> {
  /**
   * Providers are stored, not their values, so nothing is resolved until injectMembers runs.
   * Whether repeated get calls return the same object depends on how the binding is scoped, which
   * this class does not decide.
   */
  public final Provider<Context> appContextProvider;

  public final Provider<BookManager> bookManagerProvider;

  public final Provider<UserSettings> userSettingsProvider;

  public final Provider<BookDataLoaderInteractor> bookDataLoaderInteractorProvider;

  public final Provider<StatisticsHelper> statisticsHelperProvider;

  public final Provider<BookShelvesInteractor> bookShelvesInteractorProvider;

  public final Provider<FinishedBooksShelfInteractor> finishedBooksShelfInteractorProvider;

  public final Provider<CloudSyncManager> cloudSyncManagerProvider;

  public final Provider<BookDownloadInteractor> bookDownloadInteractorProvider;

  public final Provider<IAsyncEventPublisher> asyncEventPublisherProvider;

  public final Provider<DeleteBookInteractor> deleteBookInteractorProvider;

  public final Provider<MissingBookFilesResolverInteractor> missingBookFilesResolverInteractorProvider;

  public AboutBookPresenter_MembersInjector(Provider<Context> appContextProvider,
      Provider<BookManager> bookManagerProvider, Provider<UserSettings> userSettingsProvider,
      Provider<BookDataLoaderInteractor> bookDataLoaderInteractorProvider,
      Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<BookShelvesInteractor> bookShelvesInteractorProvider,
      Provider<FinishedBooksShelfInteractor> finishedBooksShelfInteractorProvider,
      Provider<CloudSyncManager> cloudSyncManagerProvider,
      Provider<BookDownloadInteractor> bookDownloadInteractorProvider,
      Provider<IAsyncEventPublisher> asyncEventPublisherProvider,
      Provider<DeleteBookInteractor> deleteBookInteractorProvider,
      Provider<MissingBookFilesResolverInteractor> missingBookFilesResolverInteractorProvider) {
    // Plain assignments with no null checks. A null provider fails only later, when injectMembers
    // calls get on it.
    this.appContextProvider = appContextProvider;
    this.bookManagerProvider = bookManagerProvider;
    this.userSettingsProvider = userSettingsProvider;
    this.bookDataLoaderInteractorProvider = bookDataLoaderInteractorProvider;
    this.statisticsHelperProvider = statisticsHelperProvider;
    this.bookShelvesInteractorProvider = bookShelvesInteractorProvider;
    this.finishedBooksShelfInteractorProvider = finishedBooksShelfInteractorProvider;
    this.cloudSyncManagerProvider = cloudSyncManagerProvider;
    this.bookDownloadInteractorProvider = bookDownloadInteractorProvider;
    this.asyncEventPublisherProvider = asyncEventPublisherProvider;
    this.deleteBookInteractorProvider = deleteBookInteractorProvider;
    this.missingBookFilesResolverInteractorProvider = missingBookFilesResolverInteractorProvider;
  }

  public static MembersInjector<AboutBookPresenter> create(
      Provider<Context> appContextProvider, Provider<BookManager> bookManagerProvider,
      Provider<UserSettings> userSettingsProvider,
      Provider<BookDataLoaderInteractor> bookDataLoaderInteractorProvider,
      Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<BookShelvesInteractor> bookShelvesInteractorProvider,
      Provider<FinishedBooksShelfInteractor> finishedBooksShelfInteractorProvider,
      Provider<CloudSyncManager> cloudSyncManagerProvider,
      Provider<BookDownloadInteractor> bookDownloadInteractorProvider,
      Provider<IAsyncEventPublisher> asyncEventPublisherProvider,
      Provider<DeleteBookInteractor> deleteBookInteractorProvider,
      Provider<MissingBookFilesResolverInteractor> missingBookFilesResolverInteractorProvider) {
    // Forwards all twelve providers unchanged and in the same order, and returns the result typed
    // as MembersInjector of AboutBookPresenter.
    return new AboutBookPresenter_MembersInjector(appContextProvider, bookManagerProvider, userSettingsProvider, bookDataLoaderInteractorProvider, statisticsHelperProvider, bookShelvesInteractorProvider, finishedBooksShelfInteractorProvider, cloudSyncManagerProvider, bookDownloadInteractorProvider, asyncEventPublisherProvider, deleteBookInteractorProvider, missingBookFilesResolverInteractorProvider);
  }

  @Override
  public void injectMembers(AboutBookPresenter instance) {
    // Each call asks all twelve providers again and overwrites the fields, so injecting the same
    // presenter twice replaces earlier values. Fields are set one after another in this order. If
    // a provider throws, the fields before it are already set and the ones after it keep their old
    // values.
    injectAppContext(instance, appContextProvider.get());
    injectBookManager(instance, bookManagerProvider.get());
    injectUserSettings(instance, userSettingsProvider.get());
    injectBookDataLoaderInteractor(instance, bookDataLoaderInteractorProvider.get());
    injectStatisticsHelper(instance, statisticsHelperProvider.get());
    injectBookShelvesInteractor(instance, bookShelvesInteractorProvider.get());
    injectFinishedBooksShelfInteractor(instance, finishedBooksShelfInteractorProvider.get());
    injectCloudSyncManager(instance, cloudSyncManagerProvider.get());
    injectBookDownloadInteractor(instance, bookDownloadInteractorProvider.get());
    injectAsyncEventPublisher(instance, asyncEventPublisherProvider.get());
    injectDeleteBookInteractor(instance, deleteBookInteractorProvider.get());
    injectMissingBookFilesResolverInteractor(instance, missingBookFilesResolverInteractorProvider.get());
  }

  /**
   * The annotation names the fully qualified field that this method writes.
   */
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.AboutBookPresenter.appContext")
  public static void injectAppContext(AboutBookPresenter instance, Context appContext) {
    instance.appContext = appContext;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.AboutBookPresenter.bookManager")
  public static void injectBookManager(AboutBookPresenter instance, BookManager bookManager) {
    // No check on the value: whatever the provider returned, null included, is stored.
    instance.bookManager = bookManager;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.AboutBookPresenter.userSettings")
  public static void injectUserSettings(AboutBookPresenter instance, UserSettings userSettings) {
    instance.userSettings = userSettings;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.AboutBookPresenter.bookDataLoaderInteractor")
  public static void injectBookDataLoaderInteractor(AboutBookPresenter instance,
      BookDataLoaderInteractor bookDataLoaderInteractor) {
    // Resolved eagerly during injection. By contrast, AppInitializerPresenter receives its
    // interactor wrapped in a Lazy.
    instance.bookDataLoaderInteractor = bookDataLoaderInteractor;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.AboutBookPresenter.statisticsHelper")
  public static void injectStatisticsHelper(AboutBookPresenter instance,
      StatisticsHelper statisticsHelper) {
    instance.statisticsHelper = statisticsHelper;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.AboutBookPresenter.bookShelvesInteractor")
  public static void injectBookShelvesInteractor(AboutBookPresenter instance,
      BookShelvesInteractor bookShelvesInteractor) {
    instance.bookShelvesInteractor = bookShelvesInteractor;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.AboutBookPresenter.finishedBooksShelfInteractor")
  public static void injectFinishedBooksShelfInteractor(AboutBookPresenter instance,
      FinishedBooksShelfInteractor finishedBooksShelfInteractor) {
    instance.finishedBooksShelfInteractor = finishedBooksShelfInteractor;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.AboutBookPresenter.cloudSyncManager")
  public static void injectCloudSyncManager(AboutBookPresenter instance,
      CloudSyncManager cloudSyncManager) {
    // Here the field is named like the provider. The AppInitializerPresenter injector writes the
    // same CloudSyncManager type to a field called syncManager.
    instance.cloudSyncManager = cloudSyncManager;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.AboutBookPresenter.bookDownloadInteractor")
  public static void injectBookDownloadInteractor(AboutBookPresenter instance,
      BookDownloadInteractor bookDownloadInteractor) {
    instance.bookDownloadInteractor = bookDownloadInteractor;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.AboutBookPresenter.asyncEventPublisher")
  public static void injectAsyncEventPublisher(AboutBookPresenter instance,
      IAsyncEventPublisher asyncEventPublisher) {
    // The field is typed by the IAsyncEventPublisher interface, so whichever implementation the
    // provider returns is assigned.
    instance.asyncEventPublisher = asyncEventPublisher;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.AboutBookPresenter.deleteBookInteractor")
  public static void injectDeleteBookInteractor(AboutBookPresenter instance,
      DeleteBookInteractor deleteBookInteractor) {
    // Set second to last. If its provider throws, missingBookFilesResolverInteractor is not
    // assigned in that call.
    instance.deleteBookInteractor = deleteBookInteractor;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.AboutBookPresenter.missingBookFilesResolverInteractor")
  public static void injectMissingBookFilesResolverInteractor(AboutBookPresenter instance,
      MissingBookFilesResolverInteractor missingBookFilesResolverInteractor) {
    // Last field set by injectMembers, so it is assigned only if all eleven earlier providers
    // returned without throwing.
    instance.missingBookFilesResolverInteractor = missingBookFilesResolverInteractor;
  }
}
