/*
 * Binds an author row with the author's name, or the no-author string when the name is null or
 * empty, and a book count in two colours. The count text comes from a plural resource. The part
 * before its first space is drawn orange and the part after it grey.
 */
package com.zalratec.books.gui.adapters.viewholders;

import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.zalratec.books.R;
import com.zalratec.books.gui.adapters.books.AuthorInfoListItem;
import com.zalratec.books.gui.adapters.books.BookListItem;

/**
 * Shows an author name and the number of the author's books.
 */
public class AuthorInfoViewHolder extends BaseBookViewHolder {
    private TextView authorNameTextView;
    private TextView booksCountTextView;
    private Resources resources;

    public AuthorInfoViewHolder(View view) {
        super(view);
        authorNameTextView = (TextView) view.findViewById(R.id.authorName);
        booksCountTextView = (TextView) view.findViewById(R.id.booksCount);
        resources = view.getResources();
    }

    @Override
    public void bindTo(@Nullable BookListItem bookListItem, int position, boolean isSelected, boolean isEnabled) {
        // Any other item type, including null, leaves the views showing their previous contents.
        if (bookListItem instanceof AuthorInfoListItem) {
            AuthorInfoListItem authorInfoListItem = (AuthorInfoListItem) bookListItem;
            String authorName = authorInfoListItem.getAuthorName();

            if (authorName != null && !authorName.isEmpty()) {
                authorNameTextView.setText(authorName);
            } else {
                authorNameTextView.setText(resources.getString(R.string.tvNoAuthor));
            }

            int booksCount = authorInfoListItem.getBooksCount();
            String text = resources.getQuantityString(R.plurals.booksCount, booksCount, booksCount);
            // The plural text must contain a space. For a text like "3 books" this gives 1, so "3"
            // takes the first colour and "books" the second; with no space it would be -1 and the
            // span call below would fail.
            int posOfTheOnlySpecialSymbol = text.indexOf(" ");

            Spannable coloredText = new SpannableString(text);

            coloredText.setSpan(
                    new ForegroundColorSpan(resources.getColor(R.color.orange_losos_darker)),
                    0, posOfTheOnlySpecialSymbol, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Starting one past the space leaves the space itself uncoloured.
            coloredText.setSpan(
                    new ForegroundColorSpan(resources.getColor(R.color.gray_dusty_2)),
                    posOfTheOnlySpecialSymbol + 1,
                    text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            booksCountTextView.setText(coloredText, TextView.BufferType.SPANNABLE);
        }
    }
}
