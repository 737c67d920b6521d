package com.zalratec.books.mvp.presenters;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import com.zalratec.books.data.book.BookInfo;
import unnamed.EditBookDetailsView;

/**
 * Holds the book being edited. The text fields start empty, never null.
 */
@InjectViewState
public class EditBookDetailsPresenter extends MvpPresenter<EditBookDetailsView> {
    public BookInfo book;
    public String title = "";
    public String author = "";
    public String description = "";
}
