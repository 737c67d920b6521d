/*
 * Handles the first reveal of home-screen content. The animated reveal is switched off here, and
 * initialising the last-read block makes it and the smart shelves fully visible and returns the
 * toolbar to its resting position.
 */
package com.zalratec.books.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.gui.views.viewcontroller.LastReadBookViewController;

import unnamed.ToolbarController;

public class FirstRevealContentManager {

    @Nullable
    public ToolbarController actionBar;

    /**
     * Always false, so callers never get an animated reveal from this class.
     */
    public boolean isNeedToShowAnimatedReveal() {
        return false;
    }

    public void onLastReadBlockInitialized(@NonNull LastReadBookViewController controller,
                                           @NonNull View lastReadContainer,
                                           @NonNull View smartShelvesContainer,
                                           boolean isLastReadEmpty) {
        lastReadContainer.setAlpha(1);
        lastReadContainer.setVisibility(View.VISIBLE);
        smartShelvesContainer.setAlpha(1);
        smartShelvesContainer.setVisibility(View.VISIBLE);
        // The toolbar is reset only if setMainActionBar was called first.
        if (actionBar != null) {
            actionBar.toolbar.setTranslationY(0);
        }
    }

    public void setMainActionBar(@NonNull ToolbarController actionBar) {
        this.actionBar = actionBar;
    }

}
