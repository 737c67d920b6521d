/*
 * Fills twelve fields of an existing FolderShelfDetailsPresenter under Dagger's MembersInjector
 * contract. The constructor or create stores one provider per field. injectMembers draws one value
 * from each provider and passes it to a static setter. Eleven of those setters belong to
 * BaseShelfDetailsPresenter_MembersInjector, so they cover fields that the two presenters share.
 * Only folderShelvesInteractor is written by a method in this file. Any change to the shared
 * fields must therefore be made in the base injector, and this injector must keep passing a
 * provider for each one.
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
import com.zalratec.books.interactors.actions.FolderShelvesInteractor;
import com.zalratec.books.interactors.actions.delete.DeleteBookInteractor;
import com.zalratec.books.utils.StatisticsHelper;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class FolderShelfDetailsPresenter_MembersInjector implements MembersInjector<FolderShelfDetailsPresenter> {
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

  public final Provider<FolderShelvesInteractor> folderShelvesInteractorProvider;

  /**
   * All twelve parameter types differ from one another, so passing two providers in swapped
   * positions fails to compile instead of silently mixing dependencies.
   */
  public FolderShelfDetailsPresenter_MembersInjector(Provider<Context> appContextProvider,
      Provider<BookManager> bookManagerProvider, Provider<UserSettings> userSettingsProvider,
      Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<BookShelvesInteractor> bookShelvesInteractorProvider,
      Provider<BookDownloadInteractor> bookDownloadInteractorProvider,
      Provider<CloudSyncManager> cloudSyncManagerProvider,
      Provider<FinishedBooksShelfInteractor> finishedBooksShelfInteractorProvider,
      Provider<IAsyncEventPublisher> asyncEventPublisherProvider,
      Provider<DeleteBookInteractor> deleteBookInteractorProvider,
      Provider<ShelfDetailsBookListInteractor> shelfDetailsBookListInteractorProvider,
      Provider<FolderShelvesInteractor> folderShelvesInteractorProvider) {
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
    this.folderShelvesInteractorProvider = folderShelvesInteractorProvider;
  }

  /**
   * Same as the constructor with the same parameter order, returned as the MembersInjector
   * interface type.
   */
  public static MembersInjector<FolderShelfDetailsPresenter> create(
      Provider<Context> appContextProvider, Provider<BookManager> bookManagerProvider,
      Provider<UserSettings> userSettingsProvider, Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<BookShelvesInteractor> bookShelvesInteractorProvider,
      Provider<BookDownloadInteractor> bookDownloadInteractorProvider,
      Provider<CloudSyncManager> cloudSyncManagerProvider,
      Provider<FinishedBooksShelfInteractor> finishedBooksShelfInteractorProvider,
      Provider<IAsyncEventPublisher> asyncEventPublisherProvider,
      Provider<DeleteBookInteractor> deleteBookInteractorProvider,
      Provider<ShelfDetailsBookListInteractor> shelfDetailsBookListInteractorProvider,
      Provider<FolderShelvesInteractor> folderShelvesInteractorProvider) {
    return new FolderShelfDetailsPresenter_MembersInjector(appContextProvider, bookManagerProvider, userSettingsProvider, statisticsHelperProvider, bookShelvesInteractorProvider, bookDownloadInteractorProvider, cloudSyncManagerProvider, finishedBooksShelfInteractorProvider, asyncEventPublisherProvider, deleteBookInteractorProvider, shelfDetailsBookListInteractorProvider, folderShelvesInteractorProvider);
  }

  /**
   * Shared fields are written first, through the base injector's static setters, which must accept
   * a FolderShelfDetailsPresenter as their instance argument. Each provider is asked once per
   * call, in the order shown. If one throws, the later fields, including the folder-specific one,
   * stay unset.
   */
  @Override
  public void injectMembers(FolderShelfDetailsPresenter instance) {
    BaseShelfDetailsPresenter_MembersInjector.injectAppContext(instance, appContextProvider.get());
    BaseShelfDetailsPresenter_MembersInjector.injectBookManager(instance, bookManagerProvider.get());
    BaseShelfDetailsPresenter_MembersInjector.injectUserSettings(instance, userSettingsProvider.get());
    BaseShelfDetailsPresenter_MembersInjector.injectStatisticsHelper(instance, statisticsHelperProvider.get());
    BaseShelfDetailsPresenter_MembersInjector.injectBookShelvesInteractor(instance, bookShelvesInteractorProvider.get());
    BaseShelfDetailsPresenter_MembersInjector.injectBookDownloadInteractor(instance, bookDownloadInteractorProvider.get());
    BaseShelfDetailsPresenter_MembersInjector.injectCloudSyncManager(instance, cloudSyncManagerProvider.get());
    BaseShelfDetailsPresenter_MembersInjector.injectFinishedBooksShelfInteractor(instance, finishedBooksShelfInteractorProvider.get());
    BaseShelfDetailsPresenter_MembersInjector.injectAsyncEventPublisher(instance, asyncEventPublisherProvider.get());
    BaseShelfDetailsPresenter_MembersInjector.injectDeleteBookInteractor(instance, deleteBookInteractorProvider.get());
    BaseShelfDetailsPresenter_MembersInjector.injectShelfDetailsBookListInteractor(instance, shelfDetailsBookListInteractorProvider.get());
    // The one field specific to this presenter is written last, after all the shared ones are in
    // place.
    injectFolderShelvesInteractor(instance, folderShelvesInteractorProvider.get());
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.FolderShelfDetailsPresenter.folderShelvesInteractor")
  public static void injectFolderShelvesInteractor(FolderShelfDetailsPresenter instance,
      FolderShelvesInteractor folderShelvesInteractor) {
    // Assigned directly with no null check, so the field needs at least package visibility in the
    // presenter.
    instance.folderShelvesInteractor = folderShelvesInteractor;
  }
}
