/*
 * Announces which fragment type has loaded, in a UI change event tagged LOADED_FRAGMENT.
 */
package com.zalratec.books.mvp.views.state;

import com.zalratec.books.gui.fragments.LoadedFragmentType;

public class LoadedFragmentInfo extends UiChangeInfo {

	public LoadedFragmentType fragmentType;

	public LoadedFragmentInfo(LoadedFragmentType fragmentType) {
		this.fragmentType = fragmentType;
		setUiChangeType(UiChangeType.LOADED_FRAGMENT);
	}

	public LoadedFragmentType getFragmentType() {
		return fragmentType;
	}
}
