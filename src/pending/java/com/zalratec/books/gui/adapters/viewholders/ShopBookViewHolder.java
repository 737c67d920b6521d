/*
 * Shop book row that adds a formatted price and either a buy label or a read label to the
 * inherited bindTo. Selection mode is always passed on as false, and the label depends only on
 * whether the book has a file path.
 */
package com.zalratec.books.gui.adapters.viewholders;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.zalratec.books.R;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.adapters.OnItemViewClickListener;
import com.zalratec.books.gui.adapters.books.BookListItem;
import com.zalratec.books.gui.adapters.books.BookViewHolderMenuInitializer;
import com.zalratec.books.utils.TextUtils;

public class ShopBookViewHolder extends BookViewHolder {
    private TextView priceText;
    private TextView buyText;
    private TextView readText;
    /**
     * Used with String.format, with the book's price as its only argument.
     */
    @NonNull
    private String priceFormat;

    public ShopBookViewHolder(@NonNull View view,
                              @NonNull String priceFormat,
                              @NonNull OnItemViewClickListener<BookInfo> clickListener,
                              @Nullable OnItemViewClickListener<BookInfo> onLongClickListener,
                              @Nullable BookViewHolderMenuInitializer<BookInfo> buttonsInitializer,
                              @Nullable OnItemViewClickListener<BookInfo> onCancelDownloadClickListener) {
        super(view, clickListener, onLongClickListener, buttonsInitializer, onCancelDownloadClickListener);
        this.priceFormat = priceFormat;
        priceText = view.findViewById(R.id.tvBookPrice);
        buyText = view.findViewById(R.id.tvServerBookBuy);
        readText = view.findViewById(R.id.tvServerBookRead);
    }

    @Override
    public void bindTo(BookListItem bookListItem, int position, boolean selectionMode, boolean selected) {
        // Passing false makes the inherited bind treat the row as outside selection mode, whatever
        // the adapter requested.
        super.bindTo(bookListItem, position, false, selected);
        // The price is cleared before the type check, so a recycled row never keeps the previous
        // book's price.
        priceText.setText("");
        if (bookListItem instanceof BookInfo) {
            BookInfo bookInfo = (BookInfo) bookListItem;
            if (priceText != null && bookInfo.getPrice() != null) {
                priceText.setText(String.format(priceFormat, bookInfo.getPrice()));
            }

            // A book with a non-empty file path offers reading; one without a file path offers
            // buying.
            if (!TextUtils.isEmpty(bookInfo.getFilePath())) {
                buyText.setVisibility(View.GONE);
                readText.setVisibility(View.VISIBLE);
            } else {
                buyText.setVisibility(View.VISIBLE);
                readText.setVisibility(View.GONE);
            }
        }
    }
}
