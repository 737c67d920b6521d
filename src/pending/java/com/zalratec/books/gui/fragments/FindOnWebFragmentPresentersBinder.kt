package com.zalratec.books.gui.fragments

import com.zalratec.books.mvp.presenters.FindOnWebPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

/**
 * Tells Moxy to inject FindOnWebPresenter into the fragment property named "presenter", and
 * renaming that property breaks injection.
 */
open class `FindOnWebFragment$$PresentersBinder` : PresenterBinder<FindOnWebFragment>() {
	// The leading number selects the binding variant for this fragment's presenter field
	override fun getPresenterFields(): List<PresenterField<in FindOnWebFragment>> = arrayListOf(
		PresenterFieldBinder(6, FindOnWebPresenter::class.java, "presenter", null)
	)
}
