/*
 * Holds view state for an interface with no methods, so it queues and forwards nothing.
 */
package com.zalratec.books.mvp.views;

import moxy.viewstate.MvpViewState;

public class IRateUsMvpView$$State extends MvpViewState<com.zalratec.books.mvp.views.IRateUsMvpView> implements com.zalratec.books.mvp.views.IRateUsMvpView {
}
