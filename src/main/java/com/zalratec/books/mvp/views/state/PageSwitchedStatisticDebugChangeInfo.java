/*
 * Debug event tagged PAGE_SWITCH_STATISTIC_DEBUG, which holds an optional read-letter count and a
 * flag derived from that count.
 */
package com.zalratec.books.mvp.views.state;

import androidx.annotation.Nullable;

public class PageSwitchedStatisticDebugChangeInfo extends UiChangeInfo {

	@Nullable
	public Integer readLettersCount;

	public boolean isNotRead;

	public PageSwitchedStatisticDebugChangeInfo(@Nullable Integer readLettersCount) {
		this.readLettersCount = readLettersCount;
		// Fixed at construction and true only for null or -2. For example, 0 or 150 give false.
		isNotRead = this.readLettersCount == null
				|| this.readLettersCount == -2;
		setUiChangeType(UiChangeType.PAGE_SWITCH_STATISTIC_DEBUG);
	}

	public Integer getReadLettersCount() {
		return readLettersCount;
	}

	public boolean isNotRead() {
		return isNotRead;
	}
}
