package com.zalratec.books.mvp.views.state;

import androidx.annotation.Nullable;

/** Abstract class to implement slider events of UIChangeInfo */
public abstract class SliderChangeInfo extends UiChangeInfo {

	// Id of the component that produced the event, to be able to know the source later
	@Nullable
	public Integer componentSource;

	public SliderChangeInfo(@Nullable Integer componentSource) {
		this.componentSource = componentSource;
	}

	/** Compares the sources of our event */
	public boolean isOtherComponentSource(int viewId) {
		// A null source counts as a different component. equals boxes viewId and compares values,
		// not references.
		return componentSource == null || !(componentSource.equals(viewId));
	}
}
