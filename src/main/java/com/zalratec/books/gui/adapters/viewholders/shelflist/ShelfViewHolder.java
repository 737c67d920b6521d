/*
 * Binds one shelf to a card in the shelf list. The card shows the name, up to four cover
 * thumbnails with their shadows, a progress bar with a percent and a finished/total count, a title
 * icon chosen by the shelf's subclass, and a hidden or visible eye icon. The constructor looks up
 * each view once and wires a row click to a ShelfClickListener, which gets this holder, the click
 * listener and the shelf list. bindViewHolder is then called for each shelf shown. It sets or
 * clears every view it touches, so a recycled holder keeps no covers, icons or progress from its
 * previous shelf.
 */
package com.zalratec.books.gui.adapters.viewholders.shelflist;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalratec.books.R;
import com.zalratec.books.data.db.ShelfListBook;
import com.zalratec.books.data.shelf.FinishedBooksShelf;
import com.zalratec.books.data.shelf.FolderShelf;
import com.zalratec.books.data.shelf.Shelf;
import com.zalratec.books.gui.adapters.OnItemClickListener;
import com.zalratec.books.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ShelfClickListener;

public class ShelfViewHolder extends RecyclerView.ViewHolder {
    public final Context context;
    public final TextView tvShelfName;
    public final Space spaceCardMiddle;
    public final ConstraintLayout rootLayout;

    public final ImageView imgFinishedTitleIcon;
    public final TextView tvProgressPercent;
    public final TextView tvProgressQuantity;
    public final ProgressBar prgShelfProgress;
    public final ImageView ivProgressDone;
    public final ImageView ivProgressFlag;
    public final Group groupProgress;
    /**
     * Four (cover image, shadow view) pairs in display order, filled in the constructor;
     * bindViewHolder walks them by index, so the Nth pair shows the Nth book of the shelf.
     */
    public final List<Pair<ImageView, View>> coverPairs = new ArrayList<>(4);

    public final ImageView ivShelfHidden;
    public final ImageView ivShelfVisible;

    public ShelfViewHolder(final View itemView, @NonNull List<Shelf> shelves,
                           @NonNull OnItemClickListener<Shelf> clickListener,
                           @NonNull OnItemClickListener<Shelf> longClickListener) {
        super(itemView);
        this.context = itemView.getContext();

        tvShelfName = itemView.findViewById(R.id.tvShelfName);

        ivShelfVisible = itemView.findViewById(R.id.ivShelfVisible);
        ivShelfHidden = itemView.findViewById(R.id.ivShelfHidden);

        imgFinishedTitleIcon = itemView.findViewById(R.id.imgFinishedTitleIcon);
        spaceCardMiddle = itemView.findViewById(R.id.space_card_middle);
        // rootLayout is the ConstraintLayout whose constraints are rewritten per shelf on phones;
        // spaceCardMiddle is null when the inflated layout has no such view, which is why its use
        // is checked.
        rootLayout = itemView.findViewById(R.id.readerSplashRootLayout);

        // progress
        prgShelfProgress = itemView.findViewById(R.id.prgShelfProgress);
        ivProgressDone = itemView.findViewById(R.id.ivProgressDone);
        ivProgressFlag = itemView.findViewById(R.id.ivProgressFlag);
        tvProgressPercent = itemView.findViewById(R.id.tvProgressPercent);
        tvProgressQuantity = itemView.findViewById(R.id.tvProgressQuantity);
        groupProgress = itemView.findViewById(R.id.groupProgress);
        // end progress

        itemView.setOnClickListener(new ShelfClickListener(this, clickListener, shelves));

        coverPairs.add(new Pair<>(itemView.findViewById(R.id.imgCover1), itemView.findViewById(R.id.vImgCover1Shadow)));
        coverPairs.add(new Pair<>(itemView.findViewById(R.id.imgCover2), itemView.findViewById(R.id.vImgCover2Shadow)));
        coverPairs.add(new Pair<>(itemView.findViewById(R.id.imgCover3), itemView.findViewById(R.id.vImgCover3Shadow)));
        coverPairs.add(new Pair<>(itemView.findViewById(R.id.imgCover4), itemView.findViewById(R.id.vImgCover4Shadow)));
    }

    public void bindViewHolder(@NonNull final Shelf shelf) {
        final List<ShelfListBook> shelfBooks = shelf.getShelfListBooks();

        tvShelfName.setText(shelf.getName());

        // Pairs past the book count are hidden; e.g. with 2 books, pairs 0 and 1 load covers and
        // pairs 2 and 3 are cleared and set to GONE.
        int lastPosition = shelfBooks.size();
        for (int imgPosition = 0; imgPosition < coverPairs.size(); imgPosition++) {
            final Pair<ImageView, View> imgPair = coverPairs.get(imgPosition);
            if (imgPosition < lastPosition) {
                imgPair.first.setVisibility(View.VISIBLE);
                imgPair.second.setVisibility(View.VISIBLE);

                ShelfListBook curBook = shelfBooks.get(imgPosition);

                // Glide shows the default cover while loading and when the path fails to load;
                // centerCrop fills the thumbnail.
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.cover_page_default)
                        .error(R.drawable.cover_page_default);

                Glide.with(context)
                        .load(curBook.getCoverPagePath())
                        .apply(requestOptions
                                .centerCrop())
                        .into(imgPair.first);
            } else {
                // Clearing the drawable with resource 0 drops any cover left from a shelf this
                // recycled holder showed before.
                imgPair.first.setImageResource(0);
                imgPair.second.setVisibility(View.GONE);
                imgPair.first.setVisibility(View.GONE);
            }
        }

        int booksCount = shelf.getBooksCount();

        List<ShelfListBook> books = shelf.getShelfListBooks();
        // Books with a finished-shelf start date count as 100 whatever their stored progress; e.g.
        // progress 50, progress 20 and one finished book give 170, and 170 / 3 = 56 by integer
        // division.
        int totalBooksProgress = 0;
        for (ShelfListBook book : books) {
            if (book.getOnFinishedShelfStartDate() == null) {
                totalBooksProgress += book.getProgress();
            } else {
                totalBooksProgress += 100;
            }
        }

        // The empty check avoids division by zero; this average uses the loaded list size, while
        // the quantity text below uses getBooksCount.
        int percent = books.isEmpty() ? 0 : totalBooksProgress / books.size();

        int countFinishedBooks = 0;
        for (ShelfListBook book : shelf.getShelfListBooks()) {
            // A book counts as finished at 99 percent or more, or once it has a finished-shelf
            // start date.
            if (book.getProgress() >= 99 || book.getOnFinishedShelfStartDate() != null) {
                countFinishedBooks++;
            }
        }

        // The progress group is hidden only when getBooksCount reports zero.
        if (booksCount == 0) {
            groupProgress.setVisibility(View.GONE);
        } else {
            groupProgress.setVisibility(View.VISIBLE);
        }

        // The threshold is 99 rather than 100, as in the per-book rule above, so an average of 99
        // already shows the done mark and the filled flag.
        if (percent >= 99) {
            ivProgressDone.setVisibility(View.VISIBLE);
            ivProgressFlag.setImageResource(R.drawable.ic_finished_flag_white);
        } else {
            ivProgressDone.setVisibility(View.GONE);
            ivProgressFlag.setImageResource(R.drawable.ic_finished_flag_white_empty);
        }

        prgShelfProgress.setProgress(percent);
        tvProgressPercent.setText(String.format("%d%%", percent));
        tvProgressQuantity.setText(String.format("%d/%d", countFinishedBooks, booksCount));
        // progress end

        /**Set title for shelves.*/
        ShelfListViewHolderType shelfViewHolderType = ShelfListViewHolderType.ORDINARY_SHELF;
        // FolderShelf is tested first, so a shelf that is an instance of both classes gets the
        // folder type.
        if (shelf instanceof FolderShelf) {
            shelfViewHolderType = ShelfListViewHolderType.FOLDER_SHELF;
        } else if (shelf instanceof FinishedBooksShelf) {
            shelfViewHolderType = ShelfListViewHolderType.FINISHED_BOOK_SHELF;
        }

        switch (shelfViewHolderType) {
            case FOLDER_SHELF:
                setTitleIcon(R.drawable.ic_chain_gray);
                break;
            case FINISHED_BOOK_SHELF:
                setTitleIcon(R.drawable.ic_finished_flag_white);
                break;
            default:
                // Ordinary shelves clear any compound drawables on the name as well as hiding the
                // separate title icon.
                tvShelfName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                setTitleIcon(null);
        }

        // Phones only: the name's top is reattached below tvBooksCountTitle when the shelf is
        // empty, or below space_card_middle otherwise.
        if (!ViewUtils.isTablet(itemView.getResources())) {
            /* Change spacing for empty shelf */
            boolean shelfIsEmpty = shelf.isEmpty();
            if (spaceCardMiddle != null) {
                ConstraintSet set = new ConstraintSet();
                // Cloning copies all current constraints, so applyTo changes only the name's top
                // anchor; clearing first drops the old top connection.
                set.clone(rootLayout);

                set.clear(R.id.tvShelfName, ConstraintSet.TOP);
                set.connect(R.id.tvShelfName, ConstraintSet.TOP, shelfIsEmpty ? R.id.tvBooksCountTitle : R.id.space_card_middle, ConstraintSet.BOTTOM);

                set.applyTo(rootLayout);
            }
        }

        // Exactly one eye icon is shown; INVISIBLE keeps the other icon's space so the layout
        // doesn't shift.
        ivShelfHidden.setVisibility(shelf.getHidden() ? View.VISIBLE : View.INVISIBLE);
        ivShelfVisible.setVisibility(shelf.getHidden() ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Call it right after the plain name is set: each call with an icon adds five more leading
     * spaces to the current title text to leave room for the icon.
     */
    public final void setTitleIcon(@Nullable @DrawableRes final Integer iconRecourse) {
        if (iconRecourse == null) {
            imgFinishedTitleIcon.setVisibility(View.GONE);
        } else {
            imgFinishedTitleIcon.setVisibility(View.VISIBLE);
            imgFinishedTitleIcon.setImageResource(iconRecourse);

            /* Space between icon and title */
            String title = "     " + tvShelfName.getText();
            tvShelfName.setText(title);
        }
    }
}
