/*
 * Supplies the view state for SettingsPresenter: every getViewState call creates a new
 * ISettingsView$$State.
 */
package com.zalratec.books.mvp.presenters;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.zalratec.books.mvp.views.ISettingsView$$State;

public class SettingsPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ISettingsView$$State();
    }
}
