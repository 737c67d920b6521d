/*
 * Provides Moxy with a new base shelf-details view state on each call; that state keeps view
 * commands for attached views.
 */
package com.zalratec.books.mvp.presenters;

import com.zalratec.books.mvp.views.IBaseShelfDetailsView$$State;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ShelfDetailsPresenter$$ViewStateProvider extends ViewStateProvider
{
	@Override
	public MvpViewState<? extends MvpView> getViewState()
	{
		return new IBaseShelfDetailsView$$State();
	}
}
