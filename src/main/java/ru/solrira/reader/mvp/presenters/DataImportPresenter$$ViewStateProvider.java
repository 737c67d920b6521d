/*
 * Gives Moxy a new IDataImportView$$State instance on every getViewState call, so each request
 * gets its own view state.
 */
package ru.solrira.reader.mvp.presenters;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.solrira.reader.mvp.views.IDataImportView$$State;

public class DataImportPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new IDataImportView$$State();
    }
}
