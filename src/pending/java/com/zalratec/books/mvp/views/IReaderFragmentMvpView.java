/*
 * Declares nothing beyond MvpView, so presenters cannot send this view any commands.
 */
package com.zalratec.books.mvp.views;

import com.arellomobile.mvp.MvpView;

public interface IReaderFragmentMvpView extends MvpView {

}
