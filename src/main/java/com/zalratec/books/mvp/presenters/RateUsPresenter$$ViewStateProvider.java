/*
 * Gives Moxy a new rate-us view state object on each call, used to hold commands sent to this
 * presenter's views.
 */
package com.zalratec.books.mvp.presenters;

import com.zalratec.books.mvp.views.IRateUsMvpView$$State;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class RateUsPresenter$$ViewStateProvider extends ViewStateProvider
{
	@Override
	public MvpViewState<? extends MvpView> getViewState()
	{
		// The cast through the raw MvpViewState type converts the concrete state to the declared
		// wildcard return type.
		return (MvpViewState<? extends MvpView>) (MvpViewState) new IRateUsMvpView$$State();
	}
}
