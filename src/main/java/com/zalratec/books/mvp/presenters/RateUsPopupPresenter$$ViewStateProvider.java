/*
 * Supplies the Moxy framework with a new view state for this presenter, which records view
 * commands so they can be replayed to attached views.
 */
package com.zalratec.books.mvp.presenters;

import com.zalratec.books.mvp.views.IRateUsPopupMvpView$$State;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class RateUsPopupPresenter$$ViewStateProvider extends ViewStateProvider
{
	@Override
	public MvpViewState<? extends MvpView> getViewState()
	{
		return new IRateUsPopupMvpView$$State();
	}
}
