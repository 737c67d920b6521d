/*
 * Presenter binding for SelectShelvesForBookFragment under the Moxy MVP library.
 * getPresenterFields reports a single field, whose binder creates a new
 * SelectShelvesForBookPresenter on request and assigns it to the fragment's public presenter
 * field.
 */
package com.zalratec.books.gui.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.zalratec.books.mvp.presenters.SelectShelvesForBookPresenter;

import java.util.ArrayList;
import java.util.List;

public class SelectShelvesForBookFragment$$PresentersBinder extends PresenterBinder<SelectShelvesForBookFragment> {
    @Override
    public List<PresenterField<SelectShelvesForBookFragment>> getPresenterFields() {
        List<PresenterField<SelectShelvesForBookFragment>> presenters = new ArrayList<>(1);
        presenters.add(new presenterBinder());
        return presenters;
    }


    public class presenterBinder extends PresenterField<SelectShelvesForBookFragment> {
        public presenterBinder() {
            // LOCAL type with a null tag, so the presenter belongs to this fragment rather than
            // being found through a shared tag.
            super("presenter", PresenterType.LOCAL, null, SelectShelvesForBookPresenter.class);
        }

        @Override
        public void bind(SelectShelvesForBookFragment target, MvpPresenter presenter) {
            target.presenter = (SelectShelvesForBookPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SelectShelvesForBookFragment target) {
            return new SelectShelvesForBookPresenter();
        }
    }
}
