/*
 * Tells Moxy how to fill MainActivity's two presenter fields: each nested field object creates its
 * presenter, and once Moxy returns the instance, bind writes it into the matching activity field.
 */
package com.zalratec.books.gui.activities;

import com.zalratec.books.mvp.presenters.AppInitializerPresenter;
import com.zalratec.books.mvp.presenters.MainPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class MainActivity$$PresentersBinder extends PresenterBinder<MainActivity> {
    @Override
    public List<PresenterField<? super MainActivity>> getPresenterFields() {
        List<PresenterField<? super MainActivity>> list = new ArrayList<>(2);
        // This unqualified name refers to the nested PresenterBinder below, which hides the
        // imported moxy class inside this class body.
        list.add(new PresenterBinder());
        list.add(new AppInitializerPresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<MainActivity> {
        public PresenterBinder() {
            super("MainPresenter", null, MainPresenter.class);
        }

        @Override
        public void bind(MainActivity target, MvpPresenter presenter) {
            // The cast throws ClassCastException if the presenter passed in is not a
            // MainPresenter.
            target.presenter = (MainPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MainActivity delegated) {
            // Builds a fresh presenter with no arguments and ignores the activity passed in.
            return new MainPresenter();
        }
    }

    public class AppInitializerPresenterBinder extends PresenterField<MainActivity> {
        public AppInitializerPresenterBinder() {
            super("appInitializerPresenter", null, AppInitializerPresenter.class);
        }

        @Override
        public void bind(MainActivity target, MvpPresenter presenter) {
            // The same cast rule applies here, for AppInitializerPresenter.
            target.appInitializerPresenter = (AppInitializerPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MainActivity delegated) {
            return new AppInitializerPresenter();
        }
    }
}
