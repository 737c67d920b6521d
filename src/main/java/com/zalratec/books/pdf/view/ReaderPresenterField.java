/*
 * A Moxy presenter field that puts a ReaderPresenter into one of two fragment types, chosen by
 * kind. Kind 0 targets ContentsPdfSettingsTabFragment and any other value targets
 * ReaderSettingsTabFragmentPdf. providePresenter creates the presenter and bind stores it in the
 * receiver's presenter field.
 */
package com.zalratec.books.pdf.view;

import com.zalratec.books.mvp.presenters.ReaderPresenter;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public final class ReaderPresenterField extends PresenterField {

    public final int kind;

    public ReaderPresenterField(int kind, Class presenterType, String tag, String delegateTag) {
        super(tag, delegateTag, presenterType);
        this.kind = kind;
    }

    @Override
    public final void bind(Object receiver, MvpPresenter presenter) {
        // A receiver whose type does not match its kind makes the cast throw ClassCastException.
        switch (this.kind) {
            case 0:
                ((ContentsPdfSettingsTabFragment) receiver).presenter = (ReaderPresenter) presenter;
                return;
            default:
                ((ReaderSettingsTabFragmentPdf) receiver).presenter = (ReaderPresenter) presenter;
                return;
        }

    }

    @Override
    public final MvpPresenter providePresenter(Object delegate) {
        // Both branches build a fresh ReaderPresenter, so kind only changes which receiver bind
        // writes to.
        switch (this.kind) {
            case 0:
                return (new ReaderPresenter());
            default:
                return (new ReaderPresenter());
        }
    }
}
