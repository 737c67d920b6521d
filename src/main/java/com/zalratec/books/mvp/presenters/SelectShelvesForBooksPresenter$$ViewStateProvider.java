/*
 * Returns a new shelf-selector view state on each call, giving Moxy the object that stores view
 * commands for this presenter.
 */
package com.zalratec.books.mvp.presenters;

import com.zalratec.books.mvp.views.IShelfSelectorView$$State;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class SelectShelvesForBooksPresenter$$ViewStateProvider extends ViewStateProvider
{
	@Override
	public MvpViewState<? extends MvpView> getViewState()
	{
		return new IShelfSelectorView$$State();
	}
}
