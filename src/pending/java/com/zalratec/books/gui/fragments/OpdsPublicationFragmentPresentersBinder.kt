package com.zalratec.books.gui.fragments

import com.zalratec.books.mvp.presenters.OpdsPublicationPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

/**
 * Параметры [Presenter], который будет подключен к фрагменту [OpdsPublicationFragment]. Позволяет
 * создать и подлкючить к фрагменту новый [Presenter]. Является вспомогательным классом Moxy.
 */
class `OpdsPublicationFragment$$PresentersBinder` :
        PresenterBinder<OpdsPublicationFragment>() {

    /**
     * The fragment has one injected presenter, so the list holds one field. "presenter" must match
     * the field name in OpdsPublicationFragment.
     */
    public override fun getPresenterFields(): MutableList<PresenterField<in OpdsPublicationFragment>> {
        val presenterFields = ArrayList<PresenterField<in OpdsPublicationFragment>>(1)

        val presenterField =
                PresenterFieldBinder(9, OpdsPublicationPresenter::class.java, "presenter", null)
        presenterFields.add(presenterField)
        return presenterFields
    }
}
