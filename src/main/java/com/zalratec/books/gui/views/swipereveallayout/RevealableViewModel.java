package com.zalratec.books.gui.views.swipereveallayout;

import android.graphics.Rect;
import android.view.View;

/**
 * Wraps a view that a swipe shifts sideways by exactly its own width. The closed position is read
 * from the view's current bounds.
 */
public class RevealableViewModel {
    public View view;
    public int dragEdge;

    public RevealableViewModel(View view, int dragEdge) {
        this.view = view;
        this.dragEdge = dragEdge;
    }

    /**
     * Reads the live layout bounds, so after layoutOpen() this returns the shifted bounds rather
     * than the original closed ones.
     */
    public final Rect getClosedRect() {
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
        if (dragEdge == 1) {
            return view.getLeft() + view.getWidth();
        } else {
            return view.getLeft() - view.getWidth();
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
    }

    public void layoutOpen() {
        view.layout(getOpenRect().left, getOpenRect().top, getOpenRect().right, getOpenRect().bottom);
    }
}
