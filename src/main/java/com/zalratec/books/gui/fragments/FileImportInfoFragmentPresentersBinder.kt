/*
 * Tells Moxy how to fill FileImportInfoFragment's presenter field. There is one PresenterField,
 * named "presenter" with no tag. Its instance comes from App.components, and bind casts the
 * instance it is given back to FileImportInfoPresenter.
 */
package com.zalratec.books.gui.fragments

import com.zalratec.books.App
import com.zalratec.books.mvp.presenters.FileImportInfoPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import moxy.MvpPresenter

open class `FileImportInfoFragment$$PresentersBinder` : PresenterBinder<FileImportInfoFragment>() {
	override fun getPresenterFields(): List<PresenterField<in FileImportInfoFragment>> = arrayListOf(
		object : PresenterField<FileImportInfoFragment>("presenter", null, FileImportInfoPresenter::class.java) {
                override fun bind(target: FileImportInfoFragment, presenter: MvpPresenter<*>) {
                    target.presenter = presenter as FileImportInfoPresenter
                }

                override fun providePresenter(delegated: FileImportInfoFragment): MvpPresenter<*> = App.components.getFileImportInfoPresenter()
            }
	)
}
