package com.zalratec.books.gui.views.swipereveallayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the open/closed state of the swipe rows of a list by item key, so that a recycled row shows
 * the state of the item bound to it. With openOnlyOne, opening a row closes the others.
 */
public class ViewBinderHelper {
    private final boolean openOnlyOne;
    private final Map<String, Integer> openStates = new HashMap<>();
    private final Map<String, SwipeRevealLayout> layouts = new HashMap<>();
    private final Object lock = new Object();

    public ViewBinderHelper(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    public void bind(final SwipeRevealLayout layout, final String key) {
        synchronized (lock) {
            // A recycled row was bound to another key before; it now belongs to this one only.
            layouts.values().remove(layout);
            layouts.put(key, layout);
        }
        layout.stateChangeListener = null;
        Integer saved = openStates.get(key);
        if (saved != null && (saved == SwipeRevealLayout.STATE_OPEN || saved == SwipeRevealLayout.STATE_OPENING)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
        layout.stateChangeListener = (changed, state) -> onStateChanged(key, changed, state);
    }

    private void onStateChanged(String key, SwipeRevealLayout changed, int state) {
        openStates.put(key, state);
        if (!openOnlyOne || (state != SwipeRevealLayout.STATE_OPEN && state != SwipeRevealLayout.STATE_OPENING)) {
            return;
        }
        synchronized (lock) {
            for (Map.Entry<String, Integer> entry : openStates.entrySet()) {
                if (!entry.getKey().equals(key)) {
                    entry.setValue(SwipeRevealLayout.STATE_CLOSE);
                }
            }
            for (SwipeRevealLayout other : layouts.values()) {
                if (other != changed && other.state != SwipeRevealLayout.STATE_CLOSE) {
                    other.close(true);
                }
            }
        }
    }
}
