/*
 * Moxy binder that declares the fragment's single presenter field. It builds that
 * OpdsPublicationPresenter from the screen's navigation arguments and writes it into
 * OpdsPublicationFragment.presenter. Moxy calls providePresenter to create the presenter and bind
 * to attach it.
 */
package com.zalratec.books.gui.fragments

import com.zalratec.books.App
import com.zalratec.books.mvp.presenters.OpdsPublicationPresenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import unnamed.OpdsPublicationFragmentArgs

/**
 * Параметры [Presenter], который будет подключен к фрагменту [OpdsPublicationFragment]. Позволяет
 * создать и подлкючить к фрагменту новый [Presenter]. Является вспомогательным классом Moxy.
 */
class `OpdsPublicationFragment$$PresentersBinder` :
        PresenterBinder<OpdsPublicationFragment>() {

    public override fun getPresenterFields(): MutableList<PresenterField<in OpdsPublicationFragment>> {
        // The capacity of 1 matches the one field added below.
        val presenterFields = ArrayList<PresenterField<in OpdsPublicationFragment>>(1)

        val presenterField = object : PresenterField<OpdsPublicationFragment>("presenter", null,
                OpdsPublicationPresenter::class.java) {
            override fun bind(target: OpdsPublicationFragment, presenter: MvpPresenter<*>) {
                // Assigns through the fragment's internal field; the cast throws
                // ClassCastException if Moxy passes in a presenter of another type.
                target.presenter = presenter as OpdsPublicationPresenter
            }

            // The component's factory, given the screen's publicationInfo argument.
            override fun providePresenter(delegated: OpdsPublicationFragment): MvpPresenter<*> =
                    App.components.getOpdsPublicationPresenter().create(
                            OpdsPublicationFragmentArgs.fromBundle(delegated.requireArguments()).publicationInfo)
        }
        presenterFields.add(presenterField)
        return presenterFields
    }
}
