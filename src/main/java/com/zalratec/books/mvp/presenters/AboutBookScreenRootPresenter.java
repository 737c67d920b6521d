package com.zalratec.books.mvp.presenters;

import com.zalratec.books.App;
import com.zalratec.books.mvp.views.IAboutBookScreenBookOpenView;

import moxy.InjectViewState;

/**
 * Root presenter of the screen that shows information about the book.
 */
@InjectViewState
public class AboutBookScreenRootPresenter extends BookOpenPresenter<IAboutBookScreenBookOpenView> {

    /**
     * The component fills the fields inherited from BookOpenPresenter; attachView builds the book
     * opener from them.
     */
    public AboutBookScreenRootPresenter() {
        App.components.inject(this);
    }
}
