package com.zalratec.books.pdf.view;

import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/**
 * Declares the one presenter field to inject into this fragment.
 */
public class ReaderSettingsTabFragmentPdf$$PresentersBinder extends PresenterBinder<ReaderSettingsTabFragmentPdf> {
	public ReaderSettingsTabFragmentPdf$$PresentersBinder() {
	}

	@Override
	public List<PresenterField<? super ReaderSettingsTabFragmentPdf>> getPresenterFields() {
		ArrayList presenters = new ArrayList<>(1);
		// Kind 1 writes to ReaderSettingsTabFragmentPdf.presenter. The tag matches
		// @InjectPresenter.
		presenters.add(new ReaderPresenterField(1, ReaderPresenter.class, "ReaderPresenter", null));
		return presenters;
	}
}
