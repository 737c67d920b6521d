package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class EditBookmarkNameFragment$$PresentersBinder extends PresenterBinder<EditBookmarkNameFragment>
{
    @Override
    public List<PresenterField<? super EditBookmarkNameFragment>> getPresenterFields()
    {
        ArrayList list = new ArrayList<>(1);
        list.add(new PresenterFieldBinder(6,
                ReaderPresenter.class, "ReaderPresenter", null));
        return list;
    }
}
