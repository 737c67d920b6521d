/*
 * Fills the injectable fields of an AppInitializerPresenter. injectMembers reads nine providers
 * eagerly and assigns their values, in declaration order, through static inject methods that write
 * the presenter's fields directly. The tenth dependency, AppInitializerInteractor, is not resolved
 * during injection. DoubleCheck.lazy wraps its provider in a Lazy that calls the provider on its
 * first get and returns that same instance afterwards. As a result the interactor is created only
 * when the presenter first asks for it.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.cloud.CloudSyncManager;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.AppInitializerInteractor;
import com.zalratec.books.interactors.PreloadedBooksShelfInteractor;
import com.zalratec.books.interactors.actions.FinishedBooksShelfInteractor;
import com.zalratec.books.interactors.actions.delete.DeleteBookInteractor;
import com.zalratec.books.interactors.dataimport.UserDataImporter;
import com.zalratec.books.utils.StatisticsHelper;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class AppInitializerPresenter_MembersInjector implements MembersInjector<AppInitializerPresenter> {
  /**
   * Each provider is held unresolved until injectMembers runs. Whether get returns a shared or a
   * fresh object depends on the binding's scope, not on this class.
   */
  public final Provider<UserSettings> userSettingsProvider;

  public final Provider<Context> appContextProvider;

  public final Provider<BookManager> bookManagerProvider;

  public final Provider<CloudSyncManager> cloudSyncManagerProvider;

  public final Provider<UserDataImporter> userDataImporterProvider;

  public final Provider<StatisticsHelper> statisticsHelperProvider;

  public final Provider<DeleteBookInteractor> deleteBookInteractorProvider;

  public final Provider<PreloadedBooksShelfInteractor> preloadedBooksShelfInteractorProvider;

  public final Provider<FinishedBooksShelfInteractor> finishedBooksShelfInteractorProvider;

  /**
   * injectMembers never calls get on this provider itself. Only the Lazy built from it does.
   */
  public final Provider<AppInitializerInteractor> appInitializerInteractorProvider;

  public AppInitializerPresenter_MembersInjector(Provider<UserSettings> userSettingsProvider,
      Provider<Context> appContextProvider, Provider<BookManager> bookManagerProvider,
      Provider<CloudSyncManager> cloudSyncManagerProvider,
      Provider<UserDataImporter> userDataImporterProvider,
      Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<DeleteBookInteractor> deleteBookInteractorProvider,
      Provider<PreloadedBooksShelfInteractor> preloadedBooksShelfInteractorProvider,
      Provider<FinishedBooksShelfInteractor> finishedBooksShelfInteractorProvider,
      Provider<AppInitializerInteractor> appInitializerInteractorProvider) {
    // Stores providers only, with no null checks. A null provider fails later, at injectMembers
    // or, for the interactor, at the first Lazy get.
    this.userSettingsProvider = userSettingsProvider;
    this.appContextProvider = appContextProvider;
    this.bookManagerProvider = bookManagerProvider;
    this.cloudSyncManagerProvider = cloudSyncManagerProvider;
    this.userDataImporterProvider = userDataImporterProvider;
    this.statisticsHelperProvider = statisticsHelperProvider;
    this.deleteBookInteractorProvider = deleteBookInteractorProvider;
    this.preloadedBooksShelfInteractorProvider = preloadedBooksShelfInteractorProvider;
    this.finishedBooksShelfInteractorProvider = finishedBooksShelfInteractorProvider;
    this.appInitializerInteractorProvider = appInitializerInteractorProvider;
  }

  public static MembersInjector<AppInitializerPresenter> create(
      Provider<UserSettings> userSettingsProvider, Provider<Context> appContextProvider,
      Provider<BookManager> bookManagerProvider,
      Provider<CloudSyncManager> cloudSyncManagerProvider,
      Provider<UserDataImporter> userDataImporterProvider,
      Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<DeleteBookInteractor> deleteBookInteractorProvider,
      Provider<PreloadedBooksShelfInteractor> preloadedBooksShelfInteractorProvider,
      Provider<FinishedBooksShelfInteractor> finishedBooksShelfInteractorProvider,
      Provider<AppInitializerInteractor> appInitializerInteractorProvider) {
    // Forwards the ten providers unchanged, in the same order as the constructor parameters.
    return new AppInitializerPresenter_MembersInjector(userSettingsProvider, appContextProvider, bookManagerProvider, cloudSyncManagerProvider, userDataImporterProvider, statisticsHelperProvider, deleteBookInteractorProvider, preloadedBooksShelfInteractorProvider, finishedBooksShelfInteractorProvider, appInitializerInteractorProvider);
  }

  @Override
  public void injectMembers(AppInitializerPresenter instance) {
    // Each call asks the nine eager providers again and builds a new Lazy. A presenter injected
    // twice therefore gets a fresh Lazy that has not created an interactor yet.
    injectUserSettings(instance, userSettingsProvider.get());
    injectAppContext(instance, appContextProvider.get());
    injectBookManager(instance, bookManagerProvider.get());
    // Provider and field names differ: the cloudSyncManager value lands in the field syncManager.
    injectSyncManager(instance, cloudSyncManagerProvider.get());
    injectUserDataImporter(instance, userDataImporterProvider.get());
    injectStatisticsHelper(instance, statisticsHelperProvider.get());
    injectDeleteBookInteractor(instance, deleteBookInteractorProvider.get());
    injectPreloadedBooksShelfInteractor(instance, preloadedBooksShelfInteractorProvider.get());
    injectFinishedBooksShelfInteractor(instance, finishedBooksShelfInteractorProvider.get());
    // DoubleCheck.lazy returns a Lazy that calls the provider at most once, on its first get. It
    // locks so that concurrent first calls still share one instance. The provider is not touched
    // at this point.
    injectAppInitializerInteractor(instance, DoubleCheck.lazy(appInitializerInteractorProvider));
  }

  /**
   * The annotation names the fully qualified field this method writes. Because the assignment
   * happens from this package, the field cannot be private.
   */
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.AppInitializerPresenter.userSettings")
  public static void injectUserSettings(AppInitializerPresenter instance,
      UserSettings userSettings) {
    instance.userSettings = userSettings;
  }

  /**
   * Stores whatever Context the provider returned, null included, with no check.
   */
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.AppInitializerPresenter.appContext")
  public static void injectAppContext(AppInitializerPresenter instance, Context appContext) {
    instance.appContext = appContext;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.AppInitializerPresenter.bookManager")
  public static void injectBookManager(AppInitializerPresenter instance, BookManager bookManager) {
    instance.bookManager = bookManager;
  }

  /**
   * Target field is syncManager, as named in the annotation, even though the provider is called
   * cloudSyncManagerProvider.
   */
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.AppInitializerPresenter.syncManager")
  public static void injectSyncManager(AppInitializerPresenter instance,
      CloudSyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.AppInitializerPresenter.userDataImporter")
  public static void injectUserDataImporter(AppInitializerPresenter instance,
      UserDataImporter userDataImporter) {
    instance.userDataImporter = userDataImporter;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.AppInitializerPresenter.statisticsHelper")
  public static void injectStatisticsHelper(AppInitializerPresenter instance,
      StatisticsHelper statisticsHelper) {
    instance.statisticsHelper = statisticsHelper;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.AppInitializerPresenter.deleteBookInteractor")
  public static void injectDeleteBookInteractor(AppInitializerPresenter instance,
      DeleteBookInteractor deleteBookInteractor) {
    instance.deleteBookInteractor = deleteBookInteractor;
  }

  /**
   * If an earlier provider in injectMembers throws, this and the later fields are not assigned in
   * that call.
   */
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.AppInitializerPresenter.preloadedBooksShelfInteractor")
  public static void injectPreloadedBooksShelfInteractor(AppInitializerPresenter instance,
      PreloadedBooksShelfInteractor preloadedBooksShelfInteractor) {
    instance.preloadedBooksShelfInteractor = preloadedBooksShelfInteractor;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.AppInitializerPresenter.finishedBooksShelfInteractor")
  public static void injectFinishedBooksShelfInteractor(AppInitializerPresenter instance,
      FinishedBooksShelfInteractor finishedBooksShelfInteractor) {
    instance.finishedBooksShelfInteractor = finishedBooksShelfInteractor;
  }

  /**
   * Stores the Lazy wrapper, not an interactor. The presenter must call get on it to obtain the
   * instance, and the first such call runs the provider.
   */
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.AppInitializerPresenter.appInitializerInteractor")
  public static void injectAppInitializerInteractor(AppInitializerPresenter instance,
      Lazy<AppInitializerInteractor> appInitializerInteractor) {
    instance.appInitializerInteractor = appInitializerInteractor;
  }
}
