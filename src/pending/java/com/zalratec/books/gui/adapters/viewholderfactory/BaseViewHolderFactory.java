/*
 * Contract for making a list row holder and its layout, both chosen by whether a frame is used.
 */
package com.zalratec.books.gui.adapters.viewholderfactory;

import android.support.annotation.LayoutRes;

import com.zalratec.books.gui.adapters.viewholders.BaseViewHolder;

public interface BaseViewHolderFactory
{
	BaseViewHolder createHolder(boolean useFrame);
	@LayoutRes
	int getLayoutResId(boolean useFrame);
}
