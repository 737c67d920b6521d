/*
 * Moxy's binder for DataImportActivity reports one presenter field. Moxy fills it by creating a
 * DataImportPresenter through providePresenter and handing it to bind, which stores it in the
 * activity's presenter field.
 */
package ru.solrira.reader.gui.activities;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.solrira.reader.mvp.presenters.DataImportPresenter;

public class DataImportActivity$$PresentersBinder extends PresenterBinder<DataImportActivity> {
    @Override
    public List<PresenterField<? super DataImportActivity>> getPresenterFields() {
        List<PresenterField<? super DataImportActivity>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<DataImportActivity> {
        public PresenterBinder() {
            // The field is keyed by the tag "presenter" and the DataImportPresenter class, with no
            // presenter id.
            super("presenter", null, DataImportPresenter.class);
        }

        @Override
        public void bind(DataImportActivity target, MvpPresenter presenter) {
            target.presenter = (DataImportPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(DataImportActivity delegated) {
            return new DataImportPresenter();
        }
    }
}
