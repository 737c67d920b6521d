/*
 * Hands Moxy a new search-text view state on each call, so commands sent to the view are recorded
 * for replay.
 */
package com.zalratec.books.mvp.presenters;

import com.zalratec.books.mvp.views.ISearchTextView$$State;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class SearchTextPresenter$$ViewStateProvider extends ViewStateProvider
{
	@Override
	public MvpViewState<? extends MvpView> getViewState()
	{
		return new ISearchTextView$$State();
	}
}
