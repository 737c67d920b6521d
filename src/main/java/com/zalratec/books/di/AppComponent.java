/*
 * Declares the singleton-scoped object graph for the app: the modules listed below supply
 * bindings, and the interface methods are how callers reach them. Most methods are
 * members-injection calls that fill the injectable fields of a presenter or service the caller
 * already constructed. A few return objects or nested factory types built by the graph, and one
 * returns a child component for user data import. Callers must build the component with the needed
 * module instances before calling any of these.
 */
package com.zalratec.books.di;

import com.zalratec.books.mvp.presenters.AboutBookPresenter;
import com.zalratec.books.mvp.presenters.AboutBookScreenRootPresenter;
import com.zalratec.books.mvp.presenters.BaseShelfDetailsPresenter;
import com.zalratec.books.mvp.presenters.BookListPresenter;
import com.zalratec.books.mvp.presenters.BookShopListPresenter;
import com.zalratec.books.mvp.presenters.DocumentsFileListPresenter;
import com.zalratec.books.mvp.presenters.DonatePopupDialogPresenter;
import com.zalratec.books.mvp.presenters.DonateScreenPresenter;
import com.zalratec.books.mvp.presenters.DownloadsFileListPresenter;
import com.zalratec.books.mvp.presenters.FileImportInfoPresenter;
import com.zalratec.books.mvp.presenters.FileManagerPresenter;
import com.zalratec.books.mvp.presenters.FilePickerFileListPresenter;
import com.zalratec.books.mvp.presenters.FileScannerDialogPresenter;
import com.zalratec.books.mvp.presenters.FindOnWebPresenter;
import com.zalratec.books.mvp.presenters.FolderManagerPresenter;
import com.zalratec.books.mvp.presenters.FolderShelfDetailsPresenter;
import com.zalratec.books.mvp.presenters.ImageViewerPresenter;
import com.zalratec.books.mvp.presenters.InteractiveCatPresenter;
import com.zalratec.books.mvp.presenters.LibraryFloatingActionsMenuPresenter;
import com.zalratec.books.mvp.presenters.LibraryPresenterController;
import com.zalratec.books.mvp.presenters.MainPresenter;
import com.zalratec.books.mvp.presenters.OpdsListPresenter;
import com.zalratec.books.mvp.presenters.OpdsPublicationPresenter;
import com.zalratec.books.mvp.presenters.OpdsScreenRootPresenter;
import com.zalratec.books.mvp.presenters.OpeningBookScreenPresenter;
import com.zalratec.books.mvp.presenters.RateUsPopupPresenter;
import com.zalratec.books.mvp.presenters.RateUsPresenter;
import com.zalratec.books.mvp.presenters.ReaderPresenter;
import com.zalratec.books.mvp.presenters.SdCardFileListPresenter;
import com.zalratec.books.mvp.presenters.SearchTextPresenter;
import com.zalratec.books.mvp.presenters.SelectShelvesForBooksPresenter;
import com.zalratec.books.mvp.presenters.ShelfListPresenter;
import com.zalratec.books.mvp.presenters.StatisticPresenter;
import com.zalratec.books.mvp.presenters.SynchronizationPresenter;
import com.zalratec.books.mvp.presenters.WebBrowserPresenter;
import com.zalratec.books.services.MissingBookFilesResolverService;
import com.zalratec.books.services.UpdateCoversService;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(
    modules = {
        AppContextModule.class,
        AsyncEventPublisherModule.class,
        BookManagerModule.class,
        BookEngineErrorMailerModule.class,
        UserSettingsModule.class,
        CloudSyncManagerModule.class,
        CloudDownloadsManagerModule.class,
        StatisticsHelperModule.class,
        PurchaseModule.class,
        BookDownloadInteractorModule.class,
        BookShelvesInteractorModule.class,
        DeleteBookInteractorModule.class,
        ResolveMissingBookFilesInteractorModule.class,
        ApiHelperModule.class,
        FileManagerInteractorModule.class,
        FileImportModule.class,
        FolderShelvesInteractorModule.class,
        BookOpenInteractorFactoryModule.class,
        BookDataLoaderInteractorModule.class,
        LitresShelfManagerModule.class,
        FinishedBooksShelfInteractorModule.class,
        PreloadedBooksShelfInteractorModule.class,
        BookStatisticInteractorModule.class,
        ShelvesManagerModule.class,
        PreloadedBooksShelfInteractorModule.class,
        QuoteInteractorModule.class,
        FirstRevealContentManagerModule.class,
        FavoriteUrlStorageModule.class,
        LibraryBookListInteractorModule.class,
        ShopBookListInteractorModule.class,
        ShelfDetailsBookListInteractorModule.class,
        ReaderControllerModule.class,
        FileManagerControllerModule.class,
        OpdsModule.class,
        AppInitializerInteractorModule.class,
    }
)
public interface AppComponent
{
    // Fills the fields of the passed controller. Dagger picks what to inject from the declared
    // parameter type, so each class needs its own overload here.
    void inject(LibraryPresenterController libraryPresenterController);

    // Returns a child graph that sees this component's bindings and adds those of the given
    // module; each call makes a new child.
    UserDataImportComponent appMigrationComponent(UserDataImporterModule appMigrationModule);


    void inject(MainPresenter presenter);

    void inject(ShelfListPresenter shelfListPresenter);

    void inject(BookListPresenter bookListPresenter);

    void inject(LibraryFloatingActionsMenuPresenter libraryFloatingActionsMenuPresenter);

    void inject(AboutBookPresenter aboutBookPresenter);

    void inject(AboutBookScreenRootPresenter aboutBookScreenRootPresenter);

    void inject(FileManagerPresenter fileManagerPresenter);

    void inject(FilePickerFileListPresenter filePickerFileListPresenter);

    void inject(SdCardFileListPresenter sdCardFileListPresenter);

    void inject(DocumentsFileListPresenter documentsFileListPresenter);

    void inject(FolderManagerPresenter folderManagerPresenter);

    void inject(FileScannerDialogPresenter fileScannerDialogPresenter);

    void inject(DownloadsFileListPresenter downloadsFileListPresenter);

    // Services are filled in the same way as presenters; the caller must already hold the
    // instance.
    void inject(UpdateCoversService updateCoversService);

    void inject(MissingBookFilesResolverService missingBookFilesResolverService);

    void inject(SearchTextPresenter searchTextPresenter);

    void inject(StatisticPresenter statisticPresenter);

    void inject(SelectShelvesForBooksPresenter selectShelvesForBooksPresenter);

    void inject(FolderShelfDetailsPresenter folderShelfDetailsPresenter);

    void inject(OpdsScreenRootPresenter opdsScreenRootPresenter);

    // Returns nested factory types rather than presenters; callers build presenters through these
    // factories, and the graph supplies the factories' own dependencies.
    OpdsListPresenter.OpdsListPresenterFactory getOpdsListPresenter();
    OpdsPublicationPresenter.OpdsPublicationPresenterFactory getOpdsPublicationPresenter();

    void inject(OpeningBookScreenPresenter openingBookScreenPresenter);
    // Provision method: the component builds the presenter itself. Whether calls share one
    // instance depends on the presenter's scope, which this interface does not declare.
    FileImportInfoPresenter getFileImportInfoPresenter();

    void inject(ReaderPresenter readerPresenter);

    void inject(RateUsPopupPresenter rateUsPopupPresenter);

    // The overload is chosen by static type. Passing a subclass typed as BaseShelfDetailsPresenter
    // injects only the base class's fields, whereas FolderShelfDetailsPresenter has its own
    // overload.
    void inject(BaseShelfDetailsPresenter baseShelfDetailsPresenter);

    void inject(DonateScreenPresenter donateScreenPresenter);

    void inject(BookShopListPresenter bookShopListPresenter);

    void inject(DonatePopupDialogPresenter donatePopupDialogPresenter);

    void inject(ImageViewerPresenter imageViewerPresenter);

    void inject(InteractiveCatPresenter interactiveCatPresenter);

    // Both a factory getter and an inject overload exist for WebBrowserPresenter, so it can be
    // created through the factory or have fields injected into an instance made elsewhere.
    WebBrowserPresenter.WebBrowserPresenterFactory getWebBrowserPresenterFactory();

    void inject(WebBrowserPresenter webBrowserPresenter);

    void inject(RateUsPresenter rateUsPresenter);

    void inject(SynchronizationPresenter synchronizationPresenter);

    // Injected fields stay unset until this is called, so the presenter must not use them in its
    // constructor.
    void inject(FindOnWebPresenter findOnWebPresenter);
}
