/*
 * Base for list row holders: it wraps the row view and makes subclasses fill it from an item that
 * may be null, plus selection and frame padding flags.
 */
package com.zalratec.books.gui.adapters.viewholders;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalratec.books.gui.adapters.BookListItem;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder
{
	public BaseViewHolder(View itemView)
	{
		super(itemView);
	}

	public abstract void bindTo(@Nullable BookListItem item, int position, boolean isSelected,
								boolean isAnySelected, boolean showFramePadding);
}
