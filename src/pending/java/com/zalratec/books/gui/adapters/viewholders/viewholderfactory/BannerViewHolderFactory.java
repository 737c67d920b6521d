/*
 * Builds banner rows: each call inflates the missing-books banner layout into the given parent's
 * context and gives it the message and two click listeners fixed at construction. Every holder
 * this factory creates shares those same three values, so one factory suits one banner text.
 */
package com.zalratec.books.gui.adapters.viewholders.viewholderfactory;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalratec.books.R;
import com.zalratec.books.gui.adapters.viewholders.BannerViewHolder;
import com.zalratec.books.gui.adapters.viewholders.BaseViewHolder;

public class BannerViewHolderFactory implements IViewHolderFactory
{
	public static final int BOOK_VIEW_TYPE = -1;
	public static final int SHOP_VIEW_TYPE = -2;
	public static final int BANNER_VIEW_TYPE = -3;

	@NonNull
	private String message;
	@NonNull
	private View.OnClickListener onPrimaryClickListener;
	@NonNull
	private View.OnClickListener onSecondaryClickListener;

	public BannerViewHolderFactory(@NonNull String message,
										 @NonNull View.OnClickListener onPrimaryClickListener,
										 @NonNull View.OnClickListener onSecondaryClickListener)
	{
		super();

		this.message = message;
		this.onPrimaryClickListener = onPrimaryClickListener;
		this.onSecondaryClickListener = onSecondaryClickListener;
	}

	@Override
	public BaseViewHolder createHolder(@NonNull ViewGroup parent)
	{
		// With attachToRoot false, the parent only supplies layout params; the list attaches the
		// row itself later.
		View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.list_item_banner_for_missing_books, parent, false);
		return new BannerViewHolder(itemView, message, onPrimaryClickListener, onSecondaryClickListener);
	}
}
