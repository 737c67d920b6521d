package com.zalratec.books.gui.views.viewcontroller;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Forwards scroll events through its own PaginatorScrollListener, which is what gets registered on
 * the view.
 */
public class PaginatorRecyclerView extends RecyclerView {

    public final PaginatorScrollListener paginator;

    public PaginatorRecyclerView(@NonNull final Context context,
                                 @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaginatorRecyclerView(@NonNull final Context context,
                                 @Nullable final AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);

        paginator = new PaginatorScrollListener();
        paginator.wrappedListener = null;
    }

    // Listeners set from outside are kept by the paginator, which is the one registered on the view.
    @Override
    public final void removeOnScrollListener(@NonNull final OnScrollListener listener) {
        // Clears the held listener only when it is the one passed; only one outside listener is
        // kept at a time.
        if (paginator.wrappedListener == listener) {
            paginator.wrappedListener = null;
        }
    }

    @Override
    public final void addOnScrollListener(@NonNull final OnScrollListener listener) {
        // Replaces any listener held before; the view itself keeps only the paginator.
        paginator.wrappedListener = listener;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Calls super.addOnScrollListener because the overridden one would only store the paginator
        // as its own listener. This is undone by super.removeOnScrollListener on detach.
        super.addOnScrollListener(paginator);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        super.removeOnScrollListener(paginator);
    }

    public void setPaginationDelegate(final IPaginationDelegate delegate) {
        paginator.paginationDelegate = delegate;
    }

    /**
     * Told of the scroll position on every scroll, and when the last item is in view.
     */
    public interface IPaginationDelegate {
        void onScrolledToTheBottom();

        void onScrollPositionChanged(int firstVisibleItemPosition, int visibleItemCount, int totalItemsCount);
    }

}
