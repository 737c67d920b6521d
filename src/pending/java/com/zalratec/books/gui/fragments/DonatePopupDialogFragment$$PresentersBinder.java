package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.DonatePopupDialogPresenter;
import com.zalratec.books.mvp.presenters.DonateScreenPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class DonatePopupDialogFragment$$PresentersBinder  extends PresenterBinder<DonatePopupDialogFragment>
{
    @Override
    public List<PresenterField<? super DonatePopupDialogFragment>> getPresenterFields()
    {
        ArrayList presenters = new ArrayList(2);

        FragmentPresenterField field = new FragmentPresenterField(8, DonatePopupDialogPresenter.class,"presenter", null);

        presenters.add(field);

        field = new FragmentPresenterField(7, DonateScreenPresenter.class, "donatePresenter", null);
        presenters.add(field);

        return presenters;
    }
}
