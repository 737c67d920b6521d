package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ReaderFragment$$PresentersBinder extends PresenterBinder<ReaderFragment> {
  @Override
  public List<PresenterField<? super ReaderFragment>> getPresenterFields() {
    List<PresenterField<? super ReaderFragment>> presenters = new ArrayList<>(1);
    PresenterFieldBinder fragmentPresenterFieldBinder1;

    fragmentPresenterFieldBinder1 = new PresenterFieldBinder(15, ReaderPresenter.class, "ReaderPresenter", null);
    presenters.add(fragmentPresenterFieldBinder1);
    return presenters;
  }
}
