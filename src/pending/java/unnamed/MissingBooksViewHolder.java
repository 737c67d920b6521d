/*
 * View holder for a fixed list row that shows a missing-books message with a delete-all link and a
 * more link. All wiring happens in the constructor, and bindItem leaves the row unchanged.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.TextView;

import com.zalratec.books.R;
import com.zalratec.books.gui.fragments.BookListClickListener;

public final class MissingBooksViewHolder extends ItemViewHolder {
    public final BookListClickListener deleteAllListener;

    public MissingBooksViewHolder(View root, String missingBooksMessage,
                                  BookListClickListener deleteAllListener, BookListClickListener openDeleteScreenListener) {
        super(root);
        this.deleteAllListener = deleteAllListener;

        View findViewById = root.findViewById(R.id.tvDeleteAll);
        // Each lookup is asserted non-null, so a layout lacking one of the three ids fails here
        // with a Kotlin null-check error.
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        TextView tvDeleteAll = (TextView) findViewById;
        View findViewById2 = root.findViewById(R.id.tvMissingBooksMessage);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        TextView tvMissingBooksMessage = (TextView) findViewById2;
        View findViewById3 = root.findViewById(R.id.tvMissingBooksMore);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        TextView tvMissingBooksMore = (TextView) findViewById3;

        tvMissingBooksMessage.setText(missingBooksMessage);
        tvDeleteAll.setOnClickListener(openDeleteScreenListener);
        // underline the "more" link
        tvMissingBooksMore.setPaintFlags(tvMissingBooksMore.getPaintFlags() | 8);

        // Kind 10 makes ClickDispatcher call deleteAllListener, so that listener serves the more
        // link, while openDeleteScreenListener serves the delete-all text.
        ClickDispatcher moreClickListener = new ClickDispatcher(this, 10);

        tvMissingBooksMore.setOnClickListener(moreClickListener);
    }

    @Override
    public void bindItem(ViewHolderData data, int position, boolean selected, boolean itemsInSelectionMode) {
    }
}
