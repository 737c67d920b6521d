/*
 * Builds and holds the app's object graph. The Builder collects 31 module objects, creates the
 * optional ones it was not given, and refuses to build while any of the twelve required ones is
 * missing. The constructor then wires a chain of providers from those modules. Providers wrapped
 * in DoubleCheck hand out one shared instance per component, created on the first get(), so every
 * presenter and service injected here shares the same managers, settings and interactors. The
 * inject methods fill fields on objects the caller already made, superclass fields first. The get
 * methods and presenter factories create new presenters, and UserDataImportComponentImpl is a
 * child graph that reuses the parent's providers.
 */
package com.zalratec.books.di;

import android.content.Context;

import com.zalratec.books.api.IApiHelper;
import com.zalratec.books.cloud.BookRemovalManager;
import com.zalratec.books.cloud.BookRemovalManager_Factory;
import com.zalratec.books.cloud.BookUploader;
import com.zalratec.books.cloud.CloudDownloadsManager;
import com.zalratec.books.cloud.CloudFilePropertiesManager;
import com.zalratec.books.cloud.CloudSyncManager;
import com.zalratec.books.cloud.ICloudFileManager;
import com.zalratec.books.common.IAsyncEventPublisher;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.db.FavoriteUrlStorage;
import com.zalratec.books.data.db.OrmLiteHelperHolder;
import com.zalratec.books.data.db.SyncDataStorage;
import com.zalratec.books.data.db.synchronization.ExportSyncDataManager;
import com.zalratec.books.data.db.synchronization.ExportSyncDataManager_Factory;
import com.zalratec.books.data.db.synchronization.ImportSyncDataManager;
import com.zalratec.books.data.db.synchronization.ImportSyncDataManager_Factory;
import com.zalratec.books.data.donate.PurchaseInteractor;
import com.zalratec.books.data.donate.PurchaseInteractorImpl;
import com.zalratec.books.data.donate.PurchaseInteractorImpl_Factory;
import com.zalratec.books.data.files.FileInfoRepository;
import com.zalratec.books.data.files.FileInfoRepository_Factory;
import com.zalratec.books.data.files.IFileInfoRepository;
import com.zalratec.books.data.importfileinfo.IFileImportSummaryRepository;
import com.zalratec.books.data.shelf.LitresShelfManager;
import com.zalratec.books.data.shelf.ShelvesManager;
import com.zalratec.books.interactors.AppInitStatusHolderImpl;
import com.zalratec.books.interactors.AppInitStatusHolderImpl_Factory;
import com.zalratec.books.interactors.AppInitializerInteractorImpl;
import com.zalratec.books.interactors.AppInitializerInteractorImpl_Factory;
import com.zalratec.books.interactors.FileImportInteractor;
import com.zalratec.books.interactors.FileManagerInteractor;
import com.zalratec.books.interactors.LibraryBookListInteractor;
import com.zalratec.books.interactors.PreloadedBooksShelfInteractor;
import com.zalratec.books.interactors.ReaderController;
import com.zalratec.books.interactors.ShelfDetailsBookListInteractor;
import com.zalratec.books.interactors.ShopBookListInteractor;
import com.zalratec.books.interactors.actions.BookDownloadInteractor;
import com.zalratec.books.interactors.actions.BookOpenInteractorFactory;
import com.zalratec.books.interactors.actions.BookShelvesInteractor;
import com.zalratec.books.interactors.actions.FinishedBooksShelfInteractor;
import com.zalratec.books.interactors.actions.FolderShelvesInteractor;
import com.zalratec.books.interactors.actions.ReaderActivityStartedInteractor;
import com.zalratec.books.interactors.actions.ReaderActivityStartedInteractor_Factory;
import com.zalratec.books.interactors.actions.delete.DeleteBookInteractor;
import com.zalratec.books.interactors.dataimport.UserDataImporter;
import com.zalratec.books.interactors.filemanager.FileManagerController;
import com.zalratec.books.interactors.missingfiles.MissingBookFilesResolverInteractor;
import com.zalratec.books.interactors.opdsnav.IOpdsContentController;
import com.zalratec.books.interactors.opdsnav.IOpdsNavInteractor;
import com.zalratec.books.interactors.opdsnav.OpdsContentController_Factory;
import com.zalratec.books.interactors.opdsnav.OpdsNavInteractor;
import com.zalratec.books.interactors.opdsnav.OpdsNavInteractor_Factory;
import com.zalratec.books.interactors.statistic.BookStatisticInteractor;
import com.zalratec.books.mvp.presenters.AboutBookPresenter;
import com.zalratec.books.mvp.presenters.AboutBookPresenter_MembersInjector;
import com.zalratec.books.mvp.presenters.AboutBookScreenRootPresenter;
import com.zalratec.books.mvp.presenters.AppInitializerPresenter;
import com.zalratec.books.mvp.presenters.AppInitializerPresenter_MembersInjector;
import com.zalratec.books.mvp.presenters.BaseFileListPresenter_MembersInjector;
import com.zalratec.books.mvp.presenters.BaseShelfDetailsPresenter;
import com.zalratec.books.mvp.presenters.BaseShelfDetailsPresenter_MembersInjector;
import com.zalratec.books.mvp.presenters.BookListPresenter;
import com.zalratec.books.mvp.presenters.BookListPresenter_MembersInjector;
import com.zalratec.books.mvp.presenters.BookOpenPresenter_MembersInjector;
import com.zalratec.books.mvp.presenters.BookShopListPresenter;
import com.zalratec.books.mvp.presenters.BookShopListPresenter_MembersInjector;
import com.zalratec.books.mvp.presenters.DocumentsFileListPresenter;
import com.zalratec.books.mvp.presenters.DonatePopupDialogPresenter;
import com.zalratec.books.mvp.presenters.DonatePopupDialogPresenter_MembersInjector;
import com.zalratec.books.mvp.presenters.DonateScreenPresenter;
import com.zalratec.books.mvp.presenters.DonateScreenPresenter_MembersInjector;
import com.zalratec.books.mvp.presenters.DownloadsFileListPresenter;
import com.zalratec.books.mvp.presenters.FileImportInfoPresenter;
import com.zalratec.books.mvp.presenters.FileManagerPresenter;
import com.zalratec.books.mvp.presenters.FileManagerPresenter_MembersInjector;
import com.zalratec.books.mvp.presenters.FilePickerFileListPresenter;
import com.zalratec.books.mvp.presenters.FileScannerDialogPresenter;
import com.zalratec.books.mvp.presenters.FileScannerDialogPresenter_MembersInjector;
import com.zalratec.books.mvp.presenters.FindOnWebPresenter;
import com.zalratec.books.mvp.presenters.FindOnWebPresenter_MembersInjector;
import com.zalratec.books.mvp.presenters.FolderManagerPresenter;
import com.zalratec.books.mvp.presenters.FolderManagerPresenter_MembersInjector;
import com.zalratec.books.mvp.presenters.FolderShelfDetailsPresenter;
import com.zalratec.books.mvp.presenters.FolderShelfDetailsPresenter_MembersInjector;
import com.zalratec.books.mvp.presenters.ImageViewerPresenter;
import com.zalratec.books.mvp.presenters.ImageViewerPresenter_MembersInjector;
import com.zalratec.books.mvp.presenters.InteractiveCatPresenter;
import com.zalratec.books.mvp.presenters.InteractiveCatPresenter_MembersInjector;
import com.zalratec.books.mvp.presenters.LibraryFloatingActionsMenuPresenter;
import com.zalratec.books.mvp.presenters.LibraryFloatingActionsMenuPresenter_MembersInjector;
import com.zalratec.books.mvp.presenters.LibraryPresenterController;
import com.zalratec.books.mvp.presenters.LibraryPresenterController_MembersInjector;
import com.zalratec.books.mvp.presenters.MainPresenter;
import com.zalratec.books.mvp.presenters.MainPresenter_MembersInjector;
import com.zalratec.books.mvp.presenters.OpdsListPresenter;
import com.zalratec.books.mvp.presenters.OpdsListPresenter_Factory;
import com.zalratec.books.mvp.presenters.OpdsListPresenter_OpdsListPresenterFactory_Impl;
import com.zalratec.books.mvp.presenters.OpdsPublicationPresenter;
import com.zalratec.books.mvp.presenters.OpdsPublicationPresenter_Factory;
import com.zalratec.books.mvp.presenters.OpdsPublicationPresenter_OpdsPublicationPresenterFactory_Impl;
import com.zalratec.books.mvp.presenters.OpdsScreenRootPresenter;
import com.zalratec.books.mvp.presenters.OpeningBookScreenPresenter;
import com.zalratec.books.mvp.presenters.OpeningBookScreenPresenter_MembersInjector;
import com.zalratec.books.mvp.presenters.RateUsPopupPresenter;
import com.zalratec.books.mvp.presenters.RateUsPopupPresenter_MembersInjector;
import com.zalratec.books.mvp.presenters.RateUsPresenter;
import com.zalratec.books.mvp.presenters.RateUsPresenter_MembersInjector;
import com.zalratec.books.mvp.presenters.ReaderPresenter;
import com.zalratec.books.mvp.presenters.ReaderPresenter_MembersInjector;
import com.zalratec.books.mvp.presenters.SdCardFileListPresenter;
import com.zalratec.books.mvp.presenters.SearchTextPresenter;
import com.zalratec.books.mvp.presenters.SearchTextPresenter_MembersInjector;
import com.zalratec.books.mvp.presenters.SelectShelvesForBooksPresenter;
import com.zalratec.books.mvp.presenters.SelectShelvesForBooksPresenter_MembersInjector;
import com.zalratec.books.mvp.presenters.ShelfListPresenter;
import com.zalratec.books.mvp.presenters.ShelfListPresenter_MembersInjector;
import com.zalratec.books.mvp.presenters.StatisticPresenter;
import com.zalratec.books.mvp.presenters.StatisticPresenter_MembersInjector;
import com.zalratec.books.mvp.presenters.SynchronizationPresenter;
import com.zalratec.books.mvp.presenters.SynchronizationPresenter_MembersInjector;
import com.zalratec.books.mvp.presenters.WebBrowserPresenter;
import com.zalratec.books.mvp.presenters.WebBrowserPresenter_Factory;
import com.zalratec.books.mvp.presenters.WebBrowserPresenter_WebBrowserPresenterFactory_Impl;
import com.zalratec.books.services.MissingBookFilesResolverService;
import com.zalratec.books.services.MissingBookFilesResolverService_MembersInjector;
import com.zalratec.books.services.UpdateCoversService;
import com.zalratec.books.services.UpdateCoversService_MembersInjector;
import com.zalratec.books.utils.FirstRevealContentManager;
import com.zalratec.books.utils.StatisticsHelper;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.solrira.reader.mvp.presenters.DataImportPresenter;
import ru.solrira.reader.mvp.presenters.DataImportPresenter_MembersInjector;

/**
 * Implements AppComponent with one provider field per binding. Constructing it builds no manager,
 * interactor or presenter, because each provider makes its value only when get() is first called.
 * The constructor assigns every field in dependency order, and the inject and get methods only
 * read those fields. The component is therefore usable only after construction has finished, which
 * the Builder guarantees by constructing it in one call.
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerAppComponent implements AppComponent {
  // This is one of five modules kept as fields, because their provide methods are called again on
  // every injection or get call instead of being captured once inside a factory. The other 26
  // modules are only passed into factories in the constructor and are not stored. This module
  // backs bookOpenInteractorFactory(), so each call of that method builds a new
  // BookOpenInteractorFactory from it.
  public final BookOpenInteractorFactoryModule bookOpenInteractorFactoryModule;

  // Used directly at each injection of MainPresenter, AboutBookScreenRootPresenter and
  // ReaderPresenter. Nothing here caches the mailer it returns, so each of those injections gets
  // whatever the module's provide method yields at that moment.
  public final BookEngineErrorMailerModule bookEngineErrorMailerModule;

  // Used only when an AboutBookPresenter is injected. Each injection builds a new
  // BookDataLoaderInteractor from this module together with the shared BookManager.
  public final BookDataLoaderInteractorModule bookDataLoaderInteractorModule;

  // Used only when a ReaderPresenter is injected. Each injection builds a new QuoteInteractor from
  // this module with the shared BookManager and StatisticsHelper.
  public final QuoteInteractorModule quoteInteractorModule;

  // Used only by the child component's AppInitializerPresenter injection. That injection calls
  // this module directly and does not use preloadedBooksShelfInteractorProvider, which was built
  // from the same module.
  public final PreloadedBooksShelfInteractorModule preloadedBooksShelfInteractorModule;

  // Memoized application Context. It is assigned first among the providers because most bindings
  // below take it as a dependency.
  public Provider<Context> appContextProvider;

  // Memoized BookManager, shared by nearly every presenter, interactor and service injected here.
  // Presenters that set it at both their own level and a base level get the same object at each
  // level.
  public Provider<BookManager> bookManagerProvider;

  public Provider<StatisticsHelper> statisticsHelperProvider;

  public Provider<ShelvesManager> shelvesManagerProvider;

  // Memoized UserSettings. Every consumer, including the child component, reads this one instance,
  // so a setting changed through one presenter is held in the object the others also use.
  public Provider<UserSettings> userSettingsProvider;

  public Provider<BookShelvesInteractor> bookShelvesInteractorProvider;

  public Provider<MissingBookFilesResolverInteractor> missingBookFilesResolverInteractorProvider;

  public Provider<LitresShelfManager> litresShelfManagerProvider;

  public Provider<FirstRevealContentManager> firstRevealContentManagerProvider;

  // Cloud-side bindings. The file manager, sync data storage and downloads manager come from
  // cloudDownloadsManagerModule; the ORM helper holder, uploader, properties manager and sync
  // manager come from cloudSyncManagerModule. All of them except removal, import and export are
  // memoized.
  public Provider<ICloudFileManager> cloudFileManagerProvider;

  public Provider<OrmLiteHelperHolder> ormLiteHelperHolderProvider;

  public Provider<SyncDataStorage> syncDataStorageProvider;

  public Provider<CloudDownloadsManager> cloudDownloadsManagerProvider;

  public Provider<BookUploader> bookUploaderProvider;

  public Provider<CloudFilePropertiesManager> cloudFilePropertiesManagerProvider;

  // This field, importSyncDataManagerProvider and exportSyncDataManagerProvider are not memoized:
  // each get() on them builds a new object. In this class they are read only while
  // cloudSyncManagerProvider is being wired.
  public Provider<BookRemovalManager> bookRemovalManagerProvider;

  public Provider<ImportSyncDataManager> importSyncDataManagerProvider;

  public Provider<ExportSyncDataManager> exportSyncDataManagerProvider;

  public Provider<CloudSyncManager> cloudSyncManagerProvider;

  // Unscoped provider of the concrete purchase class. The only reader is
  // purchaseInteractorProvider, which wraps it with DoubleCheck so that consumers share one
  // instance.
  public Provider<PurchaseInteractorImpl> purchaseInteractorImplProvider;

  public Provider<PurchaseInteractor> purchaseInteractorProvider;

  public Provider<IAsyncEventPublisher> asyncEventPublisherProvider;

  public Provider<ReaderController> readerControllerProvider;

  public Provider<IFileImportSummaryRepository> fileImportSummaryRepositoryProvider;

  public Provider<FileImportInteractor> fileImportInteractorProvider;

  public Provider<ReaderActivityStartedInteractor> readerActivityStartedInteractorProvider;

  public Provider<FinishedBooksShelfInteractor> finishedBooksShelfInteractorProvider;

  public Provider<BookDownloadInteractor> bookDownloadInteractorProvider;

  public Provider<DeleteBookInteractor> deleteBookInteractorProvider;

  public Provider<IApiHelper> apiHelperProvider;

  public Provider<ShopBookListInteractor> shopBookListInteractorProvider;

  // A single holder object that is exposed to list presenters as their init-status observable and
  // is also passed into the app initializer interactor.
  public Provider<AppInitStatusHolderImpl> appInitStatusHolderImplProvider;

  public Provider<ShelfDetailsBookListInteractor> shelfDetailsBookListInteractorProvider;

  public Provider<FolderShelvesInteractor> folderShelvesInteractorProvider;

  public Provider<BookStatisticInteractor> bookStatisticInteractorProvider;

  public Provider<FileManagerController> fileManagerControllerProvider;

  public Provider<FileManagerInteractor> fileManagerInteractorProvider;

  public Provider<FavoriteUrlStorage> favoriteUrlStorageProvider;

  public Provider<LibraryBookListInteractor> libraryBookListInteractorProvider;

  public Provider<FileInfoRepository> fileInfoRepositoryProvider;

  // Unscoped navigation interactor. It is read only by iOpdsNavInteractorProvider, which memoizes
  // it under the interface type that the OPDS presenters and the web browser presenter factory
  // consume.
  public Provider<OpdsNavInteractor> opdsNavInteractorProvider;

  public Provider<IOpdsNavInteractor> iOpdsNavInteractorProvider;

  public Provider<IOpdsContentController> opdsContentControllerProvider;

  // These three pairs hold the OPDS list, OPDS publication and web browser presenter factories.
  // Each raw _Factory stores its dependency providers, and the matching Provider field wraps it as
  // the presenter's own factory interface returned by the get methods.
  public OpdsListPresenter_Factory opdsListPresenterFactory;

  public Provider<OpdsListPresenter.OpdsListPresenterFactory> opdsListPresenterFactoryProvider;

  public OpdsPublicationPresenter_Factory opdsPublicationPresenterFactory;

  public Provider<OpdsPublicationPresenter.OpdsPublicationPresenterFactory> opdsPublicationPresenterFactoryProvider;

  public WebBrowserPresenter_Factory webBrowserPresenterFactory;

  public Provider<WebBrowserPresenter.WebBrowserPresenterFactory> webBrowserPresenterFactoryProvider;

  // Unscoped provider of the preloaded-books shelf interactor. It is assigned only so that it can
  // be passed to the app initializer interactor's factory.
  public Provider<PreloadedBooksShelfInteractor> preloadedBooksShelfInteractorProvider;

  public Provider<AppInitializerInteractorImpl> appInitializerInteractorImplProvider;

  // Takes the modules in exactly the order the Builder's build() passes them. The constructor has
  // no null checks of its own; build() is what ensures each argument is set or defaulted before it
  // gets here.
  public DaggerAppComponent(AppContextModule appContextModuleParam,
      AsyncEventPublisherModule asyncEventPublisherModuleParam,
      BookManagerModule bookManagerModuleParam,
      BookEngineErrorMailerModule bookEngineErrorMailerModuleParam,
      UserSettingsModule userSettingsModuleParam,
      CloudSyncManagerModule cloudSyncManagerModuleParam,
      CloudDownloadsManagerModule cloudDownloadsManagerModuleParam,
      StatisticsHelperModule statisticsHelperModuleParam,
      BookDownloadInteractorModule bookDownloadInteractorModuleParam,
      BookShelvesInteractorModule bookShelvesInteractorModuleParam,
      DeleteBookInteractorModule deleteBookInteractorModuleParam,
      ResolveMissingBookFilesInteractorModule resolveMissingBookFilesInteractorModuleParam,
      ApiHelperModule apiHelperModuleParam,
      FileManagerInteractorModule fileManagerInteractorModuleParam,
      FileImportModule fileImportModuleParam,
      FolderShelvesInteractorModule folderShelvesInteractorModuleParam,
      BookOpenInteractorFactoryModule bookOpenInteractorFactoryModuleParam,
      BookDataLoaderInteractorModule bookDataLoaderInteractorModuleParam,
      LitresShelfManagerModule litresShelfManagerModuleParam,
      FinishedBooksShelfInteractorModule finishedBooksShelfInteractorModuleParam,
      PreloadedBooksShelfInteractorModule preloadedBooksShelfInteractorModuleParam,
      BookStatisticInteractorModule bookStatisticInteractorModuleParam,
      ShelvesManagerModule shelvesManagerModuleParam,
      QuoteInteractorModule quoteInteractorModuleParam,
      FirstRevealContentManagerModule firstRevealContentManagerModuleParam,
      FavoriteUrlStorageModule favoriteUrlStorageModuleParam,
      LibraryBookListInteractorModule libraryBookListInteractorModuleParam,
      ShopBookListInteractorModule shopBookListInteractorModuleParam,
      ShelfDetailsBookListInteractorModule shelfDetailsBookListInteractorModuleParam,
      ReaderControllerModule readerControllerModuleParam,
      FileManagerControllerModule fileManagerControllerModuleParam) {
    this.bookOpenInteractorFactoryModule = bookOpenInteractorFactoryModuleParam;
    this.bookEngineErrorMailerModule = bookEngineErrorMailerModuleParam;
    this.bookDataLoaderInteractorModule = bookDataLoaderInteractorModuleParam;
    this.quoteInteractorModule = quoteInteractorModuleParam;
    this.preloadedBooksShelfInteractorModule = preloadedBooksShelfInteractorModuleParam;

    // DoubleCheck memoizes the wrapped provider. The first get() asks the module for the value,
    // and every later get() returns that same object. It uses double-checked locking, so two
    // threads racing on the first call still end up with one instance. Every binding wrapped this
    // way is therefore a single object for the component's lifetime.
    this.appContextProvider = DoubleCheck.provider(AppContextModule_ProvideFactory.create(appContextModuleParam));
    this.bookManagerProvider = DoubleCheck.provider(BookManagerModule_ProvideFactory.create(bookManagerModuleParam));
    this.statisticsHelperProvider = DoubleCheck.provider(StatisticsHelperModule_ProvideFactory.create(statisticsHelperModuleParam));
    this.shelvesManagerProvider = DoubleCheck.provider(ShelvesManagerModule_ProvideFactory.create(shelvesManagerModuleParam));
    this.userSettingsProvider = DoubleCheck.provider(UserSettingsModule_ProvideFactory.create(userSettingsModuleParam));
    // The provider fields passed here are read at this moment, so shelvesManagerProvider and
    // userSettingsProvider must already be assigned. If this line moved above them, the factory
    // would capture null. The same rule applies to every later line that passes a this-prefixed
    // provider.
    this.bookShelvesInteractorProvider = DoubleCheck.provider(BookShelvesInteractorModule_ProvideFactory.create(bookShelvesInteractorModuleParam, this.shelvesManagerProvider, this.userSettingsProvider));
    // This resolver and the provider on the next line take the same four dependencies. Because
    // each of those dependencies is memoized, both receive the same Context, BookManager,
    // BookShelvesInteractor and UserSettings objects.
    this.missingBookFilesResolverInteractorProvider = DoubleCheck.provider(ResolveMissingBookFilesInteractorModule_ProvideFactory.create(resolveMissingBookFilesInteractorModuleParam, this.appContextProvider, this.bookManagerProvider, this.bookShelvesInteractorProvider, this.userSettingsProvider));
    this.litresShelfManagerProvider = DoubleCheck.provider(LitresShelfManagerModule_ProvideFactory.create(litresShelfManagerModuleParam, this.appContextProvider, this.bookManagerProvider, this.bookShelvesInteractorProvider, this.userSettingsProvider));
    this.firstRevealContentManagerProvider = DoubleCheck.provider(FirstRevealContentManagerModule_ProvideFactory.create(firstRevealContentManagerModuleParam));
    // This is the first of three bindings from cloudDownloadsManagerModule. It needs only the
    // Context, and the storage and downloads manager below depend on it.
    this.cloudFileManagerProvider = DoubleCheck.provider(CloudDownloadsManagerModule_CloudFileManagerFactory.create(cloudDownloadsManagerModuleParam, this.appContextProvider));
    // The ORM helper holder comes from cloudSyncManagerModule, but the next line passes it to a
    // binding from cloudDownloadsManagerModule. So this assignment must come before the sync data
    // storage even though the two belong to different modules.
    this.ormLiteHelperHolderProvider = DoubleCheck.provider(CloudSyncManagerModule_OrmliteHelperHolderFactory.create(cloudSyncManagerModuleParam));
    this.syncDataStorageProvider = DoubleCheck.provider(CloudDownloadsManagerModule_SyncDataStorageFactory.create(cloudDownloadsManagerModuleParam, this.appContextProvider, this.ormLiteHelperHolderProvider));
    // The downloads manager takes the missing-files resolver assigned above. Cloud downloads and
    // the presenters that receive missingBookFilesResolverInteractorProvider therefore share one
    // resolver object.
    this.cloudDownloadsManagerProvider = DoubleCheck.provider(CloudDownloadsManagerModule_ProvideFactory.create(cloudDownloadsManagerModuleParam, this.cloudFileManagerProvider, this.syncDataStorageProvider, this.missingBookFilesResolverInteractorProvider));
    this.bookUploaderProvider = DoubleCheck.provider(CloudSyncManagerModule_BookUploaderFactory.create(cloudSyncManagerModuleParam, this.appContextProvider, this.cloudFileManagerProvider, this.bookManagerProvider));
    this.cloudFilePropertiesManagerProvider = DoubleCheck.provider(CloudSyncManagerModule_PropertiesManagerFactory.create(cloudSyncManagerModuleParam, this.cloudFileManagerProvider));
    // This binding has no DoubleCheck, so each get() constructs a new BookRemovalManager from the
    // current file manager and properties manager. Those two dependencies are themselves memoized.
    this.bookRemovalManagerProvider = BookRemovalManager_Factory.create(this.cloudFileManagerProvider, this.cloudFilePropertiesManagerProvider);
    this.importSyncDataManagerProvider = ImportSyncDataManager_Factory.create(this.syncDataStorageProvider, this.userSettingsProvider);
    this.exportSyncDataManagerProvider = ExportSyncDataManager_Factory.create(this.syncDataStorageProvider);
    // The sync manager takes ten providers: context, downloads manager, book manager, file
    // manager, uploader, removal manager, ORM holder, settings, and the import and export sync
    // managers. Each of them must be assigned above this line. The result is memoized, and it is
    // what the MainPresenter, AboutBook, Synchronization, shelf details, Reader and app
    // initializer presenters, and the download interactor, receive.
    this.cloudSyncManagerProvider = DoubleCheck.provider(CloudSyncManagerModule_ProvideFactory.create(cloudSyncManagerModuleParam, this.appContextProvider, this.cloudDownloadsManagerProvider, this.bookManagerProvider, this.cloudFileManagerProvider, this.bookUploaderProvider, this.bookRemovalManagerProvider, this.ormLiteHelperHolderProvider, this.userSettingsProvider, this.importSyncDataManagerProvider, this.exportSyncDataManagerProvider));
    this.purchaseInteractorImplProvider = PurchaseInteractorImpl_Factory.create(this.appContextProvider, this.statisticsHelperProvider);
    // The raw cast lets a provider of PurchaseInteractorImpl fill the PurchaseInteractor-typed
    // field; it makes no conversion at runtime. MainPresenter and DonateScreenPresenter both read
    // through this wrapper and so get the same purchase object.
    this.purchaseInteractorProvider = DoubleCheck.provider((Provider) this.purchaseInteractorImplProvider);
    // This publisher is shared by the Main, AboutBook, BookShopList, Synchronization, ShelfList,
    // shelf details, Reader and LibraryPresenterController injections. Events posted through it by
    // one holder reach an object that all the others also hold.
    this.asyncEventPublisherProvider = DoubleCheck.provider(AsyncEventPublisherModule_ProvideFactory.create(asyncEventPublisherModuleParam));
    // This ReaderController is shared by MainPresenter, ReaderPresenter, SearchTextPresenter and
    // LibraryPresenterController.
    this.readerControllerProvider = DoubleCheck.provider(ReaderControllerModule_ProvideFactory.create(readerControllerModuleParam, this.bookManagerProvider, this.userSettingsProvider));
    // One summary repository serves the file import interactor on the next line, the folder
    // shelves interactor, and every FileImportInfoPresenter that getFileImportInfoPresenter
    // creates.
    this.fileImportSummaryRepositoryProvider = DoubleCheck.provider(FileImportModule_ProvideFileImportSummaryRepositoryFactory.create(fileImportModuleParam));
    this.fileImportInteractorProvider = DoubleCheck.provider(FileImportModule_ProvideFileImportInteractorFactory.create(fileImportModuleParam, this.bookManagerProvider, this.userSettingsProvider, this.fileImportSummaryRepositoryProvider));
    // This binding has no dependencies. It is memoized, so MainPresenter and ReaderPresenter hold
    // the same ReaderActivityStartedInteractor.
    this.readerActivityStartedInteractorProvider = DoubleCheck.provider(ReaderActivityStartedInteractor_Factory.create());
    this.finishedBooksShelfInteractorProvider = DoubleCheck.provider(FinishedBooksShelfInteractorModule_ProvideFactory.create(finishedBooksShelfInteractorModuleParam, this.appContextProvider, this.bookManagerProvider, this.shelvesManagerProvider));
    // The download interactor depends on cloudSyncManagerProvider, so this line has to follow the
    // sync manager's assignment.
    this.bookDownloadInteractorProvider = DoubleCheck.provider(BookDownloadInteractorModule_ProvideFactory.create(bookDownloadInteractorModuleParam, this.cloudSyncManagerProvider, this.statisticsHelperProvider));
    this.deleteBookInteractorProvider = DoubleCheck.provider(DeleteBookInteractorModule_ProvideFactory.create(deleteBookInteractorModuleParam, this.appContextProvider, this.bookManagerProvider, this.statisticsHelperProvider));
    this.apiHelperProvider = DoubleCheck.provider(ApiHelperModule_ProvideApiHelperFactory.create(apiHelperModuleParam, this.appContextProvider));
    // The shop and library list interactors take the same BookManager and API helper pair. They
    // are still separate bindings from separate modules.
    this.shopBookListInteractorProvider = DoubleCheck.provider(ShopBookListInteractorModule_ProvideLibraryBookListInteractorFactory.create(shopBookListInteractorModuleParam, this.bookManagerProvider, this.apiHelperProvider));
    // The holder is made through its own factory with no module. Its one instance reaches
    // ShelfListPresenter, BookListPresenter and AppInitializerInteractorImpl.
    this.appInitStatusHolderImplProvider = DoubleCheck.provider(AppInitStatusHolderImpl_Factory.create());
    this.shelfDetailsBookListInteractorProvider = DoubleCheck.provider(ShelfDetailsBookListInteractorModule_ProvideFactory.create(shelfDetailsBookListInteractorModuleParam, this.bookManagerProvider, this.shelvesManagerProvider));
    // The folder shelves interactor needs the file import interactor, the delete interactor and
    // the summary repository, so it is wired after all three. FolderManagerPresenter and
    // FolderShelfDetailsPresenter share its instance.
    this.folderShelvesInteractorProvider = DoubleCheck.provider(FolderShelvesInteractorModule_ProvideFactory.create(folderShelvesInteractorModuleParam, this.appContextProvider, this.bookManagerProvider, this.shelvesManagerProvider, this.fileImportInteractorProvider, this.deleteBookInteractorProvider, this.fileImportSummaryRepositoryProvider));
    // This statistic interactor is shared by ReaderPresenter, SearchTextPresenter and
    // StatisticPresenter.
    this.bookStatisticInteractorProvider = DoubleCheck.provider(BookStatisticInteractorModule_ProvideFactory.create(bookStatisticInteractorModuleParam, this.appContextProvider));
    // This controller is shared by FileManagerPresenter, FileScannerDialogPresenter and the four
    // file list presenters.
    this.fileManagerControllerProvider = DoubleCheck.provider(FileManagerControllerModule_ProvideFactory.create(fileManagerControllerModuleParam));
    this.fileManagerInteractorProvider = DoubleCheck.provider(FileManagerInteractorModule_ProvideFactory.create(fileManagerInteractorModuleParam));
    // This storage is used by FindOnWebPresenter and is also passed into all three presenter
    // factories below. All of them therefore work on the same storage object.
    this.favoriteUrlStorageProvider = DoubleCheck.provider(FavoriteUrlStorageModule_ProvideFactory.create(favoriteUrlStorageModuleParam));
    this.libraryBookListInteractorProvider = DoubleCheck.provider(LibraryBookListInteractorModule_ProvideLibraryBookListInteractorFactory.create(libraryBookListInteractorModuleParam, this.bookManagerProvider, this.apiHelperProvider));
    // The repository is memoized and used only as the navigation interactor's dependency.
    this.fileInfoRepositoryProvider = DoubleCheck.provider((Provider) FileInfoRepository_Factory.create());
    this.opdsNavInteractorProvider = OpdsNavInteractor_Factory.create(this.fileInfoRepositoryProvider);
    // The raw cast gives the concrete navigation interactor's provider the interface type the OPDS
    // and browser factories expect. Wrapping it in DoubleCheck makes every presenter built by
    // those factories share one navigation interactor.
    this.iOpdsNavInteractorProvider = DoubleCheck.provider((Provider) this.opdsNavInteractorProvider);
    this.opdsContentControllerProvider = DoubleCheck.provider((Provider) OpdsContentController_Factory.create());
    // The factory stores four providers: Context, navigation interactor, content controller and
    // favorite URL storage. Each presenter created through it reads those shared objects.
    this.opdsListPresenterFactory = OpdsListPresenter_Factory.create(this.appContextProvider, this.iOpdsNavInteractorProvider, this.opdsContentControllerProvider, this.favoriteUrlStorageProvider);
    // Wraps the raw factory as the OpdsListPresenterFactory interface that getOpdsListPresenter
    // returns.
    this.opdsListPresenterFactoryProvider = OpdsListPresenter_OpdsListPresenterFactory_Impl.create(this.opdsListPresenterFactory);
    this.opdsPublicationPresenterFactory = OpdsPublicationPresenter_Factory.create(this.appContextProvider, this.iOpdsNavInteractorProvider, this.opdsContentControllerProvider, this.favoriteUrlStorageProvider);
    this.opdsPublicationPresenterFactoryProvider = OpdsPublicationPresenter_OpdsPublicationPresenterFactory_Impl.create(this.opdsPublicationPresenterFactory);
    // The browser presenter factory takes six providers, more than the OPDS ones. It adds
    // UserSettings and StatisticsHelper to the same navigation, content and favorites objects.
    this.webBrowserPresenterFactory = WebBrowserPresenter_Factory.create(this.appContextProvider, this.userSettingsProvider, this.statisticsHelperProvider, this.favoriteUrlStorageProvider, this.iOpdsNavInteractorProvider, this.opdsContentControllerProvider);
    this.webBrowserPresenterFactoryProvider = WebBrowserPresenter_WebBrowserPresenterFactory_Impl.create(this.webBrowserPresenterFactory);
    // This binding has no DoubleCheck. AppInitializerPresenter does not read it; it builds its own
    // instance from the module. So the initializer interactor and that presenter can hold
    // different preloaded-shelf interactor objects.
    this.preloadedBooksShelfInteractorProvider = PreloadedBooksShelfInteractorModule_ProvideFactory.create(preloadedBooksShelfInteractorModuleParam, this.appContextProvider, this.bookManagerProvider, this.bookShelvesInteractorProvider, this.userSettingsProvider);
    // Assigned last because it depends on the preloaded and finished shelf interactors and on the
    // status holder. The raw cast passes the holder's concrete provider where the factory expects
    // a different provider type. The result is memoized and is reached lazily from
    // AppInitializerPresenter.
    this.appInitializerInteractorImplProvider = DoubleCheck.provider(AppInitializerInteractorImpl_Factory.create(this.appContextProvider, this.bookManagerProvider, this.preloadedBooksShelfInteractorProvider, this.finishedBooksShelfInteractorProvider, (Provider) this.appInitStatusHolderImplProvider));
  }

  // Starts configuration with an empty Builder. The required modules must be set on it before
  // build() is called.
  public static Builder builder() {
    return new Builder();
  }

  // Not memoized: each call asks the stored module again with the shared Context, BookManager and
  // StatisticsHelper. Every MainPresenter and AboutBookScreenRootPresenter injection therefore
  // gets its own BookOpenInteractorFactory.
  public final BookOpenInteractorFactory bookOpenInteractorFactory() {
    return BookOpenInteractorFactoryModule_ProvideFactory.provide(bookOpenInteractorFactoryModule, appContextProvider.get(), bookManagerProvider.get(), statisticsHelperProvider.get());
  }

  @Override
  public UserDataImportComponent appMigrationComponent(UserDataImporterModule userDataImporterModule) {
    Preconditions.checkNotNull(userDataImporterModule);
    return new UserDataImportComponentImpl(userDataImporterModule);
  }

  @Override
  public FileImportInfoPresenter getFileImportInfoPresenter() {
    return new FileImportInfoPresenter(fileImportSummaryRepositoryProvider.get(), appContextProvider.get());
  }

  @Override
  public OpdsListPresenter.OpdsListPresenterFactory getOpdsListPresenter() {
    return opdsListPresenterFactoryProvider.get();
  }

  @Override
  public OpdsPublicationPresenter.OpdsPublicationPresenterFactory getOpdsPublicationPresenter() {
    return opdsPublicationPresenterFactoryProvider.get();
  }

  @Override
  public WebBrowserPresenter.WebBrowserPresenterFactory getWebBrowserPresenterFactory() {
    return webBrowserPresenterFactoryProvider.get();
  }

  @Override
  public void inject(MainPresenter presenter) {
    injectMainPresenter(presenter);
  }

  @Override
  public void inject(OpeningBookScreenPresenter presenter) {
    injectOpeningBookScreenPresenter(presenter);
  }

  @Override
  public void inject(AboutBookPresenter presenter) {
    injectAboutBookPresenter(presenter);
  }

  @Override
  public void inject(AboutBookScreenRootPresenter presenter) {
    injectAboutBookScreenRootPresenter(presenter);
  }

  @Override
  public void inject(BookShopListPresenter presenter) {
    injectBookShopListPresenter(presenter);
  }

  @Override
  public void inject(ImageViewerPresenter presenter) {
    injectImageViewerPresenter(presenter);
  }

  @Override
  public void inject(SynchronizationPresenter presenter) {
    injectSynchronizationPresenter(presenter);
  }

  @Override
  public void inject(DonateScreenPresenter presenter) {
    injectDonateScreenPresenter(presenter);
  }

  @Override
  public void inject(RateUsPopupPresenter presenter) {
    injectRateUsPopupPresenter(presenter);
  }

  @Override
  public void inject(DonatePopupDialogPresenter presenter) {
    injectDonatePopupDialogPresenter(presenter);
  }

  @Override
  public void inject(InteractiveCatPresenter presenter) {
    injectInteractiveCatPresenter(presenter);
  }

  @Override
  public void inject(RateUsPresenter presenter) {
    injectRateUsPresenter(presenter);
  }

  @Override
  public void inject(ShelfListPresenter presenter) {
    injectShelfListPresenter(presenter);
  }

  @Override
  public void inject(BaseShelfDetailsPresenter presenter) {
    injectBaseShelfDetailsPresenter(presenter);
  }

  @Override
  public void inject(SelectShelvesForBooksPresenter presenter) {
    injectSelectShelvesForBooksPresenter(presenter);
  }

  @Override
  public void inject(MissingBookFilesResolverService service) {
    injectMissingBookFilesResolverService(service);
  }

  @Override
  public void inject(UpdateCoversService service) {
    injectUpdateCoversService(service);
  }

  @Override
  public void inject(LibraryFloatingActionsMenuPresenter presenter) {
    injectLibraryFloatingActionsMenuPresenter(presenter);
  }

  @Override
  public void inject(FolderShelfDetailsPresenter presenter) {
    // Runs the eleven base shelf-details steps and then the folder-specific one, so a folder
    // presenter receives everything a base one does.
    injectFolderShelfDetailsPresenter(presenter);
  }

  @Override
  public void inject(ReaderPresenter presenter) {
    injectReaderPresenter(presenter);
  }

  @Override
  public void inject(SearchTextPresenter presenter) {
    injectSearchTextPresenter(presenter);
  }

  @Override
  public void inject(StatisticPresenter presenter) {
    injectStatisticPresenter(presenter);
  }

  @Override
  public void inject(FileManagerPresenter presenter) {
    injectFileManagerPresenter(presenter);
  }

  @Override
  public void inject(FolderManagerPresenter presenter) {
    injectFolderManagerPresenter(presenter);
  }

  @Override
  public void inject(FileScannerDialogPresenter presenter) {
    injectFileScannerDialogPresenter(presenter);
  }

  @Override
  public void inject(FindOnWebPresenter presenter) {
    injectFindOnWebPresenter(presenter);
  }

  @Override
  public void inject(LibraryPresenterController controller) {
    injectLibraryPresenterController(controller);
  }

  @Override
  public void inject(DocumentsFileListPresenter presenter) {
    // The four file list presenters, documents, SD card, downloads and file picker, all receive
    // the same five base fields from one set of shared providers.
    injectDocumentsFileListPresenter(presenter);
  }

  @Override
  public void inject(SdCardFileListPresenter presenter) {
    injectSdCardFileListPresenter(presenter);
  }

  @Override
  public void inject(DownloadsFileListPresenter presenter) {
    injectDownloadsFileListPresenter(presenter);
  }

  @Override
  public void inject(FilePickerFileListPresenter presenter) {
    injectFilePickerFileListPresenter(presenter);
  }

  @Override
  public void inject(BookListPresenter presenter) {
    injectBookListPresenter(presenter);
  }

  @Override
  public void inject(OpdsScreenRootPresenter presenter) {
  }

  @Override
  public void inject(WebBrowserPresenter presenter) {
  }

  // Superclass BookOpenPresenter fields are set first, then MainPresenter's own. Context,
  // BookManager and the missing-files resolver are set at both levels, and since those providers
  // are memoized, both fields hold the same object.
  private MainPresenter injectMainPresenter(MainPresenter instance) {
    BookOpenPresenter_MembersInjector.injectAppContext(instance, appContextProvider.get());
    BookOpenPresenter_MembersInjector.injectBookManager(instance, bookManagerProvider.get());
    // A new BookOpenInteractorFactory is made for each injection, unlike most fields here, which
    // come from memoized providers.
    BookOpenPresenter_MembersInjector.injectBookOpenInteractorFactory(instance, bookOpenInteractorFactory());
    // The mailer is requested from the stored module on each injection rather than through a
    // provider field, so nothing here caches it.
    BookOpenPresenter_MembersInjector.injectEngineErrorMailer(instance, BookEngineErrorMailerModule_ProvideFactory.provide(bookEngineErrorMailerModule));
    BookOpenPresenter_MembersInjector.injectMissingBookFilesResolverInteractor(instance, missingBookFilesResolverInteractorProvider.get());
    MainPresenter_MembersInjector.injectAppContext(instance, appContextProvider.get());
    MainPresenter_MembersInjector.injectUserSettings(instance, userSettingsProvider.get());
    MainPresenter_MembersInjector.injectBookManager(instance, bookManagerProvider.get());
    MainPresenter_MembersInjector.injectShelvesManager(instance, shelvesManagerProvider.get());
    MainPresenter_MembersInjector.injectStatisticsHelper(instance, statisticsHelperProvider.get());
    MainPresenter_MembersInjector.injectLitresShelfManager(instance, litresShelfManagerProvider.get());
    MainPresenter_MembersInjector.injectFirstRevealContentManager(instance, firstRevealContentManagerProvider.get());
    // The first get() on the sync manager runs CloudSyncManagerModule's provide step. Whichever
    // injection asks for it first pays that setup cost, and later injections reuse the result.
    MainPresenter_MembersInjector.injectSyncManager(instance, cloudSyncManagerProvider.get());
    MainPresenter_MembersInjector.injectBookShelvesInteractor(instance, bookShelvesInteractorProvider.get());
    // Goes through the DoubleCheck wrapper, so this is the same purchase object
    // DonateScreenPresenter receives.
    MainPresenter_MembersInjector.injectPurchaseInteractor(instance, purchaseInteractorProvider.get());
    MainPresenter_MembersInjector.injectMissingBookFilesResolverInteractor(instance, missingBookFilesResolverInteractorProvider.get());
    MainPresenter_MembersInjector.injectAsyncEventPublisher(instance, asyncEventPublisherProvider.get());
    MainPresenter_MembersInjector.injectReaderController(instance, readerControllerProvider.get());
    MainPresenter_MembersInjector.injectFileImportInteractor(instance, fileImportInteractorProvider.get());
    MainPresenter_MembersInjector.injectReaderActivityStartedInteractor(instance, readerActivityStartedInteractorProvider.get());
    return instance;
  }

  private OpeningBookScreenPresenter injectOpeningBookScreenPresenter(
      OpeningBookScreenPresenter instance) {
    OpeningBookScreenPresenter_MembersInjector.injectContext(instance, appContextProvider.get());
    OpeningBookScreenPresenter_MembersInjector.injectUserSettings(instance, userSettingsProvider.get());
    return instance;
  }

  private AboutBookPresenter injectAboutBookPresenter(AboutBookPresenter instance) {
    AboutBookPresenter_MembersInjector.injectAppContext(instance, appContextProvider.get());
    AboutBookPresenter_MembersInjector.injectBookManager(instance, bookManagerProvider.get());
    AboutBookPresenter_MembersInjector.injectUserSettings(instance, userSettingsProvider.get());
    // A new BookDataLoaderInteractor is built from the stored module on every AboutBookPresenter
    // injection, taking the shared BookManager. Two presenters never share one through this path.
    AboutBookPresenter_MembersInjector.injectBookDataLoaderInteractor(instance, BookDataLoaderInteractorModule_ProvideFactory.provide(bookDataLoaderInteractorModule, bookManagerProvider.get()));
    AboutBookPresenter_MembersInjector.injectStatisticsHelper(instance, statisticsHelperProvider.get());
    AboutBookPresenter_MembersInjector.injectBookShelvesInteractor(instance, bookShelvesInteractorProvider.get());
    AboutBookPresenter_MembersInjector.injectFinishedBooksShelfInteractor(instance, finishedBooksShelfInteractorProvider.get());
    AboutBookPresenter_MembersInjector.injectCloudSyncManager(instance, cloudSyncManagerProvider.get());
    AboutBookPresenter_MembersInjector.injectBookDownloadInteractor(instance, bookDownloadInteractorProvider.get());
    AboutBookPresenter_MembersInjector.injectAsyncEventPublisher(instance, asyncEventPublisherProvider.get());
    AboutBookPresenter_MembersInjector.injectDeleteBookInteractor(instance, deleteBookInteractorProvider.get());
    AboutBookPresenter_MembersInjector.injectMissingBookFilesResolverInteractor(instance, missingBookFilesResolverInteractorProvider.get());
    return instance;
  }

  private AboutBookScreenRootPresenter injectAboutBookScreenRootPresenter(
      AboutBookScreenRootPresenter instance) {
    // Same five steps as the start of injectMainPresenter. A base field added to BookOpenPresenter
    // therefore shows up in both helpers.
    BookOpenPresenter_MembersInjector.injectAppContext(instance, appContextProvider.get());
    BookOpenPresenter_MembersInjector.injectBookManager(instance, bookManagerProvider.get());
    BookOpenPresenter_MembersInjector.injectBookOpenInteractorFactory(instance, bookOpenInteractorFactory());
    BookOpenPresenter_MembersInjector.injectEngineErrorMailer(instance, BookEngineErrorMailerModule_ProvideFactory.provide(bookEngineErrorMailerModule));
    BookOpenPresenter_MembersInjector.injectMissingBookFilesResolverInteractor(instance, missingBookFilesResolverInteractorProvider.get());
    return instance;
  }

  private BookShopListPresenter injectBookShopListPresenter(BookShopListPresenter instance) {
    BookShopListPresenter_MembersInjector.injectAppContext(instance, appContextProvider.get());
    BookShopListPresenter_MembersInjector.injectBookManager(instance, bookManagerProvider.get());
    BookShopListPresenter_MembersInjector.injectApiHelper(instance, apiHelperProvider.get());
    BookShopListPresenter_MembersInjector.injectStatisticsHelper(instance, statisticsHelperProvider.get());
    BookShopListPresenter_MembersInjector.injectShopBookListInteractor(instance, shopBookListInteractorProvider.get());
    BookShopListPresenter_MembersInjector.injectAsyncEventPublisher(instance, asyncEventPublisherProvider.get());
    return instance;
  }

  private ImageViewerPresenter injectImageViewerPresenter(ImageViewerPresenter instance) {
    ImageViewerPresenter_MembersInjector.injectBookManager(instance, bookManagerProvider.get());
    ImageViewerPresenter_MembersInjector.injectUserSettings(instance, userSettingsProvider.get());
    ImageViewerPresenter_MembersInjector.injectStatisticsHelper(instance, statisticsHelperProvider.get());
    return instance;
  }

  private SynchronizationPresenter injectSynchronizationPresenter(
      SynchronizationPresenter instance) {
    SynchronizationPresenter_MembersInjector.injectUserSettings(instance, userSettingsProvider.get());
    SynchronizationPresenter_MembersInjector.injectAppContext(instance, appContextProvider.get());
    // This presenter's field is named shelvesInteractor, but it receives the same memoized
    // BookShelvesInteractor that other presenters get under other names.
    SynchronizationPresenter_MembersInjector.injectShelvesInteractor(instance, bookShelvesInteractorProvider.get());
    SynchronizationPresenter_MembersInjector.injectStatisticsHelper(instance, statisticsHelperProvider.get());
    SynchronizationPresenter_MembersInjector.injectAsyncEventPublisher(instance, asyncEventPublisherProvider.get());
    SynchronizationPresenter_MembersInjector.injectSyncManager(instance, cloudSyncManagerProvider.get());
    SynchronizationPresenter_MembersInjector.injectBookManager(instance, bookManagerProvider.get());
    return instance;
  }

  private DonateScreenPresenter injectDonateScreenPresenter(DonateScreenPresenter instance) {
    DonateScreenPresenter_MembersInjector.injectAppContext(instance, appContextProvider.get());
    DonateScreenPresenter_MembersInjector.injectStatisticsHelper(instance, statisticsHelperProvider.get());
    // Same PurchaseInteractor instance as MainPresenter, via the memoized wrapper provider.
    DonateScreenPresenter_MembersInjector.injectPurchaseInteractor(instance, purchaseInteractorProvider.get());
    DonateScreenPresenter_MembersInjector.injectUserSettings(instance, userSettingsProvider.get());
    return instance;
  }

  private RateUsPopupPresenter injectRateUsPopupPresenter(RateUsPopupPresenter instance) {
    RateUsPopupPresenter_MembersInjector.injectStatisticsHelper(instance, statisticsHelperProvider.get());
    RateUsPopupPresenter_MembersInjector.injectUserSettings(instance, userSettingsProvider.get());
    return instance;
  }

  private DonatePopupDialogPresenter injectDonatePopupDialogPresenter(
      DonatePopupDialogPresenter instance) {
    DonatePopupDialogPresenter_MembersInjector.injectStatisticsHelper(instance, statisticsHelperProvider.get());
    DonatePopupDialogPresenter_MembersInjector.injectUserSettings(instance, userSettingsProvider.get());
    return instance;
  }

  private InteractiveCatPresenter injectInteractiveCatPresenter(
      InteractiveCatPresenter instance) {
    InteractiveCatPresenter_MembersInjector.injectStatisticsHelper(instance, statisticsHelperProvider.get());
    return instance;
  }

  private RateUsPresenter injectRateUsPresenter(RateUsPresenter instance) {
    RateUsPresenter_MembersInjector.injectStatisticsHelper(instance, statisticsHelperProvider.get());
    RateUsPresenter_MembersInjector.injectUserSettings(instance, userSettingsProvider.get());
    return instance;
  }

  private ShelfListPresenter injectShelfListPresenter(ShelfListPresenter instance) {
    ShelfListPresenter_MembersInjector.injectUserSettings(instance, userSettingsProvider.get());
    ShelfListPresenter_MembersInjector.injectBookShelvesInteractor(instance, bookShelvesInteractorProvider.get());
    ShelfListPresenter_MembersInjector.injectAsyncEventPublisher(instance, asyncEventPublisherProvider.get());
    // The concrete holder is passed where an init-status observable is expected. BookListPresenter
    // and AppInitializerInteractorImpl hold this same object.
    ShelfListPresenter_MembersInjector.injectAppInitStatusObservable(instance, appInitStatusHolderImplProvider.get());
    return instance;
  }

  private BaseShelfDetailsPresenter injectBaseShelfDetailsPresenter(
      BaseShelfDetailsPresenter instance) {
    // These eleven steps are repeated unchanged in injectFolderShelfDetailsPresenter. A field
    // added to BaseShelfDetailsPresenter is set in both helpers.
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
    return instance;
  }

  private SelectShelvesForBooksPresenter injectSelectShelvesForBooksPresenter(
      SelectShelvesForBooksPresenter instance) {
    SelectShelvesForBooksPresenter_MembersInjector.injectAppContext(instance, appContextProvider.get());
    SelectShelvesForBooksPresenter_MembersInjector.injectBookManager(instance, bookManagerProvider.get());
    SelectShelvesForBooksPresenter_MembersInjector.injectStatisticsHelper(instance, statisticsHelperProvider.get());
    SelectShelvesForBooksPresenter_MembersInjector.injectBookShelvesInteractor(instance, bookShelvesInteractorProvider.get());
    SelectShelvesForBooksPresenter_MembersInjector.injectFinishedBookShelfInteractor(instance, finishedBooksShelfInteractorProvider.get());
    SelectShelvesForBooksPresenter_MembersInjector.injectUserSettings(instance, userSettingsProvider.get());
    return instance;
  }

  private MissingBookFilesResolverService injectMissingBookFilesResolverService(
      MissingBookFilesResolverService instance) {
    // The service receives the same memoized resolver that the presenters and the cloud downloads
    // manager use.
    MissingBookFilesResolverService_MembersInjector.injectInteractor(instance, missingBookFilesResolverInteractorProvider.get());
    return instance;
  }

  private UpdateCoversService injectUpdateCoversService(UpdateCoversService instance) {
    // The cover update service needs only the shared BookManager.
    UpdateCoversService_MembersInjector.injectBookManager(instance, bookManagerProvider.get());
    return instance;
  }

  private LibraryFloatingActionsMenuPresenter injectLibraryFloatingActionsMenuPresenter(
      LibraryFloatingActionsMenuPresenter instance) {
    LibraryFloatingActionsMenuPresenter_MembersInjector.injectStatisticsHelper(instance, statisticsHelperProvider.get());
    return instance;
  }

  private FolderShelfDetailsPresenter injectFolderShelfDetailsPresenter(
      FolderShelfDetailsPresenter instance) {
    // Base shelf-details fields come first, in the same order as injectBaseShelfDetailsPresenter.
    // The folder shelves interactor is set last.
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
    // This is the only step that distinguishes a folder shelf from the base shelf-details
    // injection.
    FolderShelfDetailsPresenter_MembersInjector.injectFolderShelvesInteractor(instance, folderShelvesInteractorProvider.get());
    return instance;
  }

  private ReaderPresenter injectReaderPresenter(ReaderPresenter instance) {
    ReaderPresenter_MembersInjector.injectAppContext(instance, appContextProvider.get());
    ReaderPresenter_MembersInjector.injectUserSettings(instance, userSettingsProvider.get());
    ReaderPresenter_MembersInjector.injectBookManager(instance, bookManagerProvider.get());
    ReaderPresenter_MembersInjector.injectStatisticsHelper(instance, statisticsHelperProvider.get());
    ReaderPresenter_MembersInjector.injectSyncManager(instance, cloudSyncManagerProvider.get());
    // Each ReaderPresenter injection builds a new QuoteInteractor from the stored module, passing
    // the shared BookManager and StatisticsHelper.
    ReaderPresenter_MembersInjector.injectQuoteInteractor(instance, QuoteInteractorModule_ProvideFactory.provide(quoteInteractorModule, bookManagerProvider.get(), statisticsHelperProvider.get()));
    ReaderPresenter_MembersInjector.injectFinishedBooksShelfInteractor(instance, finishedBooksShelfInteractorProvider.get());
    // Same pattern as in the book-open presenters: the stored mailer module is called at every
    // injection.
    ReaderPresenter_MembersInjector.injectEngineErrorMailer(instance, BookEngineErrorMailerModule_ProvideFactory.provide(bookEngineErrorMailerModule));
    ReaderPresenter_MembersInjector.injectBookStatisticInteractor(instance, bookStatisticInteractorProvider.get());
    ReaderPresenter_MembersInjector.injectAsyncEventPublisher(instance, asyncEventPublisherProvider.get());
    ReaderPresenter_MembersInjector.injectReaderController(instance, readerControllerProvider.get());
    // MainPresenter received this same object, so both presenters refer to one
    // ReaderActivityStartedInteractor.
    ReaderPresenter_MembersInjector.injectReaderActivityStartedInteractor(instance, readerActivityStartedInteractorProvider.get());
    return instance;
  }

  private SearchTextPresenter injectSearchTextPresenter(SearchTextPresenter instance) {
    SearchTextPresenter_MembersInjector.injectBookManager(instance, bookManagerProvider.get());
    SearchTextPresenter_MembersInjector.injectStatisticsHelper(instance, statisticsHelperProvider.get());
    SearchTextPresenter_MembersInjector.injectAppContext(instance, appContextProvider.get());
    // Same ReaderController as ReaderPresenter, so the search presenter and the reader presenter
    // refer to one controller.
    SearchTextPresenter_MembersInjector.injectReaderController(instance, readerControllerProvider.get());
    SearchTextPresenter_MembersInjector.injectUserSettings(instance, userSettingsProvider.get());
    SearchTextPresenter_MembersInjector.injectBookStatisticInteractor(instance, bookStatisticInteractorProvider.get());
    return instance;
  }

  private StatisticPresenter injectStatisticPresenter(StatisticPresenter instance) {
    StatisticPresenter_MembersInjector.injectAppContext(instance, appContextProvider.get());
    StatisticPresenter_MembersInjector.injectBookStatisticInteractor(instance, bookStatisticInteractorProvider.get());
    return instance;
  }

  private FileManagerPresenter injectFileManagerPresenter(FileManagerPresenter instance) {
    FileManagerPresenter_MembersInjector.injectBookManager(instance, bookManagerProvider.get());
    FileManagerPresenter_MembersInjector.injectUserSettings(instance, userSettingsProvider.get());
    FileManagerPresenter_MembersInjector.injectAppContext(instance, appContextProvider.get());
    FileManagerPresenter_MembersInjector.injectFileManagerController(instance, fileManagerControllerProvider.get());
    FileManagerPresenter_MembersInjector.injectFileImportInteractor(instance, fileImportInteractorProvider.get());
    // FileManagerPresenter gets the file import interactor in addition to the shared file manager
    // controller and file manager interactor.
    FileManagerPresenter_MembersInjector.injectFileManagerInteractor(instance, fileManagerInteractorProvider.get());
    return instance;
  }

  private FolderManagerPresenter injectFolderManagerPresenter(FolderManagerPresenter instance) {
    FolderManagerPresenter_MembersInjector.injectBookManager(instance, bookManagerProvider.get());
    FolderManagerPresenter_MembersInjector.injectUserSettings(instance, userSettingsProvider.get());
    FolderManagerPresenter_MembersInjector.injectAppContext(instance, appContextProvider.get());
    FolderManagerPresenter_MembersInjector.injectFileManagerInteractor(instance, fileManagerInteractorProvider.get());
    // FolderManagerPresenter receives the file manager interactor but not the file manager
    // controller that FileManagerPresenter and the file list presenters get.
    FolderManagerPresenter_MembersInjector.injectFolderShelvesInteractor(instance, folderShelvesInteractorProvider.get());
    return instance;
  }

  private FileScannerDialogPresenter injectFileScannerDialogPresenter(
      FileScannerDialogPresenter instance) {
    FileScannerDialogPresenter_MembersInjector.injectUserSettings(instance, userSettingsProvider.get());
    // This dialog presenter shares the file manager controller with the file manager and file list
    // presenters.
    FileScannerDialogPresenter_MembersInjector.injectFileManagerController(instance, fileManagerControllerProvider.get());
    return instance;
  }

  private FindOnWebPresenter injectFindOnWebPresenter(FindOnWebPresenter instance) {
    // The favorite URL storage here is the same instance the OPDS and browser presenter factories
    // were given.
    FindOnWebPresenter_MembersInjector.injectFavoriteUrlStorage(instance, favoriteUrlStorageProvider.get());
    FindOnWebPresenter_MembersInjector.injectUserSettings(instance, userSettingsProvider.get());
    return instance;
  }

  private LibraryPresenterController injectLibraryPresenterController(
      LibraryPresenterController instance) {
    // This controller receives thirteen shared objects, more than any other helper here. Each one
    // comes from a memoized provider, so none is created just for this controller.
    LibraryPresenterController_MembersInjector.injectBookShelvesInteractor(instance, bookShelvesInteractorProvider.get());
    LibraryPresenterController_MembersInjector.injectFinishedBooksShelfInteractor(instance, finishedBooksShelfInteractorProvider.get());
    LibraryPresenterController_MembersInjector.injectFirstRevealContentManager(instance, firstRevealContentManagerProvider.get());
    LibraryPresenterController_MembersInjector.injectAppContext(instance, appContextProvider.get());
    LibraryPresenterController_MembersInjector.injectBookManager(instance, bookManagerProvider.get());
    LibraryPresenterController_MembersInjector.injectStatisticsHelper(instance, statisticsHelperProvider.get());
    LibraryPresenterController_MembersInjector.injectUserSettings(instance, userSettingsProvider.get());
    LibraryPresenterController_MembersInjector.injectBookDownloadInteractor(instance, bookDownloadInteractorProvider.get());
    LibraryPresenterController_MembersInjector.injectAsyncEventPublisher(instance, asyncEventPublisherProvider.get());
    LibraryPresenterController_MembersInjector.injectDeleteBookInteractor(instance, deleteBookInteractorProvider.get());
    LibraryPresenterController_MembersInjector.injectLibraryBookListInteractor(instance, libraryBookListInteractorProvider.get());
    LibraryPresenterController_MembersInjector.injectShelvesManager(instance, shelvesManagerProvider.get());
    LibraryPresenterController_MembersInjector.injectReaderController(instance, readerControllerProvider.get());
    return instance;
  }

  private DocumentsFileListPresenter injectDocumentsFileListPresenter(
      DocumentsFileListPresenter instance) {
    // Five steps shared by every BaseFileListPresenter subtype; the same sequence appears in each
    // of the four file list helpers.
    BaseFileListPresenter_MembersInjector.injectBookManager(instance, bookManagerProvider.get());
    BaseFileListPresenter_MembersInjector.injectUserSettings(instance, userSettingsProvider.get());
    BaseFileListPresenter_MembersInjector.injectAppContext(instance, appContextProvider.get());
    BaseFileListPresenter_MembersInjector.injectFileManagerInteractor(instance, fileManagerInteractorProvider.get());
    BaseFileListPresenter_MembersInjector.injectFileManagerController(instance, fileManagerControllerProvider.get());
    return instance;
  }

  private SdCardFileListPresenter injectSdCardFileListPresenter(SdCardFileListPresenter instance) {
    BaseFileListPresenter_MembersInjector.injectBookManager(instance, bookManagerProvider.get());
    BaseFileListPresenter_MembersInjector.injectUserSettings(instance, userSettingsProvider.get());
    BaseFileListPresenter_MembersInjector.injectAppContext(instance, appContextProvider.get());
    BaseFileListPresenter_MembersInjector.injectFileManagerInteractor(instance, fileManagerInteractorProvider.get());
    BaseFileListPresenter_MembersInjector.injectFileManagerController(instance, fileManagerControllerProvider.get());
    return instance;
  }

  private DownloadsFileListPresenter injectDownloadsFileListPresenter(
      DownloadsFileListPresenter instance) {
    BaseFileListPresenter_MembersInjector.injectBookManager(instance, bookManagerProvider.get());
    BaseFileListPresenter_MembersInjector.injectUserSettings(instance, userSettingsProvider.get());
    BaseFileListPresenter_MembersInjector.injectAppContext(instance, appContextProvider.get());
    BaseFileListPresenter_MembersInjector.injectFileManagerInteractor(instance, fileManagerInteractorProvider.get());
    BaseFileListPresenter_MembersInjector.injectFileManagerController(instance, fileManagerControllerProvider.get());
    return instance;
  }

  private FilePickerFileListPresenter injectFilePickerFileListPresenter(
      FilePickerFileListPresenter instance) {
    BaseFileListPresenter_MembersInjector.injectBookManager(instance, bookManagerProvider.get());
    BaseFileListPresenter_MembersInjector.injectUserSettings(instance, userSettingsProvider.get());
    BaseFileListPresenter_MembersInjector.injectAppContext(instance, appContextProvider.get());
    BaseFileListPresenter_MembersInjector.injectFileManagerInteractor(instance, fileManagerInteractorProvider.get());
    BaseFileListPresenter_MembersInjector.injectFileManagerController(instance, fileManagerControllerProvider.get());
    return instance;
  }

  private BookListPresenter injectBookListPresenter(BookListPresenter instance) {
    // BookListPresenter gets only the status holder. That holder is the same object given to
    // ShelfListPresenter and to the app initializer interactor.
    BookListPresenter_MembersInjector.injectAppInitStatusObservable(instance, appInitStatusHolderImplProvider.get());
    return instance;
  }

  // A non-static inner class: it reads the enclosing component's provider fields, so objects it
  // injects share that component's singletons. The only new binding it adds comes from its own
  // importer module.
  public final class UserDataImportComponentImpl implements UserDataImportComponent {
    public final UserDataImporterModule userDataImporterModule;

    /**
     * Stores the module with no check of its own; appMigrationComponent checks for null before
     * calling this constructor.
     */
    public UserDataImportComponentImpl(UserDataImporterModule userDataImporterModuleParam) {

      this.userDataImporterModule = userDataImporterModuleParam;
    }

    /**
     * Not memoized: every call builds a new UserDataImporter from the module and the parent's
     * shared Context, BookManager and UserSettings. DataImportPresenter and
     * AppInitializerPresenter each receive their own importer.
     */
    public final UserDataImporter userDataImporter() {
      return UserDataImporterModule_ProvideUserDataImporterFactory.provideUserDataImporter(userDataImporterModule, appContextProvider.get(), bookManagerProvider.get(), userSettingsProvider.get());
    }

    @Override
    public void inject(DataImportPresenter presenter) {
      injectDataImportPresenter(presenter);
    }

    @Override
    public void inject(AppInitializerPresenter presenter) {
      injectAppInitializerPresenter(presenter);
    }

    private DataImportPresenter injectDataImportPresenter(DataImportPresenter instance) {
      DataImportPresenter_MembersInjector.injectAppContext(instance, appContextProvider.get());
      DataImportPresenter_MembersInjector.injectBookManager(instance, bookManagerProvider.get());
      DataImportPresenter_MembersInjector.injectUserSettings(instance, userSettingsProvider.get());
      // This importer is created for this presenter alone by calling userDataImporter().
      DataImportPresenter_MembersInjector.injectUserDataImporter(instance, userDataImporter());
      return instance;
    }

    private AppInitializerPresenter injectAppInitializerPresenter(AppInitializerPresenter instance) {
      AppInitializerPresenter_MembersInjector.injectUserSettings(instance, userSettingsProvider.get());
      AppInitializerPresenter_MembersInjector.injectAppContext(instance, appContextProvider.get());
      AppInitializerPresenter_MembersInjector.injectBookManager(instance, bookManagerProvider.get());
      // The sync manager here is the parent's memoized instance, so app initialization and the
      // Main and Reader presenters share one CloudSyncManager.
      AppInitializerPresenter_MembersInjector.injectSyncManager(instance, cloudSyncManagerProvider.get());
      AppInitializerPresenter_MembersInjector.injectUserDataImporter(instance, userDataImporter());
      AppInitializerPresenter_MembersInjector.injectStatisticsHelper(instance, statisticsHelperProvider.get());
      AppInitializerPresenter_MembersInjector.injectDeleteBookInteractor(instance, deleteBookInteractorProvider.get());
      // Built straight from the stored module instead of through
      // preloadedBooksShelfInteractorProvider. The result is therefore a separate object from the
      // one passed to AppInitializerInteractorImpl, although both get the same Context,
      // BookManager, BookShelvesInteractor and UserSettings.
      AppInitializerPresenter_MembersInjector.injectPreloadedBooksShelfInteractor(instance, PreloadedBooksShelfInteractorModule_ProvideFactory.provide(preloadedBooksShelfInteractorModule, appContextProvider.get(), bookManagerProvider.get(), bookShelvesInteractorProvider.get(), userSettingsProvider.get()));
      AppInitializerPresenter_MembersInjector.injectFinishedBooksShelfInteractor(instance, finishedBooksShelfInteractorProvider.get());
      // DoubleCheck.lazy defers creation until the presenter first calls get() on the Lazy. That
      // call goes to the memoized provider, so the presenter still receives the component-wide
      // AppInitializerInteractorImpl. The raw cast lets the concrete provider serve the
      // interface-typed Lazy.
      AppInitializerPresenter_MembersInjector.injectAppInitializerInteractor(instance, DoubleCheck.lazy((Provider) appInitializerInteractorImplProvider));
      return instance;
    }
  }

  // Collects module objects before the component exists. Each setter stores its module after a
  // null check and returns this for chaining; build() then checks the required modules and fills
  // in defaults for the rest.
  public static final class Builder {
    public AppContextModule appContextModule;

    public AsyncEventPublisherModule asyncEventPublisherModule;

    public BookManagerModule bookManagerModule;

    public BookEngineErrorMailerModule bookEngineErrorMailerModule;

    public UserSettingsModule userSettingsModule;

    public CloudSyncManagerModule cloudSyncManagerModule;

    public CloudDownloadsManagerModule cloudDownloadsManagerModule;

    public StatisticsHelperModule statisticsHelperModule;

    public BookDownloadInteractorModule bookDownloadInteractorModule;

    public BookShelvesInteractorModule bookShelvesInteractorModule;

    public DeleteBookInteractorModule deleteBookInteractorModule;

    public ResolveMissingBookFilesInteractorModule resolveMissingBookFilesInteractorModule;

    public ApiHelperModule apiHelperModule;

    public FileManagerInteractorModule fileManagerInteractorModule;

    public FileImportModule fileImportModule;

    public FolderShelvesInteractorModule folderShelvesInteractorModule;

    public BookOpenInteractorFactoryModule bookOpenInteractorFactoryModule;

    public BookDataLoaderInteractorModule bookDataLoaderInteractorModule;

    public LitresShelfManagerModule litresShelfManagerModule;

    public FinishedBooksShelfInteractorModule finishedBooksShelfInteractorModule;

    public PreloadedBooksShelfInteractorModule preloadedBooksShelfInteractorModule;

    public BookStatisticInteractorModule bookStatisticInteractorModule;

    public ShelvesManagerModule shelvesManagerModule;

    public QuoteInteractorModule quoteInteractorModule;

    public FirstRevealContentManagerModule firstRevealContentManagerModule;

    public FavoriteUrlStorageModule favoriteUrlStorageModule;

    public LibraryBookListInteractorModule libraryBookListInteractorModule;

    public ShopBookListInteractorModule shopBookListInteractorModule;

    public ShelfDetailsBookListInteractorModule shelfDetailsBookListInteractorModule;

    public ReaderControllerModule readerControllerModule;

    public FileManagerControllerModule fileManagerControllerModule;

    public Builder() {
    }

    /**
     * Optional: if no module is set, build() creates a default ApiHelperModule. A null argument
     * throws NullPointerException here, and calling the setter twice keeps the last module given.
     */
    public Builder apiHelperModule(ApiHelperModule apiHelperModule) {
      this.apiHelperModule = Preconditions.checkNotNull(apiHelperModule);
      return this;
    }

    /**
     * Required: build() throws IllegalStateException when this module was never set, because the
     * Context binding and most others depend on it.
     */
    public Builder appContextModule(AppContextModule appContextModule) {
      this.appContextModule = Preconditions.checkNotNull(appContextModule);
      return this;
    }

    /**
     * Required. It has no default in build(), so it must be supplied before building.
     */
    public Builder asyncEventPublisherModule(AsyncEventPublisherModule asyncEventPublisherModule) {
      this.asyncEventPublisherModule = Preconditions.checkNotNull(asyncEventPublisherModule);
      return this;
    }

    public Builder bookDataLoaderInteractorModule(
        BookDataLoaderInteractorModule bookDataLoaderInteractorModule) {
      this.bookDataLoaderInteractorModule = Preconditions.checkNotNull(bookDataLoaderInteractorModule);
      return this;
    }

    public Builder bookDownloadInteractorModule(
        BookDownloadInteractorModule bookDownloadInteractorModule) {
      this.bookDownloadInteractorModule = Preconditions.checkNotNull(bookDownloadInteractorModule);
      return this;
    }

    public Builder bookEngineErrorMailerModule(
        BookEngineErrorMailerModule bookEngineErrorMailerModule) {
      this.bookEngineErrorMailerModule = Preconditions.checkNotNull(bookEngineErrorMailerModule);
      return this;
    }

    /**
     * Required. BookManager is read by nearly every binding, and build() has no fallback for its
     * module.
     */
    public Builder bookManagerModule(BookManagerModule bookManagerModule) {
      this.bookManagerModule = Preconditions.checkNotNull(bookManagerModule);
      return this;
    }

    public Builder bookOpenInteractorFactoryModule(
        BookOpenInteractorFactoryModule bookOpenInteractorFactoryModule) {
      this.bookOpenInteractorFactoryModule = Preconditions.checkNotNull(bookOpenInteractorFactoryModule);
      return this;
    }

    public Builder bookShelvesInteractorModule(
        BookShelvesInteractorModule bookShelvesInteractorModule) {
      this.bookShelvesInteractorModule = Preconditions.checkNotNull(bookShelvesInteractorModule);
      return this;
    }

    public Builder bookStatisticInteractorModule(
        BookStatisticInteractorModule bookStatisticInteractorModule) {
      this.bookStatisticInteractorModule = Preconditions.checkNotNull(bookStatisticInteractorModule);
      return this;
    }

    /**
     * Twelve modules are checked and must have been set; the other nineteen get a new no-argument
     * instance when missing. Defaults are written back into the Builder's fields, so a second
     * build() reuses those same module objects while creating a new component with its own
     * singletons.
     */
    public AppComponent build() {
      // Checks run in the order written, so the first missing requirement is the one reported. For
      // example, builder().appContextModule(m).build() fails at the async event publisher check,
      // because that is the next required module and it is unset.
      Preconditions.checkBuilderRequirement(appContextModule, AppContextModule.class);
      Preconditions.checkBuilderRequirement(asyncEventPublisherModule, AsyncEventPublisherModule.class);
      Preconditions.checkBuilderRequirement(bookManagerModule, BookManagerModule.class);
      // Optional modules are created only when absent, so any module set explicitly before build()
      // is kept.
      if (bookEngineErrorMailerModule == null) {
        this.bookEngineErrorMailerModule = new BookEngineErrorMailerModule();
      }
      Preconditions.checkBuilderRequirement(userSettingsModule, UserSettingsModule.class);
      Preconditions.checkBuilderRequirement(cloudSyncManagerModule, CloudSyncManagerModule.class);
      if (cloudDownloadsManagerModule == null) {
        this.cloudDownloadsManagerModule = new CloudDownloadsManagerModule();
      }
      Preconditions.checkBuilderRequirement(statisticsHelperModule, StatisticsHelperModule.class);
      if (bookDownloadInteractorModule == null) {
        this.bookDownloadInteractorModule = new BookDownloadInteractorModule();
      }
      if (bookShelvesInteractorModule == null) {
        this.bookShelvesInteractorModule = new BookShelvesInteractorModule();
      }
      if (deleteBookInteractorModule == null) {
        this.deleteBookInteractorModule = new DeleteBookInteractorModule();
      }
      // Required even though bookShelvesInteractorModule, which it depends on through the
      // providers, is optional. There is no default for the missing-files resolver module.
      Preconditions.checkBuilderRequirement(resolveMissingBookFilesInteractorModule, ResolveMissingBookFilesInteractorModule.class);
      if (apiHelperModule == null) {
        this.apiHelperModule = new ApiHelperModule();
      }
      if (fileManagerInteractorModule == null) {
        this.fileManagerInteractorModule = new FileManagerInteractorModule();
      }
      Preconditions.checkBuilderRequirement(fileImportModule, FileImportModule.class);
      if (folderShelvesInteractorModule == null) {
        this.folderShelvesInteractorModule = new FolderShelvesInteractorModule();
      }
      if (bookOpenInteractorFactoryModule == null) {
        this.bookOpenInteractorFactoryModule = new BookOpenInteractorFactoryModule();
      }
      if (bookDataLoaderInteractorModule == null) {
        this.bookDataLoaderInteractorModule = new BookDataLoaderInteractorModule();
      }
      if (litresShelfManagerModule == null) {
        this.litresShelfManagerModule = new LitresShelfManagerModule();
      }
      // Required: the finished-books shelf module has no default, unlike the preloaded-books shelf
      // module checked next.
      Preconditions.checkBuilderRequirement(finishedBooksShelfInteractorModule, FinishedBooksShelfInteractorModule.class);
      if (preloadedBooksShelfInteractorModule == null) {
        this.preloadedBooksShelfInteractorModule = new PreloadedBooksShelfInteractorModule();
      }
      Preconditions.checkBuilderRequirement(bookStatisticInteractorModule, BookStatisticInteractorModule.class);
      Preconditions.checkBuilderRequirement(shelvesManagerModule, ShelvesManagerModule.class);
      if (quoteInteractorModule == null) {
        this.quoteInteractorModule = new QuoteInteractorModule();
      }
      if (firstRevealContentManagerModule == null) {
        this.firstRevealContentManagerModule = new FirstRevealContentManagerModule();
      }
      Preconditions.checkBuilderRequirement(favoriteUrlStorageModule, FavoriteUrlStorageModule.class);
      if (libraryBookListInteractorModule == null) {
        this.libraryBookListInteractorModule = new LibraryBookListInteractorModule();
      }
      if (shopBookListInteractorModule == null) {
        this.shopBookListInteractorModule = new ShopBookListInteractorModule();
      }
      if (shelfDetailsBookListInteractorModule == null) {
        this.shelfDetailsBookListInteractorModule = new ShelfDetailsBookListInteractorModule();
      }
      if (readerControllerModule == null) {
        this.readerControllerModule = new ReaderControllerModule();
      }
      if (fileManagerControllerModule == null) {
        this.fileManagerControllerModule = new FileManagerControllerModule();
      }
      // Arguments follow the constructor's parameter order exactly; swapping two modules of
      // different types would not compile, which keeps this call matched to the signature.
      return new DaggerAppComponent(appContextModule, asyncEventPublisherModule, bookManagerModule, bookEngineErrorMailerModule, userSettingsModule, cloudSyncManagerModule, cloudDownloadsManagerModule, statisticsHelperModule, bookDownloadInteractorModule, bookShelvesInteractorModule, deleteBookInteractorModule, resolveMissingBookFilesInteractorModule, apiHelperModule, fileManagerInteractorModule, fileImportModule, folderShelvesInteractorModule, bookOpenInteractorFactoryModule, bookDataLoaderInteractorModule, litresShelfManagerModule, finishedBooksShelfInteractorModule, preloadedBooksShelfInteractorModule, bookStatisticInteractorModule, shelvesManagerModule, quoteInteractorModule, firstRevealContentManagerModule, favoriteUrlStorageModule, libraryBookListInteractorModule, shopBookListInteractorModule, shelfDetailsBookListInteractorModule, readerControllerModule, fileManagerControllerModule);
    }

    /**
     * Optional. Without it, build() uses a default module, which then supplies the cloud file
     * manager, sync data storage and downloads manager.
     */
    public Builder cloudDownloadsManagerModule(
        CloudDownloadsManagerModule cloudDownloadsManagerModule) {
      this.cloudDownloadsManagerModule = Preconditions.checkNotNull(cloudDownloadsManagerModule);
      return this;
    }

    /**
     * Required. This module supplies the sync manager, uploader, properties manager and ORM helper
     * holder, and build() creates none of them by default.
     */
    public Builder cloudSyncManagerModule(CloudSyncManagerModule cloudSyncManagerModule) {
      this.cloudSyncManagerModule = Preconditions.checkNotNull(cloudSyncManagerModule);
      return this;
    }

    public Builder deleteBookInteractorModule(DeleteBookInteractorModule deleteBookInteractorModule) {
      this.deleteBookInteractorModule = Preconditions.checkNotNull(deleteBookInteractorModule);
      return this;
    }

    /**
     * Required: favorite URL storage feeds FindOnWebPresenter and all three presenter factories,
     * and build() has no default module for it.
     */
    public Builder favoriteUrlStorageModule(FavoriteUrlStorageModule favoriteUrlStorageModule) {
      this.favoriteUrlStorageModule = Preconditions.checkNotNull(favoriteUrlStorageModule);
      return this;
    }

    /**
     * Required. This module supplies both the import summary repository and the file import
     * interactor.
     */
    public Builder fileImportModule(FileImportModule fileImportModule) {
      this.fileImportModule = Preconditions.checkNotNull(fileImportModule);
      return this;
    }

    public Builder fileManagerControllerModule(
        FileManagerControllerModule fileManagerControllerModule) {
      this.fileManagerControllerModule = Preconditions.checkNotNull(fileManagerControllerModule);
      return this;
    }

    public Builder fileManagerInteractorModule(
        FileManagerInteractorModule fileManagerInteractorModule) {
      this.fileManagerInteractorModule = Preconditions.checkNotNull(fileManagerInteractorModule);
      return this;
    }

    /**
     * Required. The finished-books shelf interactor is used by several presenters and by the app
     * initializer interactor.
     */
    public Builder finishedBooksShelfInteractorModule(
        FinishedBooksShelfInteractorModule finishedBooksShelfInteractorModule) {
      this.finishedBooksShelfInteractorModule = Preconditions.checkNotNull(finishedBooksShelfInteractorModule);
      return this;
    }

    public Builder firstRevealContentManagerModule(
        FirstRevealContentManagerModule firstRevealContentManagerModule) {
      this.firstRevealContentManagerModule = Preconditions.checkNotNull(firstRevealContentManagerModule);
      return this;
    }

    public Builder folderShelvesInteractorModule(
        FolderShelvesInteractorModule folderShelvesInteractorModule) {
      this.folderShelvesInteractorModule = Preconditions.checkNotNull(folderShelvesInteractorModule);
      return this;
    }

    public Builder libraryBookListInteractorModule(
        LibraryBookListInteractorModule libraryBookListInteractorModule) {
      this.libraryBookListInteractorModule = Preconditions.checkNotNull(libraryBookListInteractorModule);
      return this;
    }

    public Builder litresShelfManagerModule(LitresShelfManagerModule litresShelfManagerModule) {
      this.litresShelfManagerModule = Preconditions.checkNotNull(litresShelfManagerModule);
      return this;
    }

    /**
     * Optional. The module set here, or the default, is also kept as a component field and is used
     * again at every AppInitializerPresenter injection.
     */
    public Builder preloadedBooksShelfInteractorModule(
        PreloadedBooksShelfInteractorModule preloadedBooksShelfInteractorModule) {
      this.preloadedBooksShelfInteractorModule = Preconditions.checkNotNull(preloadedBooksShelfInteractorModule);
      return this;
    }

    /**
     * Optional. The module set here, or the default, is kept as a component field and is used at
     * every ReaderPresenter injection.
     */
    public Builder quoteInteractorModule(QuoteInteractorModule quoteInteractorModule) {
      this.quoteInteractorModule = Preconditions.checkNotNull(quoteInteractorModule);
      return this;
    }

    public Builder readerControllerModule(ReaderControllerModule readerControllerModule) {
      this.readerControllerModule = Preconditions.checkNotNull(readerControllerModule);
      return this;
    }

    /**
     * Required. There is no default; without it, build() throws before any component is created.
     */
    public Builder resolveMissingBookFilesInteractorModule(
        ResolveMissingBookFilesInteractorModule resolveMissingBookFilesInteractorModule) {
      this.resolveMissingBookFilesInteractorModule = Preconditions.checkNotNull(resolveMissingBookFilesInteractorModule);
      return this;
    }

    public Builder shelfDetailsBookListInteractorModule(
        ShelfDetailsBookListInteractorModule shelfDetailsBookListInteractorModule) {
      this.shelfDetailsBookListInteractorModule = Preconditions.checkNotNull(shelfDetailsBookListInteractorModule);
      return this;
    }

    /**
     * Required. The shelves manager has no default module, and the book shelves interactor and
     * several presenters depend on it.
     */
    public Builder shelvesManagerModule(ShelvesManagerModule shelvesManagerModule) {
      this.shelvesManagerModule = Preconditions.checkNotNull(shelvesManagerModule);
      return this;
    }

    public Builder shopBookListInteractorModule(
        ShopBookListInteractorModule shopBookListInteractorModule) {
      this.shopBookListInteractorModule = Preconditions.checkNotNull(shopBookListInteractorModule);
      return this;
    }

    /**
     * Required. StatisticsHelper feeds most presenters and the purchase, download and delete
     * interactors, and build() provides no fallback.
     */
    public Builder statisticsHelperModule(StatisticsHelperModule statisticsHelperModule) {
      this.statisticsHelperModule = Preconditions.checkNotNull(statisticsHelperModule);
      return this;
    }

    /**
     * Required. UserSettings has no default module, and build() rejects a Builder where it was
     * never set.
     */
    public Builder userSettingsModule(UserSettingsModule userSettingsModule) {
      this.userSettingsModule = Preconditions.checkNotNull(userSettingsModule);
      return this;
    }
  }
}
