/*
 * Wires the twelve @Inject fields of ReaderPresenter from Dagger providers. The constructor and
 * create only store providers. injectMembers then fetches one value from each, in field order, and
 * routes it through a static inject method for that field. Each static method is a single field
 * write, so other code can set one dependency without touching the rest.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.cloud.CloudSyncManager;
import com.zalratec.books.common.IAsyncEventPublisher;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.gui.misc.BookEngineErrorMailer;
import com.zalratec.books.interactors.ReaderController;
import com.zalratec.books.interactors.actions.FinishedBooksShelfInteractor;
import com.zalratec.books.interactors.actions.QuoteInteractor;
import com.zalratec.books.interactors.actions.ReaderActivityStartedInteractor;
import com.zalratec.books.interactors.statistic.BookStatisticInteractor;
import com.zalratec.books.utils.StatisticsHelper;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ReaderPresenter_MembersInjector implements MembersInjector<ReaderPresenter> {
  public final Provider<Context> appContextProvider;

  public final Provider<UserSettings> userSettingsProvider;

  public final Provider<BookManager> bookManagerProvider;

  public final Provider<StatisticsHelper> statisticsHelperProvider;

  // Feeds the field named syncManager, not cloudSyncManager; injectSyncManager bridges the two
  // names.
  public final Provider<CloudSyncManager> cloudSyncManagerProvider;

  public final Provider<QuoteInteractor> quoteInteractorProvider;

  public final Provider<FinishedBooksShelfInteractor> finishedBooksShelfInteractorProvider;

  public final Provider<BookEngineErrorMailer> engineErrorMailerProvider;

  public final Provider<BookStatisticInteractor> bookStatisticInteractorProvider;

  public final Provider<IAsyncEventPublisher> asyncEventPublisherProvider;

  public final Provider<ReaderController> readerControllerProvider;

  public final Provider<ReaderActivityStartedInteractor> readerActivityStartedInteractorProvider;

  // Parameter order follows field order and must stay aligned with create, which forwards its
  // arguments by position.
  public ReaderPresenter_MembersInjector(Provider<Context> appContextProvider,
      Provider<UserSettings> userSettingsProvider, Provider<BookManager> bookManagerProvider,
      Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<CloudSyncManager> cloudSyncManagerProvider,
      Provider<QuoteInteractor> quoteInteractorProvider,
      Provider<FinishedBooksShelfInteractor> finishedBooksShelfInteractorProvider,
      Provider<BookEngineErrorMailer> engineErrorMailerProvider,
      Provider<BookStatisticInteractor> bookStatisticInteractorProvider,
      Provider<IAsyncEventPublisher> asyncEventPublisherProvider,
      Provider<ReaderController> readerControllerProvider,
      Provider<ReaderActivityStartedInteractor> readerActivityStartedInteractorProvider) {
    this.appContextProvider = appContextProvider;
    this.userSettingsProvider = userSettingsProvider;
    this.bookManagerProvider = bookManagerProvider;
    this.statisticsHelperProvider = statisticsHelperProvider;
    this.cloudSyncManagerProvider = cloudSyncManagerProvider;
    this.quoteInteractorProvider = quoteInteractorProvider;
    this.finishedBooksShelfInteractorProvider = finishedBooksShelfInteractorProvider;
    this.engineErrorMailerProvider = engineErrorMailerProvider;
    this.bookStatisticInteractorProvider = bookStatisticInteractorProvider;
    this.asyncEventPublisherProvider = asyncEventPublisherProvider;
    this.readerControllerProvider = readerControllerProvider;
    this.readerActivityStartedInteractorProvider = readerActivityStartedInteractorProvider;
  }

  // Adds nothing beyond the constructor, so the two parameter lists change together.
  public static MembersInjector<ReaderPresenter> create(Provider<Context> appContextProvider,
      Provider<UserSettings> userSettingsProvider, Provider<BookManager> bookManagerProvider,
      Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<CloudSyncManager> cloudSyncManagerProvider,
      Provider<QuoteInteractor> quoteInteractorProvider,
      Provider<FinishedBooksShelfInteractor> finishedBooksShelfInteractorProvider,
      Provider<BookEngineErrorMailer> engineErrorMailerProvider,
      Provider<BookStatisticInteractor> bookStatisticInteractorProvider,
      Provider<IAsyncEventPublisher> asyncEventPublisherProvider,
      Provider<ReaderController> readerControllerProvider,
      Provider<ReaderActivityStartedInteractor> readerActivityStartedInteractorProvider) {
    return new ReaderPresenter_MembersInjector(appContextProvider, userSettingsProvider, bookManagerProvider, statisticsHelperProvider, cloudSyncManagerProvider, quoteInteractorProvider, finishedBooksShelfInteractorProvider, engineErrorMailerProvider, bookStatisticInteractorProvider, asyncEventPublisherProvider, readerControllerProvider, readerActivityStartedInteractorProvider);
  }

  // Each of the twelve providers is queried exactly once per call, top to bottom. A provider that
  // throws stops the sequence, leaving earlier fields set and later ones as they were. Calling
  // this twice replaces every field with new provider results.
  @Override
  public void injectMembers(ReaderPresenter instance) {
    injectAppContext(instance, appContextProvider.get());
    injectUserSettings(instance, userSettingsProvider.get());
    injectBookManager(instance, bookManagerProvider.get());
    injectStatisticsHelper(instance, statisticsHelperProvider.get());
    injectSyncManager(instance, cloudSyncManagerProvider.get());
    injectQuoteInteractor(instance, quoteInteractorProvider.get());
    injectFinishedBooksShelfInteractor(instance, finishedBooksShelfInteractorProvider.get());
    injectEngineErrorMailer(instance, engineErrorMailerProvider.get());
    injectBookStatisticInteractor(instance, bookStatisticInteractorProvider.get());
    injectAsyncEventPublisher(instance, asyncEventPublisherProvider.get());
    injectReaderController(instance, readerControllerProvider.get());
    injectReaderActivityStartedInteractor(instance, readerActivityStartedInteractorProvider.get());
  }

  // Stores the Context in appContext as given. Whether it is the application context depends on
  // the binding, not on this method.
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.ReaderPresenter.appContext")
  public static void injectAppContext(ReaderPresenter instance, Context appContext) {
    instance.appContext = appContext;
  }

  // A single assignment with no validation, so a null UserSettings is accepted and kept.
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.ReaderPresenter.userSettings")
  public static void injectUserSettings(ReaderPresenter instance, UserSettings userSettings) {
    instance.userSettings = userSettings;
  }

  // Replaces any BookManager already on the presenter, and can be called on its own to swap just
  // this dependency.
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.ReaderPresenter.bookManager")
  public static void injectBookManager(ReaderPresenter instance, BookManager bookManager) {
    instance.bookManager = bookManager;
  }

  // Writes statisticsHelper only; the other eleven fields are untouched by this call.
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.ReaderPresenter.statisticsHelper")
  public static void injectStatisticsHelper(ReaderPresenter instance,
      StatisticsHelper statisticsHelper) {
    instance.statisticsHelper = statisticsHelper;
  }

  // Maps the CloudSyncManager from cloudSyncManagerProvider onto the field named syncManager. The
  // signature string records that target field name.
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.ReaderPresenter.syncManager")
  public static void injectSyncManager(ReaderPresenter instance, CloudSyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  // A direct write of quoteInteractor, the sixth value fetched in injectMembers.
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.ReaderPresenter.quoteInteractor")
  public static void injectQuoteInteractor(ReaderPresenter instance,
      QuoteInteractor quoteInteractor) {
    instance.quoteInteractor = quoteInteractor;
  }

  // Sets finishedBooksShelfInteractor. Like the others, it returns nothing and does not read the
  // instance.
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.ReaderPresenter.finishedBooksShelfInteractor")
  public static void injectFinishedBooksShelfInteractor(ReaderPresenter instance,
      FinishedBooksShelfInteractor finishedBooksShelfInteractor) {
    instance.finishedBooksShelfInteractor = finishedBooksShelfInteractor;
  }

  // Puts the BookEngineErrorMailer into engineErrorMailer without checking it.
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.ReaderPresenter.engineErrorMailer")
  public static void injectEngineErrorMailer(ReaderPresenter instance,
      BookEngineErrorMailer engineErrorMailer) {
    instance.engineErrorMailer = engineErrorMailer;
  }

  // Assigns bookStatisticInteractor. The same type is also wired into SearchTextPresenter by its
  // own injector.
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.ReaderPresenter.bookStatisticInteractor")
  public static void injectBookStatisticInteractor(ReaderPresenter instance,
      BookStatisticInteractor bookStatisticInteractor) {
    instance.bookStatisticInteractor = bookStatisticInteractor;
  }

  // Stores the publisher by its interface type, so any binding for IAsyncEventPublisher can be
  // injected.
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.ReaderPresenter.asyncEventPublisher")
  public static void injectAsyncEventPublisher(ReaderPresenter instance,
      IAsyncEventPublisher asyncEventPublisher) {
    instance.asyncEventPublisher = asyncEventPublisher;
  }

  // Sets readerController, a dependency type that ReaderPresenter shares with SearchTextPresenter.
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.ReaderPresenter.readerController")
  public static void injectReaderController(ReaderPresenter instance,
      ReaderController readerController) {
    instance.readerController = readerController;
  }

  // The last field written by injectMembers, so it is set only if all eleven earlier providers
  // succeed.
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.ReaderPresenter.readerActivityStartedInteractor")
  public static void injectReaderActivityStartedInteractor(ReaderPresenter instance,
      ReaderActivityStartedInteractor readerActivityStartedInteractor) {
    instance.readerActivityStartedInteractor = readerActivityStartedInteractor;
  }
}
