/*
 * Empty view state for the reader view: with no view methods, it records and replays no commands.
 */
package com.zalratec.books.mvp.views;

import com.arellomobile.mvp.viewstate.MvpViewState;

public class IReaderFragmentMvpView$$State extends MvpViewState<IReaderFragmentMvpView> implements IReaderFragmentMvpView {

}
