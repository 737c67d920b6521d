/*
 * Moxy presenter field whose kind number, fixed at construction, picks one fragment/presenter
 * pairing: kinds 0 to 25 have their own cases and a default covers the rest. Moxy calls
 * providePresenter to create a presenter for a fragment, bind to store it in that fragment's
 * field, and getTag to name it. For a given kind, the providePresenter and bind switches cast the
 * delegate to the same fragment class and use the same presenter type, and getTag matches them for
 * the kinds it overrides. The kinds must therefore stay in step across all three switches.
 * DonateFragment, DonatePopupDialogFragment and RateUsPopupDialogFragment each hold two
 * presenters, and eight reader-related fragments each get a ReaderPresenter.
 */
package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.AboutBookPresenter;
import com.zalratec.books.mvp.presenters.BookListPresenter;
import com.zalratec.books.mvp.presenters.BookShopListPresenter;
import com.zalratec.books.mvp.presenters.DonatePopupDialogPresenter;
import com.zalratec.books.mvp.presenters.DonateScreenPresenter;
import com.zalratec.books.mvp.presenters.EditBookDetailsPresenter;
import com.zalratec.books.mvp.presenters.FolderShelfDetailsPresenter;
import com.zalratec.books.mvp.presenters.InteractiveCatPresenter;
import com.zalratec.books.mvp.presenters.LibraryFloatingActionsMenuPresenter;
import com.zalratec.books.mvp.presenters.LibraryPresenter;
import com.zalratec.books.mvp.presenters.RateUsPopupPresenter;
import com.zalratec.books.mvp.presenters.RateUsPresenter;
import com.zalratec.books.mvp.presenters.ReaderPresenter;
import com.zalratec.books.mvp.presenters.SearchTextPresenter;
import com.zalratec.books.mvp.presenters.ShelfDetailsPresenter;
import com.zalratec.books.mvp.presenters.ShelfListPresenter;
import com.zalratec.books.mvp.presenters.StatisticPresenter;
import com.zalratec.books.mvp.presenters.SynchronizationPresenter;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

import unnamed.InteractiveCatConfig;
import unnamed.ReaderUtils;

public final class FragmentPresenterField extends PresenterField {
    /**
     * Selects the fragment class and presenter used by all three overridden methods; any value
     * outside 0 to 25 falls to the SynchronizationFragment case.
     */
    public final int kind;

    public FragmentPresenterField(int i, Class cls, String str, String str2) {
        // The two strings and the class go straight to PresenterField; kind is kept only for the
        // switches below.
        super(str, str2, cls);
        this.kind = i;
    }

    @Override // moxy.presenter.PresenterField
    public final MvpPresenter providePresenter(Object delegate) {
        // Each case casts delegate to its kind's fragment class before creating the presenter, so
        // a field paired with the wrong fragment fails here with ClassCastException rather than
        // later in bind. The cast results themselves are unused.
        switch (this.kind) {
            case 0:
                AboutBookFragment aboutBookFragment = (AboutBookFragment) delegate;
                return new AboutBookPresenter();
            case 1:
                BookListFragment bookListFragment = (BookListFragment) delegate;
                return new BookListPresenter();
            case 2:
                BookShopFragment bookShopFragment = (BookShopFragment) delegate;
                return new BookShopListPresenter();
            case 3:
                ContentsBaseFragment contentsBaseFragment = (ContentsBaseFragment) delegate;
                // Kinds 3, 4, 10, 11, 12, 19, 20 and 21 each construct a new ReaderPresenter here.
                return new ReaderPresenter();
            case 4:
                ContentsSettingsTabFragment contentsSettingsTabFragment = (ContentsSettingsTabFragment) delegate;
                return new ReaderPresenter();
            case 5:
                ((DonateFragment) delegate).getClass();
                // The cat presenter's config has every float field at zero, running, loop and
                // autoStart false, and only catVisible true.
                InteractiveCatConfig interactiveCatConfig = new InteractiveCatConfig();
                interactiveCatConfig.running = false;
                interactiveCatConfig.catVisible = true;
                interactiveCatConfig.offsetX = 0.0f;
                interactiveCatConfig.offsetY = 0.0f;
                interactiveCatConfig.rotation = 0.0f;
                interactiveCatConfig.pivotX = 0.0f;
                interactiveCatConfig.pivotY = 0.0f;
                interactiveCatConfig.alpha = 0.0f;
                interactiveCatConfig.loop = false;
                interactiveCatConfig.autoStart = false;
                return new InteractiveCatPresenter(interactiveCatConfig);
            case 6:
                DonateFragment donateFragment = (DonateFragment) delegate;
                // Kinds 6 and 7 both create DonateScreenPresenter, one for DonateFragment and one
                // for DonatePopupDialogFragment; bind stores them in different fields.
                return new DonateScreenPresenter();
            case 7:
                DonatePopupDialogFragment donatePopupDialogFragment = (DonatePopupDialogFragment) delegate;
                return new DonateScreenPresenter();
            case 8:
                DonatePopupDialogFragment donatePopupDialogFragment2 = (DonatePopupDialogFragment) delegate;
                return new DonatePopupDialogPresenter();
            case 9:
                EditBookDetailsFragment editBookDetailsFragment = (EditBookDetailsFragment) delegate;
                return new EditBookDetailsPresenter();
            case 10:
                EditBookmarkNameFragment editBookmarkNameFragment = (EditBookmarkNameFragment) delegate;
                return new ReaderPresenter();
            case 11:
                EmptySettingsContainerFragment emptySettingsContainerFragment = (EmptySettingsContainerFragment) delegate;
                return new ReaderPresenter();
            case 12:
                EnableColorMarkersDialogFragment enableColorMarkersDialogFragment = (EnableColorMarkersDialogFragment) delegate;
                return new ReaderPresenter();
            case 13:
                FolderShelfDetailsFragment folderShelfDetailsFragment = (FolderShelfDetailsFragment) delegate;
                return new FolderShelfDetailsPresenter();
            case 14:
                LibraryFloatingActionsMenuFragment libraryFloatingActionsMenuFragment = (LibraryFloatingActionsMenuFragment) delegate;
                return new LibraryFloatingActionsMenuPresenter();
            case 15:
                LibraryFragment libraryFragment = (LibraryFragment) delegate;
                return new LibraryPresenter();
            case 16:
                ((RateUsFragment) delegate).getClass();
                // Kinds 16 and 18 both build RateUsPresenter with a ReaderUtils(25) argument, one
                // for RateUsFragment and one for the popup dialog.
                return new RateUsPresenter(new ReaderUtils(25));
            case 17:
                RateUsPopupDialogFragment rateUsPopupDialogFragment = (RateUsPopupDialogFragment) delegate;
                return new RateUsPopupPresenter();
            case 18:
                ((RateUsPopupDialogFragment) delegate).getClass();
                return new RateUsPresenter(new ReaderUtils(25));
            case 19:
                ReaderFragment readerFragment = (ReaderFragment) delegate;
                return new ReaderPresenter();
            case 20:
                ReaderInterfaceFragment readerInterfaceFragment = (ReaderInterfaceFragment) delegate;
                return new ReaderPresenter();
            case 21:
                ReaderSettingsTabFragment readerSettingsTabFragment = (ReaderSettingsTabFragment) delegate;
                return new ReaderPresenter();
            case 22:
                SearchTextInBookFragment searchTextInBookFragment = (SearchTextInBookFragment) delegate;
                return new SearchTextPresenter();
            case 23:
                ShelfDetailsFragment shelfDetailsFragment = (ShelfDetailsFragment) delegate;
                return new ShelfDetailsPresenter();
            case 24:
                ((ShelfListFragment) delegate).getClass();
                return new ShelfListPresenter();
            case 25:
                StatisticFragment statisticFragment = (StatisticFragment) delegate;
                return new StatisticPresenter();
            // Covers kind 26 and any other unmatched value, so an out-of-range kind still yields a
            // SynchronizationPresenter.
            default:
                SynchronizationFragment synchronizationFragment = (SynchronizationFragment) delegate;
                return new SynchronizationPresenter();
        }
    }

    @Override // moxy.presenter.PresenterField
    public final void bind(Object delegate, MvpPresenter presenter) {
        // Must follow the same kind mapping as providePresenter: the presenter is cast to that
        // kind's type, so a mismatch throws ClassCastException.
        switch (this.kind) {
            case 0:
                ((AboutBookFragment) delegate).presenter = (AboutBookPresenter) presenter;
                return;
            case 1:
                ((BookListFragment) delegate).presenter = (BookListPresenter) presenter;
                return;
            case 2:
                ((BookShopFragment) delegate).presenter = (BookShopListPresenter) presenter;
                return;
            case 3:
                ((ContentsBaseFragment) delegate).presenter = (ReaderPresenter) presenter;
                return;
            case 4:
                ((ContentsSettingsTabFragment) delegate).presenter = (ReaderPresenter) presenter;
                return;
            case 5:
                ((DonateFragment) delegate).catPresenter = (InteractiveCatPresenter) presenter;
                return;
            case 6:
                ((DonateFragment) delegate).presenter = (DonateScreenPresenter) presenter;
                return;
            case 7:
                ((DonatePopupDialogFragment) delegate).donatePresenter = (DonateScreenPresenter) presenter;
                return;
            case 8:
                ((DonatePopupDialogFragment) delegate).presenter = (DonatePopupDialogPresenter) presenter;
                return;
            case 9:
                ((EditBookDetailsFragment) delegate).presenter = (EditBookDetailsPresenter) presenter;
                return;
            case 10:
                ((EditBookmarkNameFragment) delegate).presenter = (ReaderPresenter) presenter;
                return;
            case 11:
                ((EmptySettingsContainerFragment) delegate).presenter = (ReaderPresenter) presenter;
                return;
            case 12:
                ((EnableColorMarkersDialogFragment) delegate).presenter = (ReaderPresenter) presenter;
                return;
            case 13:
                ((FolderShelfDetailsFragment) delegate).presenter = (FolderShelfDetailsPresenter) presenter;
                return;
            case 14:
                ((LibraryFloatingActionsMenuFragment) delegate).presenter = (LibraryFloatingActionsMenuPresenter) presenter;
                return;
            case 15:
                ((LibraryFragment) delegate).presenter = (LibraryPresenter) presenter;
                return;
            case 16:
                ((RateUsFragment) delegate).rateUsPresenter = (RateUsPresenter) presenter;
                return;
            case 17:
                ((RateUsPopupDialogFragment) delegate).presenter = (RateUsPopupPresenter) presenter;
                return;
            case 18:
                ((RateUsPopupDialogFragment) delegate).rateUsPresenter = (RateUsPresenter) presenter;
                return;
            case 19:
                ((ReaderFragment) delegate).presenter = (ReaderPresenter) presenter;
                return;
            case 20:
                ((ReaderInterfaceFragment) delegate).presenter = (ReaderPresenter) presenter;
                return;
            case 21:
                ((ReaderSettingsTabFragment) delegate).presenter = (ReaderPresenter) presenter;
                return;
            case 22:
                ((SearchTextInBookFragment) delegate).presenter = (SearchTextPresenter) presenter;
                return;
            case 23:
                ((ShelfDetailsFragment) delegate).presenter = (ShelfDetailsPresenter) presenter;
                return;
            case 24:
                ((ShelfListFragment) delegate).presenter = (ShelfListPresenter) presenter;
                return;
            case 25:
                ((StatisticFragment) delegate).presenter = (StatisticPresenter) presenter;
                return;
            default:
                ((SynchronizationFragment) delegate).presenter = (SynchronizationPresenter) presenter;
                return;
        }
    }

    @Override // moxy.presenter.PresenterField
    public String getTag(Object delegate) {
        // Only kinds 1, 13, 15, 23 and 24 replace the tag with a constant; every other kind uses
        // PresenterField's own tag. Each of these cases still casts the delegate, which keeps the
        // same fragment-class check as the other methods.
        switch (this.kind) {
            case 1:
                ((BookListFragment) delegate).getClass();
                return "bookListPresenter";
            case 13:
                ((FolderShelfDetailsFragment) delegate).getClass();
                // Kind 23 returns this same constant, although that kind creates
                // ShelfDetailsPresenter rather than FolderShelfDetailsPresenter.
                return "shelfDetails";
            case 15:
                ((LibraryFragment) delegate).getClass();
                return "libraryPresenter";
            case 23:
                ((ShelfDetailsFragment) delegate).getClass();
                return "shelfDetails";
            case 24:
                ((ShelfListFragment) delegate).getClass();
                return "shelves";
            default:
                return super.getTag(delegate);
        }
    }
}
