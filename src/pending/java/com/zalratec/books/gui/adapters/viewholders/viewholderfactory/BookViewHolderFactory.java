/*
 * Builds book rows: each call inflates either the compact or the full book layout, picked by a
 * flag fixed at construction, and hands the row one required item-click listener plus three
 * optional action listeners. All holders from one factory share the same listener instances, and
 * the optional ones reach BookViewHolder unchanged, null included.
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
import com.zalratec.books.gui.adapters.viewholders.BookViewHolder;

public class BookViewHolderFactory implements IViewHolderFactory
{
	private boolean compact;
	@Nullable private final BookViewHolderMenuInitializer<BookInfo> secondActionListener;
	@Nullable private final OnItemViewClickListener<BookInfo> thirdActionListener;
	@NonNull
	private OnItemViewClickListener<BookInfo> itemClickListener;
	@Nullable
	private final OnItemViewClickListener<BookInfo> firstActionListener;

	/**
	 * compact set to true picks list_item_book_compact for every holder this factory makes; false
	 * picks list_item_book. Only itemClickListener must be non-null.
	 */
	public BookViewHolderFactory(boolean compact,
										 @NonNull OnItemViewClickListener<BookInfo> itemClickListener,
										 @Nullable OnItemViewClickListener<BookInfo> firstActionListener,
										 @Nullable BookViewHolderMenuInitializer<BookInfo> secondActionListener,
										 @Nullable OnItemViewClickListener<BookInfo> thirdActionListener)
	{
		super();

		this.compact = compact;
		this.itemClickListener = itemClickListener;
		this.firstActionListener = firstActionListener;
		this.secondActionListener = secondActionListener;
		this.thirdActionListener = thirdActionListener;
	}

	@Override
	public BaseBookViewHolder createHolder(@NonNull ViewGroup parent)
	{
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(compact ? R.layout.list_item_book_compact : R.layout.list_item_book, parent, false);
		return new BookViewHolder(itemView, itemClickListener, firstActionListener, secondActionListener, thirdActionListener);
	}
}
