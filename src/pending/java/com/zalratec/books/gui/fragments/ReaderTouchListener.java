/*
 * Turns touch events on the page into reader UI actions: clearing a search selection, hiding the
 * comment panel, cycling the page info display, closing a footnote popup or toggling fullscreen.
 * It keeps flags between calls and casts the host activity to VerticalSliderHandler, and to
 * FullscreenHost for fullscreen, without checking. onTouchUp drives the flow. It first tries
 * clearSelection, then picks an action from where the touch ended and the pending-click and slider
 * flags it receives.
 */
package com.zalratec.books.gui.fragments;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalratec.books.gui.views.PageInfoView;
import com.zalratec.books.gui.views.PageInfoViewExtended;

import java.util.List;

import unnamed.FootNoteTask;
import unnamed.FullscreenActivity;
import unnamed.FullscreenHost;
import unnamed.PageInfoDisplayMode;
import unnamed.PageTouchListener;
import unnamed.SearchHighlighter;
import unnamed.TapInteraction;
import unnamed.VerticalSliderHandler;

public final class ReaderTouchListener implements PageTouchListener {

    public final ReaderFragment fragment;
    /**
     * Set on touch down when the presenter has a last searched text, and cleared whenever the
     * search highlight is dropped.
     */
    public boolean tapPending;
    public boolean tapResetPending;
    public boolean touchHeld;

    public ReaderTouchListener(ReaderFragment fragment) {
        this.fragment = fragment;
        this.tapPending = false;
        this.tapResetPending = false;
        this.touchHeld = false;
    }

    public final void toggleFullscreen() {
        ReaderFragment fragment = this.fragment;
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            VerticalSliderHandler sliderHandler = (VerticalSliderHandler) activity;
            // The handler's enabled state is taken as the current fullscreen state, and the slider
            // is set along with fullscreen, so both flip together here.
            final boolean fullscreen = sliderHandler.isEnabled();
            final boolean makeFullscreen = !fullscreen;
            // Entering fullscreen turns on all tap interaction; leaving it asks the presenter to
            // refresh the view instead.
            if (!fullscreen) {
                fragment.bookViewer.setTapInteractionMode(TapInteraction.ALL_INTERACTION);
            }
            ((FullscreenActivity) (FullscreenHost) activity).setFullscreen(makeFullscreen);
            sliderHandler.setSliderEnabled(makeFullscreen);
            if (!makeFullscreen) {
                fragment.presenter.notifyViewUpdate();
            }
        }

        // Runs even without an activity, so both page info views pick up the display mode from
        // settings.
        PageInfoDisplayMode displayMode = fragment.presenter.settings.getDisplayMode();
        PageInfoViewExtended pageInfoView = fragment.pageInfoView;
        if (pageInfoView != null) {
            pageInfoView.setDisplayMode(displayMode);
            fragment.updatePageInfoVisibility();
        }

        PageInfoView readProgressInfoView = fragment.readProgressInfoView;
        if (readProgressInfoView != null) {
            readProgressInfoView.setDisplayMode(displayMode);
        }
    }

    public final void onTouchDown() {
        touchHeld = true;
        ReaderFragment fragment = this.fragment;
        // tapPending is armed only when there is search text to clear later.
        if (fragment.presenter.hasLastSearchedText()) {
            tapPending = true;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            VerticalSliderHandler sliderHandler = (VerticalSliderHandler) activity;
            // When the handler can scroll, each touch down shows the slider and re-enables all
            // taps.
            if (sliderHandler.canScroll()) {
                sliderHandler.showSlider();
                fragment.bookViewer.setTapInteractionMode(TapInteraction.ALL_INTERACTION);
            }
        }
    }

    /**
     * Returns true, consuming the touch, only when items were selected; it then resets the
     * selection, refreshes search results and clears the flags and any highlight.
     */
    public final boolean clearSelection() {
        ReaderFragment fragment = this.fragment;
        List selectedItems = fragment.presenter.state.selectedItems;
        if (selectedItems == null || selectedItems.isEmpty()) {
            return false;
        }
        fragment.presenter.state.selectedItems = null;
        fragment.updateSearchResults();
        tapPending = false;
        tapResetPending = false;
        SearchHighlighter searchHighlighter = fragment.presenter.engine.searchHighlighter;
        if (searchHighlighter != null) {
            // An empty query plus a null result list clears the highlight through its callback.
            searchHighlighter.query = "";
            searchHighlighter.callback.onSearchResults(null);
        }
        return true;
    }

    public final void onTouchUp(View v, MotionEvent event, boolean touchEndsOnView,
                                boolean pageClickEventIsPending, boolean sliderIsEnabled) {
        // A touch that clears a selection does nothing else.
        if (clearSelection()) { return; }

        // Only ACTION_UP is handled; any other action passed here is ignored.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (touchEndsOnView) {
                ReaderFragment fragment = this.fragment;
                // With a pending page click and an enabled slider, the touch-down handling is
                // replayed. Otherwise interaction is restored, any search highlight is cleared,
                // and the comment panel is hidden if it is visible and no text is selected.
                if (pageClickEventIsPending) {
                    if (sliderIsEnabled) {
                        onTouchDown();
                    } else {
                        restoreInteraction();
                        if (fragment.presenter.hasLastSearchedText()) {
                            tapPending = false;
                            tapResetPending = false;
                            SearchHighlighter searchHighlighter = fragment.presenter.engine.searchHighlighter;
                            if (searchHighlighter != null) {
                                searchHighlighter.query = "";
                                searchHighlighter.callback.onSearchResults(null);
                            }
                        }
                        View bottomPanel = fragment.bottomPanel;
                        if (bottomPanel != null
                                && bottomPanel.getVisibility() == View.VISIBLE
                                && fragment.selectedText == null) {
                            fragment.hideCommentPanel();
                        }
                    }
                } else if (event.getY() > v.getHeight() - fragment.pageInfoLabelHeight) {
                    if (fragment.pageInfoView.getVisibility() != View.VISIBLE) {
                        fragment.pageInfoView.cycleDisplayMode();
                        fragment.readProgressInfoView.cycleDisplayMode();
                        fragment.updatePageInfoVisibility();
                    }
                } else if (fragment.getActivity() != null) {
                    FootNoteTask footNotePopup = fragment.footNotePopup;
                    // A footnote popup whose state is not 2 is closed first. Fullscreen toggles
                    // only when no such popup is open and the touch lies more than
                    // bottomPanelOffset above the bottom.
                    if (footNotePopup != null && footNotePopup.getState() != 2) {
                        fragment.endFootNotePopup();
                    } else if (event.getY() < v.getHeight() - fragment.bottomPanelOffset) {
                        toggleFullscreen();
                    }
                }
            } else {
                // A touch that ends off the view is handled like a new touch down.
                onTouchDown();
            }
        }
    }

    public final void restoreInteraction() {
        ReaderFragment fragment = this.fragment;
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            VerticalSliderHandler sliderHandler = (VerticalSliderHandler) activity;
            // Acts only when the handler reports not enabled: it passes that false state to
            // setSliderEnabled and switches the viewer to all tap interaction.
            final boolean enabled = sliderHandler.isEnabled();
            if (!enabled) {
                sliderHandler.setSliderEnabled(enabled);
                if (!enabled) {
                    fragment.bookViewer.setTapInteractionMode(TapInteraction.ALL_INTERACTION);
                } else {
                    fragment.bookViewer.setTapInteractionMode(TapInteraction.NO_INTERACTION);
                }
            }
        }
    }

}
