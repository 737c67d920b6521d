/*
 * Tells Moxy how to create and attach the two presenters of DonateFragment. Each PresenterField
 * gives a field name and a presenter class. Its providePresenter builds a new presenter, and its
 * bind casts the presenter Moxy hands back and stores it in the fragment field of that name. Those
 * fields are package-private, which lets this class write them.
 */
package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.DonateScreenPresenter;
import com.zalratec.books.mvp.presenters.InteractiveCatPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import unnamed.InteractiveCatConfig;

public class DonateFragment$$PresentersBinder extends PresenterBinder<DonateFragment> {
    @Override
    public List<PresenterField<? super DonateFragment>> getPresenterFields() {
        // The capacity of two matches the two fields added below; the raw list is returned as the
        // typed list.
        ArrayList presenters = new ArrayList(2);
        presenters.add(new PresenterField<DonateFragment>("presenter", null, DonateScreenPresenter.class) {
            @Override
            public void bind(DonateFragment target, MvpPresenter presenter) {
                // The cast only holds if the field name "presenter" is paired with
                // DonateScreenPresenter, as the constructor call above declares.
                target.presenter = (DonateScreenPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(DonateFragment delegated) {
                return new DonateScreenPresenter();
            }
        });
        presenters.add(new PresenterField<DonateFragment>("catPresenter", null, InteractiveCatPresenter.class) {
            @Override
            public void bind(DonateFragment target, MvpPresenter presenter) {
                target.catPresenter = (InteractiveCatPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(DonateFragment delegated) {
                // No finger down yet; offsets and maxima are 0 (dragged starts set, the first
                // ACTION_DOWN clears it).
                InteractiveCatConfig interactiveCatConfig = new InteractiveCatConfig();
                // onTouch reads this flag together with pressed, and the cat reacts only when both
                // are true.
                interactiveCatConfig.dragged = true;
                return new InteractiveCatPresenter(interactiveCatConfig);
            }
        });
        return presenters;
    }
}
