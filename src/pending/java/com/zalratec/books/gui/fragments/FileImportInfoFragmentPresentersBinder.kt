package com.zalratec.books.gui.fragments

import com.zalratec.books.mvp.presenters.FileImportInfoPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import unnamed.PresenterBinder2

/**
 * Tells Moxy which field to inject, and the string must match the fragment's property name
 * "presenter".
 */
open class `FileImportInfoFragment$$PresentersBinder` : PresenterBinder<FileImportInfoFragment>() {
	// The leading number selects the binding variant for this fragment's presenter field
	override fun getPresenterFields(): List<PresenterField<in FileImportInfoFragment>> = arrayListOf(
		PresenterBinder2(2, FileImportInfoPresenter::class.java, "presenter", null)
	)
}
