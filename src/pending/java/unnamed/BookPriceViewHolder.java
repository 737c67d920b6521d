/*
 * A row holder for a priced book. The constructor looks up the price, buy, read and arrow views
 * once. bind lets the base class bind the shared row, then fills these views from a BookInfo item.
 * bind always passes false to the base class as the selected flag, whatever the caller asks for.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratec.books.R;

public final class BookPriceViewHolder extends BookListItem2 {

    public final TextView priceView;
    public final String priceFormat;
    public final TextView buyView;
    public final TextView readView;
    public final ImageView arrowView;

    public BookPriceViewHolder(View view, String priceFormat, BookActionListener downloadListener, BookActionListener selectionListener) {
        // Only the download and selection listeners are passed on; the two middle listener slots
        // are null.
        super(view, downloadListener, null, null, selectionListener);
        this.priceFormat = priceFormat;
        priceView = view.findViewById(R.id.tvBookPrice);
        buyView = view.findViewById(R.id.tvServerBookBuy);
        readView = view.findViewById(R.id.tvServerBookRead);
        arrowView = view.findViewById(R.id.ivActionArrow);
    }

    @Override
    public final void bind(ListItem2 listItem2, int position, boolean isSelected, boolean isSelectable) {
        super.bind(listItem2, position, false, isSelectable);
        TextView priceView = this.priceView;
        // The price is cleared first so that a reused holder does not keep the previous item's
        // price when the new item has no price or is not a BookInfo.
        priceView.setText("");
        if (listItem2 instanceof BookInfo) {
            BookInfo book = (BookInfo) listItem2;
            String price = book.price;
            if (price != null) {
                Object[] objArr = {price};
                // priceFormat gets the price as its single argument. For example, the format
                // "Price: %s" with "9.99" shows "Price: 9.99".
                priceView.setText(String.format(priceFormat, objArr));
            }
            TextView buyView = this.buyView;
            TextView readView = this.readView;
            ImageView arrowView = this.arrowView;
            View view = this.itemView;
            // An empty purchase URL shows the buy label and tints the arrow with the shop badge
            // colour. Otherwise the read label shows and the arrow is tinted grey. Items that are
            // not BookInfo leave these three views as they were.
            if (ResourceUtil.isEmptyText(book.purchaseUrl)) {
                buyView.setVisibility(View.VISIBLE);
                readView.setVisibility(View.GONE);
                arrowView.setColorFilter(ColorResources.getColor(view.getContext(), R.color.background_shop_book_buy_badge));
            } else {
                buyView.setVisibility(View.GONE);
                readView.setVisibility(View.VISIBLE);
                arrowView.setColorFilter(ColorResources.getColor(view.getContext(), R.color.gray_dusty));
            }
        }
    }
}
