/*
 * Supplies the Moxy MVP library with the presenter field of ReaderFragmentCommon.
 * getPresenterFields returns one field descriptor, and that descriptor gets a LOCAL-scoped
 * presenter from the fragment's providePresenter. It then casts the presenter and stores it into
 * target.presenter.
 */
package com.zalratec.books.gui.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.zalratec.books.mvp.presenters.ReaderFragmentPresenter;

import java.util.ArrayList;
import java.util.List;

public class ReaderFragmentCommon$$PresentersBinder extends PresenterBinder<ReaderFragmentCommon> {
	@Override
	public List<PresenterField<ReaderFragmentCommon>> getPresenterFields() {
		List<PresenterField<ReaderFragmentCommon>> list = new ArrayList<>(1);
		list.add(new presenterBinder());
		return list;
	}

	public class presenterBinder extends PresenterField<ReaderFragmentCommon> {
		public presenterBinder() {
			super("presenter", PresenterType.LOCAL, null, ReaderFragmentPresenter.class);
		}

		@Override
		public void bind(ReaderFragmentCommon target, MvpPresenter presenter) {
			// The cast throws ClassCastException if the library passes any presenter other than a
			// ReaderFragmentPresenter.
			target.presenter = (ReaderFragmentPresenter) presenter;
		}

		@Override
		public MvpPresenter<?> providePresenter(ReaderFragmentCommon target) {
			return target.providePresenter();
		}
	}
}
