/*
 * Tells the MVP library how to fill the fragment's libraryPresenter field. getPresenterFields
 * returns one field descriptor. That descriptor creates a new LibraryPresenter when the library
 * needs one, reads the lookup tag from the fragment's providePresenterTag, and stores the
 * presenter back into the fragment through bind.
 */
package com.zalratec.books.gui.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.zalratec.books.mvp.presenters.LibraryPresenter;

import java.util.ArrayList;
import java.util.List;

public class BookListFragmentCommon$$PresentersBinder extends PresenterBinder<BookListFragmentCommon> {

    @Override
    public List<PresenterField<BookListFragmentCommon>> getPresenterFields() {
        ArrayList<PresenterField<BookListFragmentCommon>> presenters = new ArrayList<>(1);
        presenters.add(new presenterBinder());
        return presenters;
    }


    public class presenterBinder extends PresenterField<BookListFragmentCommon> {

        public presenterBinder() {
            // Field name, WEAK type and presenter class match the @InjectPresenter declaration on
            // the fragment.
            super(
                    "presenter",
                    PresenterType.WEAK,
                    null,
                    LibraryPresenter.class
            );

        }

        @Override
        public void bind(BookListFragmentCommon target, MvpPresenter presenter) {
            target.libraryPresenter = (LibraryPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(BookListFragmentCommon delegated) {
            return new LibraryPresenter();
        }

        @Override
        public String getTag(BookListFragmentCommon delegated) {
            // String.valueOf turns a null tag into the text "null" instead of throwing.
            return String.valueOf(delegated.providePresenterTag());
        }
    }

}
