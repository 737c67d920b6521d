/*
 * The contract the presenter uses to ask its screen to play the animation a model names.
 */
package ru.solrira.reader.mvp.views;

import android.support.annotation.NonNull;

import ru.solrira.reader.mvp.models.InteractiveCatModel;

public interface InteractiveCatView {
	void startAnimation(@NonNull InteractiveCatModel model);
}
