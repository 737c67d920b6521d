/*
 * Shop row built on the plain book row. It binds the common book views, then shows a formatted
 * price and switches between a buy action and a read action depending on whether the book has a
 * file path. Selection mode is always off for these rows.
 */
package com.zalratec.books.gui.adapters.viewholders.booklist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalratec.books.R;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.adapters.OnItemViewClickListener;
import com.zalratec.books.gui.adapters.books.BookListItem;
import com.zalratec.books.gui.adapters.books.BookViewHolderMenuInitializer;
import com.zalratec.books.utils.TextUtils;

public class ShopBookViewHolder extends BookViewHolder {

    /**
     * Format string passed to String.format with the book price as its only argument.
     */
    @NonNull
    public final String priceFormat;
    public final TextView priceView, buyView, readView;
    public final ImageView arrowView;

    public ShopBookViewHolder(@NonNull View rootView,
                              @NonNull String priceFormat,
                              @NonNull OnItemViewClickListener<BookInfo> onItemClickListener,
                              @Nullable OnItemViewClickListener<BookInfo> onItemLongClickListener,
                              @Nullable BookViewHolderMenuInitializer<BookInfo> menuInitializer,
                              @Nullable OnItemViewClickListener<BookInfo> onCancelDownloadButtonClickListener) {
        super(rootView, onItemClickListener, onItemLongClickListener, menuInitializer,
                onCancelDownloadButtonClickListener);
        this.priceFormat = priceFormat;
        priceView = rootView.findViewById(R.id.tvBookPrice);
        buyView = rootView.findViewById(R.id.tvServerBookBuy);
        readView = rootView.findViewById(R.id.tvServerBookRead);
        arrowView = rootView.findViewById(R.id.ivActionArrow);
    }

    /**
     * The third argument is ignored and false is passed in its place, so the checkbox stays hidden
     * and the swipe lock depends only on download state. itemMarked still sets the checked state.
     */
    @Override
    public void bindTo(BookListItem bookListItem, int position, boolean isBookMarked, boolean itemMarked) {
        super.bindTo(bookListItem, position, false, itemMarked);
        // Clearing first stops a recycled row from showing the previous book's price when this
        // book has none.
        priceView.setText("");
        if (bookListItem instanceof BookInfo) {
            BookInfo book = (BookInfo) bookListItem;
            if (priceView != null && book.getPrice() != null) {
                priceView.setText(String.format(priceFormat, book.getPrice()));
            }
            // A non-empty file path shows Read with a gray arrow. An empty or null path shows Buy
            // with the arrow in the buy badge color.
            if (!TextUtils.isEmpty(book.getFilePath())) {
                buyView.setVisibility(View.GONE);
                readView.setVisibility(View.VISIBLE);
                arrowView.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.gray_dusty));
            } else {
                buyView.setVisibility(View.VISIBLE);
                readView.setVisibility(View.GONE);
                arrowView.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.background_shop_book_buy_badge));
            }
        }
    }
}
