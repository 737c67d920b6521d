/*
 * Holds the model for the next animation and asks the view to start it on each click or touch.
 * When the view reports a start, the model is replaced with one holding the next id, cycling 0, 1,
 * 2, 0.
 */
package ru.solrira.reader.mvp.presenters;

import android.support.annotation.NonNull;

import ru.solrira.reader.mvp.models.InteractiveCatModel;
import ru.solrira.reader.mvp.views.InteractiveCatView;

public class InteractiveCatPresenter {
	private final InteractiveCatView view;

	private InteractiveCatModel model = new InteractiveCatModel();

	public InteractiveCatPresenter(@NonNull InteractiveCatView view) {
		this.view = view;
	}

	public void onCatClicked() {
		refreshView();
	}

	public boolean onCatTouched() {
		refreshView();

		return true;
	}

	public void onAnimationStarted() {
		model = new InteractiveCatModel(model.getCurrentAnimation());
	}

	private void refreshView() {
		view.startAnimation(model);
	}
}
