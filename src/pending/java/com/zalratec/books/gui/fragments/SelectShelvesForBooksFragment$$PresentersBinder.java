/*
 * Moxy binder that tells the dialog fragment base class how to create and attach the fragment's
 * single presenter. getPresenterFields returns one PresenterField. Its providePresenter creates a
 * new SelectShelvesForBooksPresenter, and its bind stores the instance Moxy hands back into the
 * fragment's public presenter field.
 */
package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.SelectShelvesForBooksPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class SelectShelvesForBooksFragment$$PresentersBinder extends moxy.PresenterBinder<SelectShelvesForBooksFragment> {

  @Override
  public List<PresenterField<? super SelectShelvesForBooksFragment>> getPresenterFields() {
    List<PresenterField<? super SelectShelvesForBooksFragment>> presenterFields = new ArrayList<>(1);

    presenterFields.add(new PresenterBinder());

    return presenterFields;
  }

  /** Presenter binders (for 1 presenters) */

  public class PresenterBinder extends PresenterField<SelectShelvesForBooksFragment> {
    public PresenterBinder() {
      // The first argument matches the name of the fragment field that bind assigns.
      super("presenter", null, SelectShelvesForBooksPresenter.class);
    }

    @Override
    public void bind(SelectShelvesForBooksFragment target, MvpPresenter presenter) {
      // The cast holds because the presenter Moxy passes in is the one providePresenter below
      // created.
      target.presenter = (SelectShelvesForBooksPresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(SelectShelvesForBooksFragment target) {
      return new SelectShelvesForBooksPresenter();
    }
  }
}
