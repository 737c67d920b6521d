/*
 * View interface declaring no methods of its own beyond MvpView.
 */
package com.zalratec.books.mvp.views;

import moxy.MvpView;

public interface IRateUsMvpView extends MvpView {
}
