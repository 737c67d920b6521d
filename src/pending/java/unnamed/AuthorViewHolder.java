/*
 * Binds an author row: it shows the author's name, or a placeholder when the name is empty, and a
 * book count whose number and word get different colours.
 */
package unnamed;

import android.content.res.Resources;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.zalratec.books.R;

public final class AuthorViewHolder extends ItemViewHolder {

    /**
     * resources, authorView and booksCountView are not set by the constructor and must be assigned
     * before bindItem runs.
     */
    public Resources resources;
    public TextView authorView;
    public TextView booksCountView;


    public AuthorViewHolder(View itemView) {

        super(itemView);
    }

    @Override
    public final void bindItem(ViewHolderData itemData, int position, boolean selected, boolean invalid) {

        Resources resources = this.resources;

        TextView authorView = this.authorView;
        // Items that are not AuthorItem leave both views unchanged.
        if (itemData instanceof AuthorItem) {

            AuthorItem authorItem = (AuthorItem) itemData;
            String name = authorItem.name;
            if (!name.isEmpty()) {
                authorView.setText(name);
            } else {
                authorView.setText(resources.getString(R.string.tvNoAuthor));
            }
            TextView textView2 = this.booksCountView;
            int booksCount = authorItem.booksCount;
            // The count serves both as the plural selector and as the format argument.
            String quantityString = resources.getQuantityString(R.plurals.booksCount, booksCount, Integer.valueOf(booksCount));

            // The number before the first space and the word after it get different colours
            int indexOf = quantityString.indexOf(" ");
            // For "5 books" the first space is at index 1, so characters 0 to 1 take the count
            // colour and characters 2 to the end take the gray one.
            SpannableString spannableString = new SpannableString(quantityString);
            spannableString.setSpan(new ForegroundColorSpan(resources.getColor(R.color.author_info_books_count)), 0, indexOf, 33);
            spannableString.setSpan(new ForegroundColorSpan(resources.getColor(R.color.gray_dusty_2)), indexOf + 1, quantityString.length(), 33);
            textView2.setText(spannableString, TextView.BufferType.SPANNABLE);
            return;
        }

    }
}
