/*
 * Supplies the presenter framework with the one LibraryPresenter field of LibraryFragmentCommon.
 * getPresenterFields returns a single descriptor of the WEAK type. That descriptor builds a new
 * presenter when asked, writes a presenter into the fragment's libraryPresenter field, and reads
 * the lookup tag from the fragment's providePresenterTag.
 */
package com.zalratec.books.gui.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.zalratec.books.mvp.presenters.LibraryPresenter;

import java.util.ArrayList;
import java.util.List;

// Generated code from Moxy. Do not modify!
public class LibraryFragmentCommon$$PresentersBinder extends PresenterBinder<LibraryFragmentCommon> {
  @Override
  public List<PresenterField<LibraryFragmentCommon>> getPresenterFields() {
    List<PresenterField<LibraryFragmentCommon>> presenters = new ArrayList<PresenterField<LibraryFragmentCommon>>(1);

    presenters.add(new presenterBinder());

    return presenters;
  }

  public class presenterBinder extends PresenterField<LibraryFragmentCommon> {
    public presenterBinder() {
      super("presenter", PresenterType.WEAK, null, LibraryPresenter.class);
    }

    @Override
    public void bind(LibraryFragmentCommon target, MvpPresenter presenter) {
      // The cast needs the stored presenter to be a LibraryPresenter; the field is package-private
      // so this binder can assign it.
      target.libraryPresenter = (LibraryPresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(LibraryFragmentCommon target) {
      return new LibraryPresenter();
    }

    @Override
    public String getTag(LibraryFragmentCommon target) {
      // String.valueOf turns a null tag into the text "null" instead of throwing.
      return String.valueOf(target.providePresenterTag());
    }
  }
}
