/*
 * Fills the dependency fields of a MainPresenter, in two layers. Of the twenty providers the
 * constructor or create stores, the first five feed the static setters of
 * BookOpenPresenter_MembersInjector, which accept a MainPresenter; the remaining fifteen feed this
 * class's own static setters. Context, BookManager and MissingBookFilesResolverInteractor each
 * appear twice, once for each layer, so the two layers may receive the same or different objects
 * depending on the providers given. injectMembers always runs the five
 * BookOpenPresenter_MembersInjector setters first, then the fifteen MainPresenter setters, calling
 * get() on one provider per step. Each MainPresenter setter is public and static, so it can also
 * be used on its own.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.cloud.CloudSyncManager;
import com.zalratec.books.common.IAsyncEventPublisher;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.donate.PurchaseInteractor;
import com.zalratec.books.data.shelf.LitresShelfManager;
import com.zalratec.books.data.shelf.ShelvesManager;
import com.zalratec.books.gui.misc.BookEngineErrorMailer;
import com.zalratec.books.interactors.FileImportInteractor;
import com.zalratec.books.interactors.ReaderController;
import com.zalratec.books.interactors.actions.BookOpenInteractorFactory;
import com.zalratec.books.interactors.actions.BookShelvesInteractor;
import com.zalratec.books.interactors.actions.ReaderActivityStartedInteractor;
import com.zalratec.books.interactors.missingfiles.MissingBookFilesResolverInteractor;
import com.zalratec.books.utils.FirstRevealContentManager;
import com.zalratec.books.utils.StatisticsHelper;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class MainPresenter_MembersInjector implements MembersInjector<MainPresenter> {
  /**
   * Feeds BookOpenPresenter_MembersInjector.injectAppContext, not MainPresenter's own appContext
   * setter; the next four fields also serve that injector.
   */
  public final Provider<Context> contextProvider;

  public final Provider<BookManager> bookManagerProvider;

  public final Provider<BookOpenInteractorFactory> bookOpenInteractorFactoryProvider;

  public final Provider<BookEngineErrorMailer> engineErrorMailerProvider;

  public final Provider<MissingBookFilesResolverInteractor> missingBookFilesResolverInteractorProvider;

  /**
   * A second Context provider, separate from contextProvider; its value goes to
   * MainPresenter.appContext through injectAppContext below.
   */
  public final Provider<Context> appContextProvider;

  public final Provider<UserSettings> userSettingsProvider;

  /**
   * A second BookManager provider; its value reaches MainPresenter.bookManager, while
   * bookManagerProvider's value goes through BookOpenPresenter_MembersInjector.injectBookManager.
   */
  public final Provider<BookManager> secondBookManagerProvider;

  public final Provider<ShelvesManager> shelvesManagerProvider;

  public final Provider<StatisticsHelper> statisticsHelperProvider;

  public final Provider<LitresShelfManager> litresShelfManagerProvider;

  public final Provider<FirstRevealContentManager> firstRevealContentManagerProvider;

  /**
   * Supplies the field named syncManager, set by injectSyncManager; the field and the provider
   * have different names.
   */
  public final Provider<CloudSyncManager> cloudSyncManagerProvider;

  public final Provider<BookShelvesInteractor> bookShelvesInteractorProvider;

  public final Provider<PurchaseInteractor> purchaseInteractorProvider;

  /**
   * Its value is set through this class's injectMissingBookFilesResolverInteractor, while
   * missingBookFilesResolverInteractorProvider's value goes through
   * BookOpenPresenter_MembersInjector's setter of the same name.
   */
  public final Provider<MissingBookFilesResolverInteractor> secondMissingBookFilesResolverInteractorProvider;

  public final Provider<IAsyncEventPublisher> asyncEventPublisherProvider;

  public final Provider<ReaderController> readerControllerProvider;

  public final Provider<FileImportInteractor> fileImportInteractorProvider;

  public final Provider<ReaderActivityStartedInteractor> readerActivityStartedInteractorProvider;

  /**
   * Position matters more here than type: contextProvider and appContextProvider,
   * bookManagerProvider and secondBookManagerProvider, and the two
   * MissingBookFilesResolverInteractor providers share a type each, so swapping either pair still
   * compiles but sends each value to the other layer.
   */
  public MainPresenter_MembersInjector(Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider,
      Provider<BookOpenInteractorFactory> bookOpenInteractorFactoryProvider,
      Provider<BookEngineErrorMailer> engineErrorMailerProvider,
      Provider<MissingBookFilesResolverInteractor> missingBookFilesResolverInteractorProvider,
      Provider<Context> appContextProvider, Provider<UserSettings> userSettingsProvider,
      Provider<BookManager> secondBookManagerProvider,
      Provider<ShelvesManager> shelvesManagerProvider,
      Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<LitresShelfManager> litresShelfManagerProvider,
      Provider<FirstRevealContentManager> firstRevealContentManagerProvider,
      Provider<CloudSyncManager> cloudSyncManagerProvider,
      Provider<BookShelvesInteractor> bookShelvesInteractorProvider,
      Provider<PurchaseInteractor> purchaseInteractorProvider,
      Provider<MissingBookFilesResolverInteractor> secondMissingBookFilesResolverInteractorProvider,
      Provider<IAsyncEventPublisher> asyncEventPublisherProvider,
      Provider<ReaderController> readerControllerProvider,
      Provider<FileImportInteractor> fileImportInteractorProvider,
      Provider<ReaderActivityStartedInteractor> readerActivityStartedInteractorProvider) {
    // Only references are stored; no provider is called until injectMembers runs.
    this.contextProvider = contextProvider;
    this.bookManagerProvider = bookManagerProvider;
    this.bookOpenInteractorFactoryProvider = bookOpenInteractorFactoryProvider;
    this.engineErrorMailerProvider = engineErrorMailerProvider;
    this.missingBookFilesResolverInteractorProvider = missingBookFilesResolverInteractorProvider;
    this.appContextProvider = appContextProvider;
    this.userSettingsProvider = userSettingsProvider;
    this.secondBookManagerProvider = secondBookManagerProvider;
    this.shelvesManagerProvider = shelvesManagerProvider;
    this.statisticsHelperProvider = statisticsHelperProvider;
    this.litresShelfManagerProvider = litresShelfManagerProvider;
    this.firstRevealContentManagerProvider = firstRevealContentManagerProvider;
    this.cloudSyncManagerProvider = cloudSyncManagerProvider;
    this.bookShelvesInteractorProvider = bookShelvesInteractorProvider;
    this.purchaseInteractorProvider = purchaseInteractorProvider;
    this.secondMissingBookFilesResolverInteractorProvider = secondMissingBookFilesResolverInteractorProvider;
    this.asyncEventPublisherProvider = asyncEventPublisherProvider;
    this.readerControllerProvider = readerControllerProvider;
    this.fileImportInteractorProvider = fileImportInteractorProvider;
    this.readerActivityStartedInteractorProvider = readerActivityStartedInteractorProvider;
  }

  /**
   * Forwards all twenty providers to the constructor in the same order; because of the repeated
   * types, any caller of create must match this order too.
   */
  public static MembersInjector<MainPresenter> create(Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider,
      Provider<BookOpenInteractorFactory> bookOpenInteractorFactoryProvider,
      Provider<BookEngineErrorMailer> engineErrorMailerProvider,
      Provider<MissingBookFilesResolverInteractor> missingBookFilesResolverInteractorProvider,
      Provider<Context> appContextProvider, Provider<UserSettings> userSettingsProvider,
      Provider<BookManager> secondBookManagerProvider,
      Provider<ShelvesManager> shelvesManagerProvider,
      Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<LitresShelfManager> litresShelfManagerProvider,
      Provider<FirstRevealContentManager> firstRevealContentManagerProvider,
      Provider<CloudSyncManager> cloudSyncManagerProvider,
      Provider<BookShelvesInteractor> bookShelvesInteractorProvider,
      Provider<PurchaseInteractor> purchaseInteractorProvider,
      Provider<MissingBookFilesResolverInteractor> secondMissingBookFilesResolverInteractorProvider,
      Provider<IAsyncEventPublisher> asyncEventPublisherProvider,
      Provider<ReaderController> readerControllerProvider,
      Provider<FileImportInteractor> fileImportInteractorProvider,
      Provider<ReaderActivityStartedInteractor> readerActivityStartedInteractorProvider) {
    return new MainPresenter_MembersInjector(contextProvider, bookManagerProvider, bookOpenInteractorFactoryProvider, engineErrorMailerProvider, missingBookFilesResolverInteractorProvider, appContextProvider, userSettingsProvider, secondBookManagerProvider, shelvesManagerProvider, statisticsHelperProvider, litresShelfManagerProvider, firstRevealContentManagerProvider, cloudSyncManagerProvider, bookShelvesInteractorProvider, purchaseInteractorProvider, secondMissingBookFilesResolverInteractorProvider, asyncEventPublisherProvider, readerControllerProvider, fileImportInteractorProvider, readerActivityStartedInteractorProvider);
  }

  /**
   * Every call fetches all twenty values again, one at a time, in this order; if a get() throws,
   * the writes already done stay and the rest are not made.
   */
  @Override
  public void injectMembers(MainPresenter instance) {
    // The five BookOpenPresenter_MembersInjector setters run before any MainPresenter setter, so
    // their providers are always consulted first.
    BookOpenPresenter_MembersInjector.injectAppContext(instance, contextProvider.get());
    BookOpenPresenter_MembersInjector.injectBookManager(instance, bookManagerProvider.get());
    BookOpenPresenter_MembersInjector.injectBookOpenInteractorFactory(instance, bookOpenInteractorFactoryProvider.get());
    BookOpenPresenter_MembersInjector.injectEngineErrorMailer(instance, engineErrorMailerProvider.get());
    BookOpenPresenter_MembersInjector.injectMissingBookFilesResolverInteractor(instance, missingBookFilesResolverInteractorProvider.get());
    // From here on each value goes through this class's own static setters, starting with the
    // second Context provider.
    injectAppContext(instance, appContextProvider.get());
    injectUserSettings(instance, userSettingsProvider.get());
    // secondBookManagerProvider, not bookManagerProvider, supplies MainPresenter.bookManager.
    injectBookManager(instance, secondBookManagerProvider.get());
    injectShelvesManager(instance, shelvesManagerProvider.get());
    injectStatisticsHelper(instance, statisticsHelperProvider.get());
    injectLitresShelfManager(instance, litresShelfManagerProvider.get());
    injectFirstRevealContentManager(instance, firstRevealContentManagerProvider.get());
    // The CloudSyncManager lands in the field syncManager through injectSyncManager.
    injectSyncManager(instance, cloudSyncManagerProvider.get());
    injectBookShelvesInteractor(instance, bookShelvesInteractorProvider.get());
    injectPurchaseInteractor(instance, purchaseInteractorProvider.get());
    // Uses the second MissingBookFilesResolverInteractor provider; the first one already went to
    // BookOpenPresenter_MembersInjector above.
    injectMissingBookFilesResolverInteractor(instance, secondMissingBookFilesResolverInteractorProvider.get());
    injectAsyncEventPublisher(instance, asyncEventPublisherProvider.get());
    injectReaderController(instance, readerControllerProvider.get());
    injectFileImportInteractor(instance, fileImportInteractorProvider.get());
    injectReaderActivityStartedInteractor(instance, readerActivityStartedInteractorProvider.get());
  }

  /**
   * Each setter below writes only the field named in its InjectedFieldSignature annotation; plain
   * assignment compiles only because the field is not private and is reachable from this package.
   */
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.MainPresenter.appContext")
  public static void injectAppContext(MainPresenter instance, Context appContext) {
    // The value is stored by reference without a null check, replacing any earlier value.
    instance.appContext = appContext;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.MainPresenter.userSettings")
  public static void injectUserSettings(MainPresenter instance, UserSettings userSettings) {
    instance.userSettings = userSettings;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.MainPresenter.bookManager")
  public static void injectBookManager(MainPresenter instance, BookManager bookManager) {
    instance.bookManager = bookManager;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.MainPresenter.shelvesManager")
  public static void injectShelvesManager(MainPresenter instance, ShelvesManager shelvesManager) {
    // MainPresenter keeps no field for this dependency, so nothing is stored.
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.MainPresenter.statisticsHelper")
  public static void injectStatisticsHelper(MainPresenter instance,
      StatisticsHelper statisticsHelper) {
    // Any StatisticsHelper passed in replaces the current one; a second injectMembers pass would
    // write a new provider result here.
    instance.statisticsHelper = statisticsHelper;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.MainPresenter.litresShelfManager")
  public static void injectLitresShelfManager(MainPresenter instance,
      LitresShelfManager litresShelfManager) {
    instance.litresShelfManager = litresShelfManager;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.MainPresenter.firstRevealContentManager")
  public static void injectFirstRevealContentManager(MainPresenter instance,
      FirstRevealContentManager firstRevealContentManager) {
    instance.firstRevealContentManager = firstRevealContentManager;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.MainPresenter.syncManager")
  public static void injectSyncManager(MainPresenter instance, CloudSyncManager syncManager) {
    // Receives the CloudSyncManager from cloudSyncManagerProvider; only the field name differs.
    instance.syncManager = syncManager;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.MainPresenter.bookShelvesInteractor")
  public static void injectBookShelvesInteractor(MainPresenter instance,
      BookShelvesInteractor bookShelvesInteractor) {
    // MainPresenter keeps no field for this dependency, so nothing is stored.
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.MainPresenter.purchaseInteractor")
  public static void injectPurchaseInteractor(MainPresenter instance,
      PurchaseInteractor purchaseInteractor) {
    // Stored as given; no method of the interactor is called here.
    instance.purchaseInteractor = purchaseInteractor;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.MainPresenter.missingBookFilesResolverInteractor")
  public static void injectMissingBookFilesResolverInteractor(MainPresenter instance,
      MissingBookFilesResolverInteractor missingBookFilesResolverInteractor) {
    // Writes MainPresenter's own field; the value BookOpenPresenter_MembersInjector received
    // earlier in injectMembers is set by that class's setter, not here.
    instance.missingBookFilesResolverInteractor = missingBookFilesResolverInteractor;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.MainPresenter.asyncEventPublisher")
  public static void injectAsyncEventPublisher(MainPresenter instance,
      IAsyncEventPublisher asyncEventPublisher) {
    instance.asyncEventPublisher = asyncEventPublisher;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.MainPresenter.readerController")
  public static void injectReaderController(MainPresenter instance,
      ReaderController readerController) {
    instance.readerController = readerController;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.MainPresenter.fileImportInteractor")
  public static void injectFileImportInteractor(MainPresenter instance,
      FileImportInteractor fileImportInteractor) {
    instance.fileImportInteractor = fileImportInteractor;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.MainPresenter.readerActivityStartedInteractor")
  public static void injectReaderActivityStartedInteractor(MainPresenter instance,
      ReaderActivityStartedInteractor readerActivityStartedInteractor) {
    // Last write of injectMembers, so a failure in any earlier provider leaves this field
    // untouched in that pass.
    instance.readerActivityStartedInteractor = readerActivityStartedInteractor;
  }
}
