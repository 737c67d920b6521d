/*
 * Declares the injection targets shared by application components: each inject overload takes one
 * presenter type, and an implementation fills that presenter's injected members.
 */
package com.zalratec.books.di;

import com.zalratec.books.mvp.presenters.AboutBookPresenter;
import com.zalratec.books.mvp.presenters.AboutBookScreenRootPresenter;
import com.zalratec.books.mvp.presenters.AppInitializerPresenterCommon;
import com.zalratec.books.mvp.presenters.BookShopListPresenterCommon;
import com.zalratec.books.mvp.presenters.ImageViewerPresenter;
import com.zalratec.books.mvp.presenters.LibraryPresenter;
import com.zalratec.books.mvp.presenters.MainPresenter;
import com.zalratec.books.mvp.presenters.OpeningBookScreenPresenter;

public interface AppComponentCommon {

    /**
     * Overloads are resolved by the argument's compile-time type, so a presenter must be passed as
     * one of these declared types.
     */
    void inject(AppInitializerPresenterCommon appInitializerPresenter);
    void inject(MainPresenter mainPresenter);
    void inject(OpeningBookScreenPresenter openingBookScreenPresenter);
    void inject(LibraryPresenter libraryPresenter);
    void inject(BookShopListPresenterCommon bookShopListPresenter);
    void inject(ImageViewerPresenter imageViewerPresenter);
    void inject(AboutBookPresenter aboutBookPresenter);
    void inject(AboutBookScreenRootPresenter aboutBookScreenRootPresenter);

}
