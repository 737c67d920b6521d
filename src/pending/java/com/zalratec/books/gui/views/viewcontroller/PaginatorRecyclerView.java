package com.zalratec.books.gui.views.viewcontroller;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.ChildAttachListener;
import unnamed.PaginationDelegate;
import unnamed.Paginator;

/**
 * Forwards child attach and detach events through its own Paginator, which is what gets registered
 * on the view.
 */
public class PaginatorRecyclerView extends RecyclerView {

    public final Paginator paginator;

    public PaginatorRecyclerView(@NonNull final Context context,
                                 @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaginatorRecyclerView(@NonNull final Context context,
                                 @Nullable final AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);

        paginator = new Paginator();
        paginator.listener = null;
    }

    // Listeners set from outside are kept by the paginator, which is the one registered on the view.
    @Override
    public final void Z(@NonNull final ChildAttachListener listener) {
        // Clears the held listener whatever listener is passed, so only one outside listener is
        // kept at a time.
        paginator.listener = null;
    }

    @Override
    public final void i(@NonNull final ChildAttachListener listener) {
        // Replaces any listener held before; the view itself keeps only the paginator.
        paginator.listener = listener;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Calls super.i because the overridden i would only store the paginator as its own
        // listener. This is undone by super.Z on detach.
        super.i(paginator);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        super.Z(paginator);
    }

    public void setPaginationDelegate(final PaginationDelegate delegate) {
        paginator.delegate = delegate;
    }

}
