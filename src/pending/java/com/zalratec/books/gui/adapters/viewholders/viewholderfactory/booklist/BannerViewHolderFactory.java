/*
 * Builds the banner row shown in book lists. It inflates the banner layout and gives the holder
 * the text and the two click listeners captured at construction.
 */
package com.zalratec.books.gui.adapters.viewholders.viewholderfactory.booklist;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalratec.books.R;
import com.zalratec.books.gui.adapters.viewholders.BannerViewHolder;
import com.zalratec.books.gui.adapters.viewholders.BaseBookViewHolder;
import com.zalratec.books.gui.adapters.viewholders.viewholderfactory.IViewHolderFactory;

public class BannerViewHolderFactory implements IViewHolderFactory<BaseBookViewHolder> {
    /**
     * The text and listeners are fixed per factory instance, so every banner holder it makes
     * shares the same text and handlers.
     */
    @NonNull
    private String text;
    @NonNull
    private View.OnClickListener firstClickListener;
    @NonNull
    private View.OnClickListener secondClickListener;

    public BannerViewHolderFactory(@NonNull String text,
                                   @NonNull View.OnClickListener firstClickListener,
                                   @NonNull View.OnClickListener secondClickListener) {
        this.text = text;
        this.firstClickListener = firstClickListener;
        this.secondClickListener = secondClickListener;
    }

    @Override
    public BaseBookViewHolder createHolder(@NonNull ViewGroup parent) {
        // The view is inflated unattached (false), so the list attaches it and the parent only
        // supplies layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_banner_for_missing_books, parent, false);
        return new BannerViewHolder(view, text, firstClickListener, secondClickListener);
    }
}
