/*
 * Holds the book being edited, its title and author texts, and the starting author text for the
 * edit view; each text starts empty.
 */
package com.zalratec.books.mvp.presenters;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.mvp.views.IEditBookDetailsMvpView;

@InjectViewState
public class EditBookDetailsPresenter extends MvpPresenter<IEditBookDetailsMvpView> {
    public BookInfo bookInfo;
    public String title = "";
    public String authors = "";
    public String initialAuthors = "";
}
