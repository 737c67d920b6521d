package com.zalratec.books.mvp.presenters;

import android.support.annotation.Nullable;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.mvp.views.IReaderMvpView;

/**
 * Base class for reader presenters.
 */
@InjectViewState
abstract public class ReaderPresenterCommon extends MvpPresenter<IReaderMvpView> {
    /**
     * Called on "open book" stage.
     *
     * @param bookInfo Book which will be opened by reader.
     */
    abstract public void onReaderOpened(@Nullable Book bookInfo);

    /**
     * Called on "close book" stage.
     *
     * @param bookInfo Book which will be closed by reader.
     */
    abstract public void onReaderClosed(@Nullable Book bookInfo);
}
