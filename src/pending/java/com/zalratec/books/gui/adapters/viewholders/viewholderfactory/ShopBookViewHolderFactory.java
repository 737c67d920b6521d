/*
 * Builds shop book rows: each call inflates the shop book layout in the parent's context and
 * passes the shop name given at construction, together with the click listeners, to a new
 * ShopBookViewHolder. Unlike the book factory it has no compact option, and every holder it
 * creates shares the same name and listener instances.
 */
package com.zalratec.books.gui.adapters.viewholders.viewholderfactory;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalratec.books.R;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.adapters.OnItemViewClickListener;
import com.zalratec.books.gui.adapters.books.BookViewHolderMenuInitializer;
import com.zalratec.books.gui.adapters.viewholders.BaseBookViewHolder;
import com.zalratec.books.gui.adapters.viewholders.ShopBookViewHolder;

public class ShopBookViewHolderFactory implements IViewHolderFactory
{
	@Nullable private final BookViewHolderMenuInitializer<BookInfo> secondActionListener;
	@Nullable private final OnItemViewClickListener<BookInfo> thirdActionListener;
	@NonNull
	private OnItemViewClickListener<BookInfo> itemClickListener;
	@Nullable
	private final OnItemViewClickListener<BookInfo> firstActionListener;

	@NonNull
	private String shopName;

	/**
	 * Only shopName and itemClickListener must be non-null; each of the three action listeners may
	 * be null, and the holder then receives null for that action.
	 */
	public ShopBookViewHolderFactory(@NonNull String shopName,
									 @NonNull OnItemViewClickListener<BookInfo> itemClickListener,
									 @Nullable OnItemViewClickListener<BookInfo> firstActionListener,
									 @Nullable BookViewHolderMenuInitializer<BookInfo> secondActionListener,
									 @Nullable OnItemViewClickListener<BookInfo> thirdActionListener)
	{
		super();

		this.shopName = shopName;
		this.itemClickListener = itemClickListener;
		this.firstActionListener = firstActionListener;
		this.secondActionListener = secondActionListener;
		this.thirdActionListener = thirdActionListener;
	}

	@Override
	public BaseBookViewHolder createHolder(@NonNull ViewGroup parent)
	{
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.list_item_book_shop, parent, false);
		return new ShopBookViewHolder(itemView, shopName, itemClickListener, firstActionListener, secondActionListener, thirdActionListener);
	}
}
