/*
 * Holds the banner row: the constructor wires the close and more-info controls to the supplied
 * listeners, each wrapped in its own click listener class, and binding changes nothing.
 */
package com.zalratec.books.gui.adapters.viewholders;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.R;
import com.zalratec.books.gui.adapters.books.BookListItem;
import com.zalratec.books.gui.adapters.viewholders.booklist.BaseBookViewHolder;

import unnamed.BannerCloseClickListener;
import unnamed.BannerMoreClickListener;

public class BannerViewHolder extends BaseBookViewHolder {
    public static final int VIEW_TYPE = 0;

    public BannerViewHolder(@NonNull View banner,
                            @Nullable View.OnClickListener onBannerClickListener,
                            @Nullable View.OnClickListener onCloseClickListener) {
        super(banner);
        banner.findViewById(R.id.tvCloseBanner).setOnClickListener(
                new BannerCloseClickListener(onCloseClickListener));
        TextView tvMissingBooksMore = banner.findViewById(R.id.tvMissingBooksMore);
        // OR-ing the underline flag into the current flags adds underlining without clearing flags
        // already set.
        tvMissingBooksMore.setPaintFlags(tvMissingBooksMore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvMissingBooksMore.setOnClickListener(new BannerMoreClickListener(onBannerClickListener));
    }

    /**
     * This is empty because the banner's content and listeners are fixed when the holder is built.
     */
    @Override
    public void bindTo(BookListItem bookListItem, int position, boolean useDarkTheme, boolean needSeparator) {

    }
}
