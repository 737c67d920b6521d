/*
 * Lets one Moxy PresenterField subclass serve many fragment types, with bindingIndex choosing the
 * fragment class, the presenter class and the field for each instance. Moxy asks getTag for the
 * key the presenter is kept under, calls providePresenter when its store has none for that key,
 * and calls bind to write the presenter into the fragment. The switches must agree on each index's
 * fragment type, since bind and providePresenter cast delegated to it and a mismatch throws
 * ClassCastException. Any index not listed, such as 22, falls through to SynchronizationFragment
 * and SynchronizationPresenter.
 */
package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.AboutBookPresenter;
import com.zalratec.books.mvp.presenters.BookListPresenter;
import com.zalratec.books.mvp.presenters.BookShopListPresenter;
import com.zalratec.books.mvp.presenters.EditBookDetailsPresenter;
import com.zalratec.books.mvp.presenters.FolderShelfDetailsPresenter;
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

import unnamed.FileHelper;

public final class PresenterFieldBinder extends PresenterField {
    /**
     * Values 0 to 21 select a fragment type listed in the switches; every other value means
     * SynchronizationFragment.
     */
    public final int bindingIndex;
    
    public PresenterFieldBinder(int bindingIndex, Class presenterType, String tag, String name) {
        // The tag and name go to the Moxy base class; getTag replaces the tag only for indices 1,
        // 9, 11, 19 and 20.
        super(tag, name, presenterType);
        this.bindingIndex = bindingIndex;
    }

    @Override public String getTag(Object delegated) {
        // Five indices get a fixed tag; all others defer to super.getTag, which returns the tag
        // passed to the constructor.
        switch (bindingIndex) {
            case 1:
                BookListFragment fragment = (BookListFragment) delegated;
                return "bookListPresenter";
            case 11:
                LibraryFragment fragment2 = (LibraryFragment) delegated;
                return "libraryPresenter";
            case 20:
                ShelfListFragment fragment3 = (ShelfListFragment) delegated;
                return "shelves";
            // Indices 19 and 9 return the same "shelfDetails" tag although they bind different
            // fragment and presenter types.
            case 19:
                ShelfDetailsFragment fragment4 = (ShelfDetailsFragment) delegated;
                return "shelfDetails";
            case 9:
                FolderShelfDetailsFragment fragment5 = (FolderShelfDetailsFragment) delegated;
                return "shelfDetails";
        }
        return super.getTag(delegated);
    }

    @Override public void bind(Object delegated, MvpPresenter presenter) {
        // Each index writes exactly one field; the presenter must already be of the cast class,
        // which holds when it came from providePresenter with the same index.
        switch (bindingIndex) {
            case 0:
                ((AboutBookFragment) delegated).presenter = (AboutBookPresenter) presenter;
                return;
            case 1:
                ((BookListFragment) delegated).presenter = (BookListPresenter) presenter;
                return;
            case 2:
                ((BookShopFragment) delegated).presenter = (BookShopListPresenter) presenter;
                return;
            case 3:
                ((ContentsBaseFragment) delegated).presenter = (ReaderPresenter) presenter;
                return;
            case 4:
                ((ContentsSettingsTabFragment) delegated).presenter = (ReaderPresenter) presenter;
                return;
            case 5:
                ((EditBookDetailsFragment) delegated).presenter = (EditBookDetailsPresenter) presenter;
                return;
            case 6:
                ((EditBookmarkNameFragment) delegated).presenter = (ReaderPresenter) presenter;
                return;
            case 7:
                ((EmptySettingsContainerFragment) delegated).presenter = (ReaderPresenter) presenter;
                return;
            case 8:
                ((EnableColorMarkersDialogFragment) delegated).presenter = (ReaderPresenter) presenter;
                return;
            case 9:
                ((FolderShelfDetailsFragment) delegated).presenter = (FolderShelfDetailsPresenter) presenter;
                return;
            case 10:
                ((LibraryFloatingActionsMenuFragment) delegated).presenter = (LibraryFloatingActionsMenuPresenter) presenter;
                return;
            case 11:
                ((LibraryFragment) delegated).presenter = (LibraryPresenter) presenter;
                return;
            // Indices 12 and 14 fill a field named rateUsPresenter rather than presenter.
            case 12:
                ((RateUsFragment) delegated).rateUsPresenter = (RateUsPresenter) presenter;
                return;
            case 13:
                ((RateUsPopupDialogFragment) delegated).presenter = (RateUsPopupPresenter) presenter;
                return;
            // RateUsPopupDialogFragment appears under both 13 and 14 with different fields, so
            // that fragment needs two binders, one per presenter.
            case 14:
                ((RateUsPopupDialogFragment) delegated).rateUsPresenter = (RateUsPresenter) presenter;
                return;
            // Indices 3, 4, 6, 7, 8, 15, 16 and 17 all fill a ReaderPresenter field, each on a
            // different fragment type.
            case 15:
                ((ReaderFragment) delegated).presenter = (ReaderPresenter) presenter;
                return;
            case 16:
                ((ReaderInterfaceFragment) delegated).presenter = (ReaderPresenter) presenter;
                return;
            case 17:
                ((ReaderSettingsTabFragment) delegated).presenter = (ReaderPresenter) presenter;
                return;
            case 18:
                ((SearchTextInBookFragment) delegated).presenter = (SearchTextPresenter) presenter;
                return;
            case 19:
                ((ShelfDetailsFragment) delegated).presenter = (ShelfDetailsPresenter) presenter;
                return;
            case 20:
                ((ShelfListFragment) delegated).presenter = (ShelfListPresenter) presenter;
                return;
            case 21:
                ((StatisticFragment) delegated).presenter = (StatisticPresenter) presenter;
                // Any index past 21 reaches the assignment below, which casts to
                // SynchronizationFragment.
                return;
        }
        ((SynchronizationFragment) delegated).presenter = (SynchronizationPresenter) presenter;
    }

    @Override public MvpPresenter providePresenter(Object delegated) {
        // Every branch builds a new presenter; all use a no-argument constructor except the two
        // RateUsPresenter cases.
        switch (bindingIndex) {
            case 0:
                AboutBookFragment fragment = (AboutBookFragment) delegated;
                return new AboutBookPresenter();
            case 1:
                BookListFragment fragment2 = (BookListFragment) delegated;
                return new BookListPresenter();
            case 2:
                BookShopFragment fragment3 = (BookShopFragment) delegated;
                return new BookShopListPresenter();
            case 3:
                ContentsBaseFragment fragment4 = (ContentsBaseFragment) delegated;
                return new ReaderPresenter();
            case 4:
                ContentsSettingsTabFragment fragment5 = (ContentsSettingsTabFragment) delegated;
                return new ReaderPresenter();
            case 5:
                EditBookDetailsFragment fragment6 = (EditBookDetailsFragment) delegated;
                return new EditBookDetailsPresenter();
            case 6:
                EditBookmarkNameFragment fragment7 = (EditBookmarkNameFragment) delegated;
                return new ReaderPresenter();
            case 7:
                EmptySettingsContainerFragment fragment8 = (EmptySettingsContainerFragment) delegated;
                return new ReaderPresenter();
            case 8:
                EnableColorMarkersDialogFragment fragment9 = (EnableColorMarkersDialogFragment) delegated;
                return new ReaderPresenter();
            case 9:
                FolderShelfDetailsFragment fragment10 = (FolderShelfDetailsFragment) delegated;
                return new FolderShelfDetailsPresenter();
            case 10:
                LibraryFloatingActionsMenuFragment fragment11 = (LibraryFloatingActionsMenuFragment) delegated;
                return new LibraryFloatingActionsMenuPresenter();
            case 11:
                LibraryFragment fragment12 = (LibraryFragment) delegated;
                return new LibraryPresenter();
            case 12:
                RateUsFragment fragment13 = (RateUsFragment) delegated;
                // RateUsPresenter takes a FileHelper built here; index 14 builds it the same way
                // for the popup's second presenter.
                return new RateUsPresenter(new FileHelper(26));
            case 13:
                RateUsPopupDialogFragment fragment14 = (RateUsPopupDialogFragment) delegated;
                return new RateUsPopupPresenter();
            case 14:
                RateUsPopupDialogFragment fragment15 = (RateUsPopupDialogFragment) delegated;
                return new RateUsPresenter(new FileHelper(26));
            case 15:
                ReaderFragment fragment16 = (ReaderFragment) delegated;
                return new ReaderPresenter();
            case 16:
                ReaderInterfaceFragment fragment17 = (ReaderInterfaceFragment) delegated;
                return new ReaderPresenter();
            case 17:
                ReaderSettingsTabFragment fragment18 = (ReaderSettingsTabFragment) delegated;
                return new ReaderPresenter();
            case 18:
                SearchTextInBookFragment fragment19 = (SearchTextInBookFragment) delegated;
                return new SearchTextPresenter();
            case 19:
                ShelfDetailsFragment fragment20 = (ShelfDetailsFragment) delegated;
                return new ShelfDetailsPresenter();
            case 20:
                ShelfListFragment fragment21 = (ShelfListFragment) delegated;
                return new ShelfListPresenter();
            case 21:
                StatisticFragment fragment22 = (StatisticFragment) delegated;
                return new StatisticPresenter();
        }
        // Fallback matching bind's last assignment, used for 22 and any other unlisted index.
        SynchronizationFragment fragment23 = (SynchronizationFragment) delegated;
        return new SynchronizationPresenter();
    }
}
