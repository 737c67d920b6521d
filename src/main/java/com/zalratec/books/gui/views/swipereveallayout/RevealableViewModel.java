package com.zalratec.books.gui.views.swipereveallayout;

import android.graphics.Rect;
import android.view.View;

/**
 * Wraps a view that a swipe shifts sideways by exactly its own width. The closed position is read
 * from the view's current bounds and kept while the view is open.
 */
public class RevealableViewModel {
    public View view;
    public int dragEdge;
    private Rect closedRect;

    public RevealableViewModel(View view, int dragEdge) {
        this.view = view;
        this.dragEdge = dragEdge;
    }

    /**
     * Reads the live layout bounds while closed; after layoutOpen() this returns the bounds saved
     * before the shift.
     */
    public final Rect getClosedRect() {
        if (closedRect != null) {
            return new Rect(closedRect);
        }
        return new Rect(view.getLeft(),
                view.getTop(),
                view.getRight(),
                view.getBottom()
        );
    }

    /**
     * Keeps the top and the size and moves only horizontally. For example, with left 100, width 80
     * and edge 1, the open rect spans 180 to 260.
     */
    public final Rect getOpenRect() {
        return new Rect(computeOpenLeft(), view.getTop(), computeOpenLeft() + view.getWidth(), view.getTop() + view.getHeight());
    }

    public final int computeOpenLeft() {
        // Drag edge 1 opens the view to its right, any other edge to its left
        Rect closed = getClosedRect();
        if (dragEdge == 1) {
            return closed.left + view.getWidth();
        } else {
            return closed.left - view.getWidth();
        }
    }

    public int getDragEdge() {
        return dragEdge;
    }

    public View getView() {
        return view;
    }

    public int getWidth() {
        return view.getWidth();
    }

    public void layoutClose() {
        view.layout(getClosedRect().left, getClosedRect().top, getClosedRect().right, getClosedRect().bottom);
        closedRect = null;
    }

    public void layoutOpen() {
        if (closedRect == null) {
            closedRect = getClosedRect();
        }
        view.layout(getOpenRect().left, getOpenRect().top, getOpenRect().right, getOpenRect().bottom);
    }
}
