/*
 * Fills an author header row in the book list with the author's name, or a fallback string when
 * the name is null or empty. It also shows a plural-aware count of that author's books, with the
 * leading number tinted in one color and the rest of the text in a dusty gray. Items that are not
 * AuthorInfoListItem are ignored.
 */
package com.zalratec.books.gui.adapters.viewholders.booklist;

import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalratec.books.R;
import com.zalratec.books.gui.adapters.books.AuthorInfoListItem;
import com.zalratec.books.gui.adapters.books.BookListItem;

public class AuthorInfoViewHolder extends BaseBookViewHolder {

    public TextView authorNameView;
    public TextView booksCountView;
    public Resources resources;

    public AuthorInfoViewHolder(View itemView) {
        super(itemView);

        authorNameView = itemView.findViewById(R.id.authorName);
        booksCountView = itemView.findViewById(R.id.booksCount);

        resources = itemView.getResources();
    }

    /**
     * Other item kinds leave the row untouched, so a recycled row keeps whatever text it showed
     * before.
     */
    @Override
    public void bindTo(@Nullable BookListItem bookListItem, int position,
                       boolean booksAreMarked, boolean isBookMarked) {
        if (!(bookListItem instanceof AuthorInfoListItem)){
            return;
        }
        AuthorInfoListItem authorInfoListItem = (AuthorInfoListItem)bookListItem;

        String authorName = authorInfoListItem.getAuthorName();
        if (authorName != null && !authorName.isEmpty()) {
            authorNameView.setText(authorName);
        } else {
            authorNameView.setText(resources.getString(R.string.tvNoAuthor));
        }

        final int booksCount = authorInfoListItem.getBooksCount();
        // getQuantityString picks the plural form for booksCount and also uses booksCount as the
        // format argument.
        String booksCountString = resources.getQuantityString(R.plurals.booksCount,
                booksCount, booksCount);
        // selecting only the Books count part of the string (digital number and the first word)
        // to color it in the foreground color later
        int booksCountPartEndIndex = booksCountString.indexOf(" ");

        SpannableString spannableString = new SpannableString(booksCountString);
        // The two spans split the string at its first space. For a string like "12 books" the
        // index is 2, so [0,2) gets the count color and [3,8) gets the gray.
        spannableString.setSpan(new ForegroundColorSpan(resources.getColor(R.color.author_info_books_count)),
                0, booksCountPartEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(resources.getColor(R.color.gray_dusty_2)),
                booksCountPartEndIndex + 1, booksCountString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        booksCountView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }
}
