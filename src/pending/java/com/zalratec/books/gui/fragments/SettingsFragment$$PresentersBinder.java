/*
 * Presenter binding for SettingsFragment under the Moxy MVP library. It declares one presenter
 * field, creates a SettingsPresenter on request and assigns it to the fragment's public presenter
 * field.
 */
package com.zalratec.books.gui.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.zalratec.books.mvp.presenters.SettingsPresenter;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment$$PresentersBinder extends PresenterBinder<SettingsFragment> {
    @Override
    public List<PresenterField<SettingsFragment>> getPresenterFields() {
        List<PresenterField<SettingsFragment>> presenters = new ArrayList<>(1);
        presenters.add(new presenterBinder());
        return presenters;
    }


    public class presenterBinder extends PresenterField<SettingsFragment> {
        public presenterBinder() {
            // GLOBAL type with the tag "SettingsPresenter", the same as in the @InjectPresenter
            // annotation of SettingsFragment, so the presenter is looked up by that tag rather
            // than per fragment instance.
            super("SettingsPresenter", PresenterType.GLOBAL, null, SettingsPresenter.class);
        }

        @Override
        public void bind(SettingsFragment target, MvpPresenter presenter) {
            target.presenter = (SettingsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SettingsFragment target) {
            return new SettingsPresenter();
        }
    }
}
