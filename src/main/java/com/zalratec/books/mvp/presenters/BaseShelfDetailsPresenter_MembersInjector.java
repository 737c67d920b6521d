/*
 * Fills the dependency fields of an existing BaseShelfDetailsPresenter from eleven providers held
 * by this injector. The constructor or create stores the providers once. Each injectMembers call
 * then asks every provider for a value in a fixed order and passes it to a static helper that
 * assigns it straight to the presenter. The helpers can also be called alone to set a single
 * field. The cloud sync manager value is fetched, but its helper writes nothing, so ten presenter
 * fields are set per call.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.cloud.CloudSyncManager;
import com.zalratec.books.common.IAsyncEventPublisher;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.ShelfDetailsBookListInteractor;
import com.zalratec.books.interactors.actions.BookDownloadInteractor;
import com.zalratec.books.interactors.actions.BookShelvesInteractor;
import com.zalratec.books.interactors.actions.FinishedBooksShelfInteractor;
import com.zalratec.books.interactors.actions.delete.DeleteBookInteractor;
import com.zalratec.books.utils.StatisticsHelper;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Implements Dagger's MembersInjector for BaseShelfDetailsPresenter. Its only state is the final
 * provider references, so one injector can serve many presenters and many calls.
 */
@DaggerGenerated
public final class BaseShelfDetailsPresenter_MembersInjector implements MembersInjector<BaseShelfDetailsPresenter> {
  /**
   * Each provider field is set only by the constructor, and get() is called on it once per
   * injectMembers call. Whether each call returns the same object depends on how the provider
   * itself is scoped.
   */
  public final Provider<Context> appContextProvider;

  public final Provider<BookManager> bookManagerProvider;

  public final Provider<UserSettings> userSettingsProvider;

  public final Provider<StatisticsHelper> statisticsHelperProvider;

  public final Provider<BookShelvesInteractor> bookShelvesInteractorProvider;

  public final Provider<BookDownloadInteractor> bookDownloadInteractorProvider;

  public final Provider<CloudSyncManager> cloudSyncManagerProvider;

  public final Provider<FinishedBooksShelfInteractor> finishedBooksShelfInteractorProvider;

  public final Provider<IAsyncEventPublisher> asyncEventPublisherProvider;

  public final Provider<DeleteBookInteractor> deleteBookInteractorProvider;

  public final Provider<ShelfDetailsBookListInteractor> shelfDetailsBookListInteractorProvider;

  /**
   * Stores the providers as given, without calling them and without null checks. A null provider
   * shows up only later, as a NullPointerException when injectMembers calls get() on it.
   */
  public BaseShelfDetailsPresenter_MembersInjector(
      Provider<Context> appContextProvider, Provider<BookManager> bookManagerProvider,
      Provider<UserSettings> userSettingsProvider, Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<BookShelvesInteractor> bookShelvesInteractorProvider,
      Provider<BookDownloadInteractor> bookDownloadInteractorProvider,
      Provider<CloudSyncManager> cloudSyncManagerProvider,
      Provider<FinishedBooksShelfInteractor> finishedBooksShelfInteractorProvider,
      Provider<IAsyncEventPublisher> asyncEventPublisherProvider,
      Provider<DeleteBookInteractor> deleteBookInteractorProvider,
      Provider<ShelfDetailsBookListInteractor> shelfDetailsBookListInteractorProvider) {
    this.appContextProvider = appContextProvider;
    this.bookManagerProvider = bookManagerProvider;
    this.userSettingsProvider = userSettingsProvider;
    this.statisticsHelperProvider = statisticsHelperProvider;
    this.bookShelvesInteractorProvider = bookShelvesInteractorProvider;
    this.bookDownloadInteractorProvider = bookDownloadInteractorProvider;
    this.cloudSyncManagerProvider = cloudSyncManagerProvider;
    this.finishedBooksShelfInteractorProvider = finishedBooksShelfInteractorProvider;
    this.asyncEventPublisherProvider = asyncEventPublisherProvider;
    this.deleteBookInteractorProvider = deleteBookInteractorProvider;
    this.shelfDetailsBookListInteractorProvider = shelfDetailsBookListInteractorProvider;
  }

  /**
   * Forwards the eleven providers to the constructor in the same order and returns the injector
   * typed as the MembersInjector interface.
   */
  public static MembersInjector<BaseShelfDetailsPresenter> create(
      Provider<Context> appContextProvider, Provider<BookManager> bookManagerProvider,
      Provider<UserSettings> userSettingsProvider, Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<BookShelvesInteractor> bookShelvesInteractorProvider,
      Provider<BookDownloadInteractor> bookDownloadInteractorProvider,
      Provider<CloudSyncManager> cloudSyncManagerProvider,
      Provider<FinishedBooksShelfInteractor> finishedBooksShelfInteractorProvider,
      Provider<IAsyncEventPublisher> asyncEventPublisherProvider,
      Provider<DeleteBookInteractor> deleteBookInteractorProvider,
      Provider<ShelfDetailsBookListInteractor> shelfDetailsBookListInteractorProvider) {
    return new BaseShelfDetailsPresenter_MembersInjector(appContextProvider, bookManagerProvider, userSettingsProvider, statisticsHelperProvider, bookShelvesInteractorProvider, bookDownloadInteractorProvider, cloudSyncManagerProvider, finishedBooksShelfInteractorProvider, asyncEventPublisherProvider, deleteBookInteractorProvider, shelfDetailsBookListInteractorProvider);
  }

  /**
   * Resolves and assigns the dependencies in field declaration order. If a provider's get()
   * throws, the fields already assigned stay set and the later fields keep their previous values.
   */
  @Override
  public void injectMembers(BaseShelfDetailsPresenter instance) {
    injectAppContext(instance, appContextProvider.get());
    injectBookManager(instance, bookManagerProvider.get());
    injectUserSettings(instance, userSettingsProvider.get());
    injectStatisticsHelper(instance, statisticsHelperProvider.get());
    injectBookShelvesInteractor(instance, bookShelvesInteractorProvider.get());
    injectBookDownloadInteractor(instance, bookDownloadInteractorProvider.get());
    injectCloudSyncManager(instance, cloudSyncManagerProvider.get());
    injectFinishedBooksShelfInteractor(instance, finishedBooksShelfInteractorProvider.get());
    injectAsyncEventPublisher(instance, asyncEventPublisherProvider.get());
    injectDeleteBookInteractor(instance, deleteBookInteractorProvider.get());
    injectShelfDetailsBookListInteractor(instance, shelfDetailsBookListInteractorProvider.get());
  }

  /**
   * Writes directly into the presenter's field, so that field must be accessible from this
   * package. The annotation names the exact field this helper targets.
   */
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.BaseShelfDetailsPresenter.appContext")
  public static void injectAppContext(BaseShelfDetailsPresenter instance, Context appContext) {
    instance.appContext = appContext;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.BaseShelfDetailsPresenter.bookManager")
  public static void injectBookManager(BaseShelfDetailsPresenter instance, BookManager bookManager) {
    instance.bookManager = bookManager;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.BaseShelfDetailsPresenter.userSettings")
  public static void injectUserSettings(BaseShelfDetailsPresenter instance, UserSettings userSettings) {
    instance.userSettings = userSettings;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.BaseShelfDetailsPresenter.statisticsHelper")
  public static void injectStatisticsHelper(BaseShelfDetailsPresenter instance,
      StatisticsHelper statisticsHelper) {
    instance.statisticsHelper = statisticsHelper;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.BaseShelfDetailsPresenter.bookShelvesInteractor")
  public static void injectBookShelvesInteractor(BaseShelfDetailsPresenter instance,
      BookShelvesInteractor bookShelvesInteractor) {
    instance.bookShelvesInteractor = bookShelvesInteractor;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.BaseShelfDetailsPresenter.bookDownloadInteractor")
  public static void injectBookDownloadInteractor(BaseShelfDetailsPresenter instance,
      BookDownloadInteractor bookDownloadInteractor) {
    instance.bookDownloadInteractor = bookDownloadInteractor;
  }

  /**
   * Receives the value that injectMembers obtained from cloudSyncManagerProvider and drops it. The
   * provider is still called on every injection, but no presenter field changes here.
   */
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.BaseShelfDetailsPresenter.cloudSyncManager")
  public static void injectCloudSyncManager(BaseShelfDetailsPresenter instance,
      CloudSyncManager cloudSyncManager) {
    // Nothing is stored for this dependency.
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.BaseShelfDetailsPresenter.finishedBooksShelfInteractor")
  public static void injectFinishedBooksShelfInteractor(BaseShelfDetailsPresenter instance,
      FinishedBooksShelfInteractor finishedBooksShelfInteractor) {
    instance.finishedBooksShelfInteractor = finishedBooksShelfInteractor;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.BaseShelfDetailsPresenter.asyncEventPublisher")
  public static void injectAsyncEventPublisher(BaseShelfDetailsPresenter instance,
      IAsyncEventPublisher asyncEventPublisher) {
    instance.asyncEventPublisher = asyncEventPublisher;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.BaseShelfDetailsPresenter.deleteBookInteractor")
  public static void injectDeleteBookInteractor(BaseShelfDetailsPresenter instance,
      DeleteBookInteractor deleteBookInteractor) {
    instance.deleteBookInteractor = deleteBookInteractor;
  }

  /**
   * This is the last assignment made by injectMembers, so presenter code that needs all fields
   * should run only after injectMembers returns.
   */
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.BaseShelfDetailsPresenter.shelfDetailsBookListInteractor")
  public static void injectShelfDetailsBookListInteractor(BaseShelfDetailsPresenter instance,
      ShelfDetailsBookListInteractor shelfDetailsBookListInteractor) {
    instance.shelfDetailsBookListInteractor = shelfDetailsBookListInteractor;
  }
}
