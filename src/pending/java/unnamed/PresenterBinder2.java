/*
 * Moxy PresenterField serving fourteen target/presenter pairs, one of them an activity, with kind
 * choosing the pair in every switch. providePresenter builds the presenter for a target, bind
 * stores it in the target's presenter field, and getTag gives the key for it. Kinds 0 to 12 are
 * matched explicitly and any other value falls to the web browser case. Most presenters have
 * no-arg constructors, while kinds 2, 8, 9 and the default take dependencies from providers
 * reached through App.services; 8, 9 and the default also read values from the fragment's
 * arguments bundle. Each cast throws ClassCastException if kind and target disagree.
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.zalratec.books.App;
import com.zalratec.books.common.rxpermissions.RxPermissionShadowActivity;
import com.zalratec.books.common.rxpermissions.RxPermissionShadowPresenter;
import com.zalratec.books.gui.fragments.FileImportInfoFragment;
import com.zalratec.books.gui.fragments.FindOnWebFragment;
import com.zalratec.books.gui.fragments.OpdsListFragment;
import com.zalratec.books.gui.fragments.OpdsPublicationFragment;
import com.zalratec.books.gui.fragments.ShelfSelectorFragment;
import com.zalratec.books.gui.fragments.WebBrowserFragment;
import com.zalratec.books.gui.fragments.filemanager.DocumentsFileListFragment;
import com.zalratec.books.gui.fragments.filemanager.DownloadsFileListFragment;
import com.zalratec.books.gui.fragments.filemanager.FileManagerFragment;
import com.zalratec.books.gui.fragments.filemanager.FilePickerFileListFragment;
import com.zalratec.books.gui.fragments.filemanager.FileScannerDialogFragment;
import com.zalratec.books.gui.fragments.filemanager.FolderManagerFragment;
import com.zalratec.books.gui.fragments.filemanager.SdCardFileListFragment;
import com.zalratec.books.interactors.opdsnav.IOpdsContentController;
import com.zalratec.books.interactors.opdsnav.IOpdsNavInteractor;
import com.zalratec.books.interactors.opdsnav.PublicationInfo;
import com.zalratec.books.mvp.presenters.DocumentsFileListPresenter;
import com.zalratec.books.mvp.presenters.DownloadsFileListPresenter;
import com.zalratec.books.mvp.presenters.FileImportInfoPresenter;
import com.zalratec.books.mvp.presenters.FileManagerPresenter;
import com.zalratec.books.mvp.presenters.FilePickerFileListPresenter;
import com.zalratec.books.mvp.presenters.FileScannerDialogPresenter;
import com.zalratec.books.mvp.presenters.FindOnWebPresenter;
import com.zalratec.books.mvp.presenters.FolderManagerPresenter;
import com.zalratec.books.mvp.presenters.OpdsListPresenter;
import com.zalratec.books.mvp.presenters.OpdsPublicationPresenter;
import com.zalratec.books.mvp.presenters.SdCardFileListPresenter;
import com.zalratec.books.mvp.presenters.SelectShelvesForBooksPresenter;
import com.zalratec.books.mvp.presenters.WebBrowserPresenter;

import java.io.File;

import javax.inject.Provider;

import kotlin.jvm.internal.Intrinsics;
import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public final class PresenterBinder2 extends PresenterField {
    /**
     * Index into the switches: 0 DocumentsFileList, 1 DownloadsFileList, 2 FileImportInfo, 3
     * FileManager, 4 FilePickerFileList, 5 FileScannerDialog, 6 FindOnWeb, 7 FolderManager, 8
     * OpdsList, 9 OpdsPublication, 10 RxPermissionShadow, 11 SdCardFileList, 12 ShelfSelector with
     * SelectShelvesForBooksPresenter, anything else WebBrowser.
     */
    public final int kind;

    public PresenterBinder2(int kind, Class presenterClass, String tag, String presenterId) {
        // The base constructor takes tag, presenter id and class in that order, unlike this
        // constructor's parameters, so the arguments are reordered here.
        super(tag, presenterId, presenterClass);
        this.kind = kind;
    }

    /**
     * Stores the presenter in the target's public presenter field; both casts follow kind, so a
     * target or presenter of the wrong class throws ClassCastException instead of binding.
     */
    @Override
    public final void bind(Object target, MvpPresenter presenter) {
        switch (kind) {
            case 0:
                ((DocumentsFileListFragment) target).presenter = (DocumentsFileListPresenter) presenter;
                return;
            case 1:
                ((DownloadsFileListFragment) target).presenter = (DownloadsFileListPresenter) presenter;
                return;
            case 2:
                ((FileImportInfoFragment) target).presenter = (FileImportInfoPresenter) presenter;
                return;
            case 3:
                ((FileManagerFragment) target).presenter = (FileManagerPresenter) presenter;
                return;
            case 4:
                ((FilePickerFileListFragment) target).presenter = (FilePickerFileListPresenter) presenter;
                return;
            case 5:
                ((FileScannerDialogFragment) target).presenter = (FileScannerDialogPresenter) presenter;
                return;
            case 6:
                ((FindOnWebFragment) target).presenter = (FindOnWebPresenter) presenter;
                return;
            case 7:
                ((FolderManagerFragment) target).presenter = (FolderManagerPresenter) presenter;
                return;
            case 8:
                ((OpdsListFragment) target).presenter = (OpdsListPresenter) presenter;
                return;
            case 9:
                ((OpdsPublicationFragment) target).presenter = (OpdsPublicationPresenter) presenter;
                return;
            case 10:
                ((RxPermissionShadowActivity) target).presenter = (RxPermissionShadowPresenter) presenter;
                return;
            case 11:
                ((SdCardFileListFragment) target).presenter = (SdCardFileListPresenter) presenter;
                return;
            case 12:
                ((ShelfSelectorFragment) target).presenter = (SelectShelvesForBooksPresenter) presenter;
                return;
            // Kind 13 and any value outside 0 to 12 bind to a WebBrowserFragment.
            default:
                ((WebBrowserFragment) target).presenter = (WebBrowserPresenter) presenter;
                return;
        }
    }

    /**
     * Returns a fixed key for kinds 0, 1, 3, 4 and 11 and defers every other kind to the base
     * class. Each target.getClass() call only checks the cast and that the target is non-null; the
     * returned name is not derived from the class.
     */
    @Override
    public String getTag(Object target) {
        switch (kind) {
            case 0:
                {
                    ((DocumentsFileListFragment) target).getClass();
                    return "DocumentsFileListPresenter";
                }
            case 1:
                {
                    ((DownloadsFileListFragment) target).getClass();
                    return "DownloadsFileListPresenter";
                }
            case 3:
                {
                    ((FileManagerFragment) target).getClass();
                    // The companion is touched only for its null check before the static TAG is
                    // read, and checkNotNullExpressionValue rejects a null TAG with a
                    // NullPointerException.
                    FileManagerPresenter.Companion.getClass();
                    String s = FileManagerPresenter.TAG;
                    Intrinsics.checkNotNullExpressionValue(s, "access$getTAG$cp(...)");
                    return s;
                }
            case 4:
                {
                    ((FilePickerFileListFragment) target).getClass();
                    File rootDirectory = FilePickerFileListPresenter.ROOT_DIRECTORY;
                    return "FilePickerFileListPresenter";
                }
            case 11:
                {
                    ((SdCardFileListFragment) target).getClass();
                    return "SdCardFileListPresenter";
                }
            default:
                // For kinds 2, 5 to 10, 12 and any other value, the base class decides the key.
                return super.getTag(target);
        }
    }

    /**
     * Creates a new presenter for the target on each call; kinds with no dependencies call the
     * no-arg constructor and ignore the target beyond the cast.
     */
    @Override
    public final MvpPresenter providePresenter(Object target) {
        switch (this.kind) {
            case 0:
                {
                    // The cast runs only for its ClassCastException check; the local is never
                    // read.
                    DocumentsFileListFragment fragment = (DocumentsFileListFragment) target;
                    return new DocumentsFileListPresenter();
                }
            case 1:
                {
                    DownloadsFileListFragment fragment = (DownloadsFileListFragment) target;
                    return new DownloadsFileListPresenter();
                }
            case 2:
                {
                    ((FileImportInfoFragment) target).getClass();
                    // Both constructor arguments come from providers on the component held in the
                    // static App.services, so that field must be set before this runs.
                    AppComponent appComponent = App.services;
                    return new FileImportInfoPresenter((FileImportSummaryRepository) appComponent.fileImportSummaryRepositoryProvider.get(), (Context) appComponent.contextProvider.get());
                }
            case 3:
                {
                    FileManagerFragment fragment = (FileManagerFragment) target;
                    return new FileManagerPresenter();
                }
            case 4:
                {
                    FilePickerFileListFragment fragment = (FilePickerFileListFragment) target;
                    return new FilePickerFileListPresenter();
                }
            case 5:
                {
                    FileScannerDialogFragment fragment = (FileScannerDialogFragment) target;
                    return new FileScannerDialogPresenter();
                }
            case 6:
                {
                    FindOnWebFragment fragment = (FindOnWebFragment) target;
                    return new FindOnWebPresenter();
                }
            case 7:
                {
                    FolderManagerFragment fragment = (FolderManagerFragment) target;
                    return new FolderManagerPresenter();
                }
            case 8:
                {
                    // Typed as Fragment because only the null check and requireArguments are
                    // needed after the cast.
                    Fragment fragment = (OpdsListFragment) target;
                    fragment.getClass();
                    // The factory instance held by App.services only carries the dependency
                    // providers; the presenter itself is assembled here.
                    OpdsListPresenterFactory holder = (OpdsListPresenterFactory) App.services.opdsListPresenterFactory.instance;
                    // requireArguments throws IllegalStateException when the fragment has no
                    // arguments bundle, so the fragment must be created with its arguments set.
                    boolean canGoBackToWebView = OpdsListFragmentArgs.fromBundle(fragment.requireArguments()).getCanGoBackToWebView();
                    OpdsPresenterDependencies components = holder.dependencies;
                    Context context = (Context) components.contextProvider.get();
                    IOpdsNavInteractor interactor = (IOpdsNavInteractor) components.opdsNavInteractorProvider.get();
                    IOpdsContentController controller = (IOpdsContentController) components.opdsContentControllerProvider.get();
                    FavoriteUrlStorage favoriteUrlStorage = (FavoriteUrlStorage) components.favoriteUrlStorageProvider.get();
                    return new OpdsListPresenter(canGoBackToWebView, context, interactor, controller, favoriteUrlStorage);
                }
            case 9:
                {
                    Fragment fragment = (OpdsPublicationFragment) target;
                    fragment.getClass();
                    OpdsPublicationPresenterFactory holder = (OpdsPublicationPresenterFactory) App.services.opdsPublicationPresenterFactory.instance;
                    // Publication info from the arguments must be non-null; a null value stops
                    // here with a NullPointerException before any provider is called.
                    PublicationInfo info = OpdsPublicationFragmentArgs.fromBundle(fragment.requireArguments()).getPublicationInfo();
                    Intrinsics.checkNotNullExpressionValue(info, "getPublicationInfo(...)");
                    OpdsPresenterDependencies components = holder.dependencies;
                    Context context = (Context) components.contextProvider.get();
                    IOpdsNavInteractor interactor = (IOpdsNavInteractor) components.opdsNavInteractorProvider.get();
                    IOpdsContentController controller = (IOpdsContentController) components.opdsContentControllerProvider.get();
                    FavoriteUrlStorage favoriteUrlStorage = (FavoriteUrlStorage) components.favoriteUrlStorageProvider.get();
                    // Publication info goes last in this constructor, while canGoBackToWebView
                    // goes first for OpdsListPresenter.
                    return new OpdsPublicationPresenter(context, interactor, controller, favoriteUrlStorage, info);
                }
            case 10:
                {
                    RxPermissionShadowActivity activity = (RxPermissionShadowActivity) target;
                    return new RxPermissionShadowPresenter();
                }
            case 11:
                {
                    SdCardFileListFragment fragment = (SdCardFileListFragment) target;
                    return new SdCardFileListPresenter();
                }
            case 12:
                {
                    ShelfSelectorFragment fragment = (ShelfSelectorFragment) target;
                    return new SelectShelvesForBooksPresenter();
                }
            default:
                {
                    Fragment fragment = (WebBrowserFragment) target;
                    fragment.getClass();
                    ResultHolder holder = (ResultHolder) App.services.webBrowserPresenterFactory.instance;
                    // startUrl is read from the arguments without a null check and passed straight
                    // to the presenter.
                    String startUrl = WebBrowserFragmentArgs.fromBundle(fragment.requireArguments()).getStartUrl();
                    // The bootstrap exposes its providers as untyped fields, so each is cast to
                    // Provider before get is called; a field that is not a Provider fails with
                    // ClassCastException.
                    ReaderBootstrap bootstrap = holder.bootstrap;
                    Context context = (Context) ((Provider) bootstrap.contextProvider).get();
                    ReaderPreferences preferences = (ReaderPreferences) ((Provider) bootstrap.preferencesProvider).get();
                    AnalyticsEvents analytics = (AnalyticsEvents) ((Provider) bootstrap.analyticsProvider).get();
                    FavoriteUrlStorage favoriteUrlStorage = (FavoriteUrlStorage) ((Provider) bootstrap.favoriteUrlStorageProvider).get();
                    IOpdsNavInteractor interactor = (IOpdsNavInteractor) ((Provider) bootstrap.opdsNavInteractorProvider).get();
                    IOpdsContentController controller = (IOpdsContentController) ((Provider) bootstrap.opdsContentControllerProvider).get();
                    // startUrl is the last argument, after the six provider-supplied dependencies.
                    return new WebBrowserPresenter(context, preferences, analytics, favoriteUrlStorage, interactor, controller, startUrl);
                }
        }
    }
}
