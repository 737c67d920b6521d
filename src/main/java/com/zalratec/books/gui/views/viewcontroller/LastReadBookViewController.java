/*
 * Controls a collapsing app-bar header that shows the last-read book above scrolling content.
 * Enabling and disabling are posted to the app bar's message queue. Enabling gives the content
 * view a ScrollingViewBehavior, shows the block and app bar, sets the scroll flags, and registers
 * one offset listener that records the offset and reports the collapsed height. Disabling removes
 * the behavior and hides both views. refreshContinueReadingBlock updates the block's book and then
 * chooses between these two paths. The recorded offset is saved in and restored from a Bundle, and
 * it decides whether the header is expanded again.
 */
package com.zalratec.books.gui.views.viewcontroller;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.views.LastReadBookBlock;

public class LastReadBookViewController
{
    /**
     * Receives the collapsed height as a positive value: an app bar offset of -120 is reported as
     * 120, and a fully expanded header as 0.
     */
    public interface LastReadHeaderHeightListener
    {
        void onHeightChanged(int scrolledHeight);
    }

    public View contentView;
    public LastReadBookBlock lastReadBlock;

    public AppBarLayout appBarLayout;
    /**
     * Last offset from the app bar: 0 when fully expanded, negative as the header collapses.
     */
    public int verticalOffset = 0;
    public CollapsingToolbarLayout collapsingToolbar;
    public CoordinatorLayout.LayoutParams contentLayoutParams;
    public AppBarLayout.LayoutParams toolbarLayoutParams;
    public AppBarLayout.OnOffsetChangedListener offsetChangedListener;

    /**
     * Changed only inside posted runnables, so it flips when the app bar runs the post, not when
     * enable or disable is called.
     */
    public boolean enabled = false;

    /**
     * While true, enable and refreshContinueReadingBlock never post an enable; disable still
     * works.
     */
    public boolean headerLocked;

    /**
     * One-shot request, consumed and reset by the next refreshContinueReadingBlock.
     */
    public boolean forceHeaderExpand = false;

    @Nullable
    public LastReadHeaderHeightListener headerHeightListener;

    public LastReadBookViewController(
        @NonNull AppBarLayout appBarLayout,
        @NonNull LastReadBookBlock lastReadBlock,
        @NonNull View contentView,
        @NonNull CollapsingToolbarLayout collapsingToolbar,
        @Nullable LastReadHeaderHeightListener headerHeightListener,
        boolean headerLocked
    )
    {
        this.contentView = contentView;

        this.lastReadBlock = lastReadBlock;

        this.appBarLayout = appBarLayout;
        this.collapsingToolbar = collapsingToolbar;

        this.headerHeightListener = headerHeightListener;

        this.headerLocked = headerLocked;

        // These casts require the content view to be a direct child of a CoordinatorLayout and the
        // toolbar to be a child of the AppBarLayout; otherwise construction throws
        // ClassCastException.
        contentLayoutParams
            = (CoordinatorLayout.LayoutParams)contentView.getLayoutParams();
        toolbarLayoutParams
            = (AppBarLayout.LayoutParams)collapsingToolbar.getLayoutParams();
    }

    public boolean hasBookDetails()
    {
        return lastReadBlock.hasBookDetails();
    }

    public final void updateViewVisibility(boolean visible)
    {
        // GONE takes both views out of the layout, so the content is not offset by an empty
        // header.
        lastReadBlock.setVisibility(visible ? View.VISIBLE : View.GONE);
        appBarLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void applyScrollFlags()
    {
        // The header scrolls away with the content but stops at its collapsed minimum height
        // instead of leaving the screen.
        toolbarLayoutParams.setScrollFlags(
            AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
        );
    }

    public void onDestroy()
    {
        // The listener is copied into a local so the posted removal still targets it after the
        // field is cleared; the cleared field lets a later enable register a new listener.
        if (offsetChangedListener != null && appBarLayout != null)
        {
            final AppBarLayout.OnOffsetChangedListener listener = offsetChangedListener;
            appBarLayout.post(() -> appBarLayout.removeOnOffsetChangedListener(listener));
            offsetChangedListener = null;
        }
    }

    public void disable()
    {
        if (appBarLayout != null) {
            // Posted like postEnable, so enable and disable calls take effect in the order they
            // were made.
            appBarLayout.post(() -> {
                enabled = false;
                contentLayoutParams.setBehavior(null);
                updateViewVisibility(false);
            });
        }
    }

    public void enable(boolean isForceExpand)
    {
        if (!headerLocked) {
            if (appBarLayout != null) {
                // A null expansion leaves the header as it is; only visibility, behavior, flags
                // and the listener are applied.
                postEnable(null, isForceExpand);
            }
        }
    }

    /**
     * Shows the header with its scroll flags and offset listener. A null expandHeader keeps the
     * current expansion; a forced expand is not animated.
     */
    public final void postEnable(@Nullable Boolean expandHeader, boolean forceExpand)
    {
        appBarLayout.post(() -> {
            enabled = true;
            contentLayoutParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
            updateViewVisibility(true);
            applyScrollFlags();
            // The listener is registered only once, however many times the header is enabled.
            if (offsetChangedListener == null) {
                offsetChangedListener = (appBar, offset) -> {
                    verticalOffset = offset;
                    if (headerHeightListener != null) {
                        // The offset is negated so listeners receive a non-negative height.
                        headerHeightListener.onHeightChanged(-offset);
                    }
                };
                appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
            }
            if (expandHeader != null) {
                appBarLayout.setExpanded(expandHeader, !forceExpand);
            }
        });
    }

    public boolean isExpanded()
    {
        return true;
    }

    public void updateReadProgress(@NonNull Integer newReadProgress)
    {
        // Does nothing when the block shows no book.
        @Nullable BookInfo book = lastReadBlock.getBook();

        if (book == null) {
            return;
        }

        // The read position and the end of the last-read page are both set to the new progress
        // before the block's percentage is refreshed.
        book.setReadPosition(newReadProgress);

        book.setPositionForEndOfLastReadPage(
            newReadProgress
        );

        lastReadBlock.setReadProgress(
            book.getReadProgressInPercent()
        );
    }

    public void refreshContinueReadingBlock(@Nullable BookInfo lastReadBook,
                                            @Nullable LastReadBookBlock.LastReadBlockClickListener clickListener,
                                            boolean forceDisable,
                                            boolean forceBookReplace) {
        @Nullable BookInfo previousLastReadBook = lastReadBlock.getBook();
        if (lastReadBook != null) {
            // The same book id without a forced replace only updates progress, title and authors
            // in place, instead of binding the book again.
            if (
                previousLastReadBook != null
                &&
                previousLastReadBook.getId() == lastReadBook.getId()
                &&
                !forceBookReplace
            ) {
                lastReadBlock.setReadProgress(
                    lastReadBook.getReadProgressInPercent()
                );

                lastReadBlock.updateBookTitleAndAuthors(
                    lastReadBook
                );
            } else {
                lastReadBlock.setBook(lastReadBook);
            }
        } else {
            lastReadBlock.setBook(null);
        }

        lastReadBlock.setLastReadBlockClickListener(clickListener);

        // A forced disable, or a block without a context, hides the header.
        boolean shouldEnable = lastReadBlock.getContext() != null && !forceDisable;
        if (shouldEnable) {
            boolean forceExpand = forceHeaderExpand;
            // The header expands when forced or when it was last fully expanded. For example, an
            // offset of -80 without force gives false, and postEnable then collapses the header
            // with animation.
            boolean expandHeader = forceExpand || verticalOffset == 0;

            // A forced expand records offset 0 at once, so state saved before the listener fires
            // already says expanded.
            verticalOffset = forceExpand ? 0 : verticalOffset;

            forceHeaderExpand = false;

            if (!headerLocked) {
                if (appBarLayout != null) {
                    postEnable(expandHeader, forceExpand);
                }
            }
        } else {
            // The one-shot flag is cleared on this path as well, so it cannot carry over to a
            // later refresh.
            forceHeaderExpand = false;
            disable();
        }
    }

    public void collapse()
    {
        // isExpanded always returns true here, so the app bar is always asked to collapse with
        // animation.
        boolean expanded = isExpanded();

        if (expanded)
        {
            appBarLayout.setExpanded(false, true);
        }
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setForceHeaderExpand(boolean forceHeaderExpand) {
        this.forceHeaderExpand = forceHeaderExpand;
    }

    public void restoreInstanceState(@Nullable Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            // Missing keys give offset 0 (expanded) and disabled.
            verticalOffset = savedInstanceState.getInt("vertical_offset", 0);
            enabled = savedInstanceState.getBoolean("is_enabled", false);
        }
    }

    public void saveInstanceState(@Nullable Bundle outState)
    {
        // The offset is saved only when the block has book details; otherwise a restore gets 0,
        // which means expanded.
        if (
            outState != null &&
                lastReadBlock != null &&
                lastReadBlock.hasBookDetails()
            )
        {
            outState.putInt("vertical_offset", verticalOffset);
        }

        if (outState != null)
        {
            outState.putBoolean("is_enabled", enabled);
        }
    }

    public void setOnLongClickListener(@Nullable View.OnLongClickListener onLongCLickListener)
    {
        lastReadBlock.setOnLongClickListener(onLongCLickListener);
    }

    public void afterPopupWindowShown()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Re-apply the header's expanded state from the saved scroll offset
            boolean isHeaderExpanded = verticalOffset == 0;
            appBarLayout.setExpanded(isHeaderExpanded);
        }
    }

    public @Nullable Long getCurrentBookId() {
        return lastReadBlock.getCurrentBookId();
    }
}
