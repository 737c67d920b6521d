/*
 * Completes an existing SynchronizationPresenter by writing its injected fields: user settings,
 * the application context, a statistics helper, an async event publisher, a CloudSyncManager and a
 * BookManager. The constructor or create stores seven providers. injectMembers asks each provider
 * for a value in turn and passes it to the matching static setter. Six of the seven setters assign
 * a presenter field. The static setters may also be called one by one to set a single field.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.cloud.CloudSyncManager;
import com.zalratec.books.common.IAsyncEventPublisher;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.actions.BookShelvesInteractor;
import com.zalratec.books.utils.StatisticsHelper;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class SynchronizationPresenter_MembersInjector implements MembersInjector<SynchronizationPresenter> {
  public final Provider<UserSettings> userSettingsProvider;

  public final Provider<Context> contextProvider;

  public final Provider<BookShelvesInteractor> bookShelvesInteractorProvider;

  public final Provider<StatisticsHelper> statisticsHelperProvider;

  public final Provider<IAsyncEventPublisher> asyncEventPublisherProvider;

  public final Provider<CloudSyncManager> syncManagerProvider;

  public final Provider<BookManager> bookManagerProvider;

  /**
   * Stores the seven providers without calling them; create passes them in this same order, with
   * user settings first and book manager last.
   */
  public SynchronizationPresenter_MembersInjector(Provider<UserSettings> userSettingsProvider,
      Provider<Context> contextProvider,
      Provider<BookShelvesInteractor> bookShelvesInteractorProvider,
      Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<IAsyncEventPublisher> asyncEventPublisherProvider,
      Provider<CloudSyncManager> syncManagerProvider, Provider<BookManager> bookManagerProvider) {
    this.userSettingsProvider = userSettingsProvider;
    this.contextProvider = contextProvider;
    this.bookShelvesInteractorProvider = bookShelvesInteractorProvider;
    this.statisticsHelperProvider = statisticsHelperProvider;
    this.asyncEventPublisherProvider = asyncEventPublisherProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.bookManagerProvider = bookManagerProvider;
  }

  public static MembersInjector<SynchronizationPresenter> create(
      Provider<UserSettings> userSettingsProvider, Provider<Context> contextProvider,
      Provider<BookShelvesInteractor> bookShelvesInteractorProvider,
      Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<IAsyncEventPublisher> asyncEventPublisherProvider,
      Provider<CloudSyncManager> syncManagerProvider, Provider<BookManager> bookManagerProvider) {
    return new SynchronizationPresenter_MembersInjector(userSettingsProvider, contextProvider, bookShelvesInteractorProvider, statisticsHelperProvider, asyncEventPublisherProvider, syncManagerProvider, bookManagerProvider);
  }

  /**
   * Setters run in parameter order, and a provider that throws leaves every later field unset; for
   * example, a failure while fetching the sync manager leaves bookManager unset.
   */
  @Override
  public void injectMembers(SynchronizationPresenter instance) {
    injectUserSettings(instance, userSettingsProvider.get());
    injectAppContext(instance, contextProvider.get());
    // The shelves interactor is still obtained from its provider, even though its setter keeps
    // nothing.
    injectShelvesInteractor(instance, bookShelvesInteractorProvider.get());
    injectStatisticsHelper(instance, statisticsHelperProvider.get());
    injectAsyncEventPublisher(instance, asyncEventPublisherProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectBookManager(instance, bookManagerProvider.get());
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.SynchronizationPresenter.userSettings")
  public static void injectUserSettings(SynchronizationPresenter instance,
      UserSettings userSettings) {
    instance.userSettings = userSettings;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.SynchronizationPresenter.appContext")
  public static void injectAppContext(SynchronizationPresenter instance, Context appContext) {
    // Unlike the context setters of the other presenters here, this one stores the context, so the
    // presenter keeps a reference to whatever Context the provider returned.
    instance.appContext = appContext;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.SynchronizationPresenter.shelvesInteractor")
  public static void injectShelvesInteractor(SynchronizationPresenter instance,
      BookShelvesInteractor shelvesInteractor) {
    // The injected interactor is not kept by the presenter.
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.SynchronizationPresenter.statisticsHelper")
  public static void injectStatisticsHelper(SynchronizationPresenter instance,
      StatisticsHelper statisticsHelper) {
    // A direct assignment, so the field must be reachable from this package.
    instance.statisticsHelper = statisticsHelper;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.SynchronizationPresenter.asyncEventPublisher")
  public static void injectAsyncEventPublisher(SynchronizationPresenter instance,
      IAsyncEventPublisher asyncEventPublisher) {
    instance.asyncEventPublisher = asyncEventPublisher;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.SynchronizationPresenter.syncManager")
  public static void injectSyncManager(SynchronizationPresenter instance,
      CloudSyncManager syncManager) {
    // The field is written directly; calling injectMembers again replaces it, along with every
    // other stored field, with fresh provider values.
    instance.syncManager = syncManager;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.SynchronizationPresenter.bookManager")
  public static void injectBookManager(SynchronizationPresenter instance,
      BookManager bookManager) {
    instance.bookManager = bookManager;
  }
}
