/*
 * Binds FindOnWebFragment's presenter field for Moxy. The single PresenterField, named
 * "presenter", creates a new FindOnWebPresenter directly, and bind casts the instance it is given
 * back to that type.
 */
package com.zalratec.books.gui.fragments

import com.zalratec.books.mvp.presenters.FindOnWebPresenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

open class `FindOnWebFragment$$PresentersBinder` : PresenterBinder<FindOnWebFragment>() {
	override fun getPresenterFields(): List<PresenterField<in FindOnWebFragment>> = arrayListOf(
		object : PresenterField<FindOnWebFragment>("presenter", null, FindOnWebPresenter::class.java) {
			override fun bind(target: FindOnWebFragment, presenter: MvpPresenter<*>) {
				target.presenter = presenter as FindOnWebPresenter
			}

			override fun providePresenter(delegated: FindOnWebFragment): MvpPresenter<*> = FindOnWebPresenter()
		}
	)
}
