package com.zalratec.books.gui.fragments;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.NonNull;

import com.zalratec.books.gui.views.PageInfoView.PageInfoDisplayMode;
import com.zalratec.books.gui.views.reader.IOnTouchEventListener;
import com.zalratec.books.gui.views.viewcontroller.HideOffscreenPanelAnimator;
import com.zalratec.books.gui.activities.IReaderInterface;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.gui.views.reader.TapInteractionMode;

/**
 * Manages touch interaction mode and page-info refresh.
 */
public final class ReaderTouchHandler implements IOnTouchEventListener {

    public final ReaderFragment fragment;

    /**
     * pendingRestore is set on touch-down when notes exist. Both flags are cleared whenever search
     * results or notes are cleared.
     */
    public boolean pendingRestore = false;
    public boolean pendingExit = false;

    /**
     * Set on every onTouchDown and never cleared in this class.
     */
    public boolean tapHandled = false;

    public ReaderTouchHandler(ReaderFragment fragment) {
        this.fragment = fragment;
    }

    public final void refreshPageInfo() {
        IReaderInterface activity = (IReaderInterface) fragment.getActivity();
        if (activity != null) {
            // The isReadingMode() result drives both the tap mode and the page-turn lock.
            boolean hasBookmarkOrQuotes = activity.isReadingMode();
            // ALL_INTERACTION is restored only when isReadingMode() is false. When it is true, page
            // turns are locked and the reader event is reset.
            if (!hasBookmarkOrQuotes) {
                fragment.bookViewer.setTapInteractionMode(TapInteractionMode.ALL_INTERACTION);
            }

            activity.setControlsVisibility(hasBookmarkOrQuotes);

            if (hasBookmarkOrQuotes) {
                fragment.presenter.resetReaderEvent();
            }
        }

        // The page-info mode is applied even without an activity, and each view is null-checked.
        PageInfoDisplayMode mode = fragment.presenter.userSettings.loadPageInfoMode();
        if (fragment.pageInfoExtended != null) {
            fragment.pageInfoExtended.setDisplayMode(mode);
            fragment.updatePageInfoVisibility();
        }
        if (fragment.readProgressPageInfo != null) {
            fragment.readProgressPageInfo.setDisplayMode(mode);
        }
    }

    public final void onTouchDown() {
        tapHandled = true;

        ReaderFragment rf = fragment;
        if (rf.presenter.hasLastSearchedText()) {
            pendingRestore = true;
        }

        FragmentActivity activity = rf.getActivity();
        if (activity != null) {
            IReaderInterface mvp = (IReaderInterface) activity;
            // When a menu is open, the touch closes it through onPageLoaded and re-enables full
            // tap interaction.
            if (mvp.isReaderSliderShown()) {
                mvp.hideReaderSlider();
                rf.bookViewer.setTapInteractionMode(TapInteractionMode.ALL_INTERACTION);
            }
        }
    }

    /**
     * Clears the selected text/search results if any exist.
     *
     * @return true if selections were cleared, false if there were none
     */
    public final boolean clearSelectionIfAny() {
        ReaderFragment rf = fragment;
        List arrayList = rf.presenter.readerController.getSearchResults();
        // A null list and an empty list both mean there is nothing to clear.
        if (arrayList != null && !arrayList.isEmpty()) {
            rf.presenter.readerController.setSearchResults(null);
            rf.updateSearchNavigation();
            pendingRestore = false;
            pendingExit = false;
            Book readerSession = rf.presenter.bookManager.getCurrentBook();
            // The session may be null. When it exists, the query becomes empty and the highlights
            // are removed.
            if (readerSession != null) {
                readerSession.clearSearchResults();
            }
            return true;
        }
        return false;
    }

    /**
     * The viewer's touch-up: a touch without scaling is a tap, one consumed by the text controls
     * is in the text area, and a swiping one is handled as a fresh touch down.
     */
    @Override
    public void onTouchUp(@NonNull View view, @NonNull MotionEvent event, boolean isScaling, boolean customPMode,
                          boolean isScrollingX, boolean isScrollingY) {
        handleTouchEvent(view, event, !isScaling, customPMode, isScrollingX || isScrollingY);
    }

    public final void handleTouchEvent(View view, MotionEvent motionEvent, boolean isTap, boolean isTextArea, boolean isMenuArea) {
        // A touch that clears search results is consumed whatever its action.
        if (clearSelectionIfAny()) {
            return;
        }

        int action = motionEvent.getAction();
        // Every action but ACTION_UP is ignored.
        if (action != MotionEvent.ACTION_UP) {
            return;
        }

        if (isTap) {
            ReaderFragment rf = fragment;

            if (!isTextArea) {
                // Tap on page info
                if (motionEvent.getY() > (float) (view.getHeight() - rf.pageInfoLabelHeight)) {
                    if (rf.pageInfoExtended.getVisibility() != View.VISIBLE) {
                        rf.pageInfoExtended.cycleDisplayMode();
                        rf.readProgressPageInfo.cycleDisplayMode();
                        rf.presenter.userSettings.prefs.setIntValue("page_info_display_mode",
                                rf.pageInfoExtended.getDisplayMode().ordinal());
                        rf.updatePageInfoVisibility();
                        return;
                    }
                } else if (rf.getActivity() != null) {
                    HideOffscreenPanelAnimator panelController = rf.footNotePopup;
                    // A footnote panel that is not hidden is first closed, back to reading mode.
                    if (panelController != null && panelController.getState() != HideOffscreenPanelAnimator.PanelState.STATE_IDLE_HIDDEN) {
                        rf.restoreReadingMode();
                        return;
                    }
                    // Taps above bottomPanelTapOffset refresh page info; taps below it do nothing.
                    if (motionEvent.getY() < (float) (view.getHeight() - rf.bottomPanelTapOffset)) {
                        refreshPageInfo();
                        return;
                    }
                }
                // Taps outside the text area never reach the selection handling below.
                return;
            }

            if (isMenuArea) {
                onTouchDown();
                return;
            }

            updateInteractionMode();

            if (rf.presenter.hasLastSearchedText()) {
                pendingRestore = false;
                pendingExit = false;
                Book session = rf.presenter.bookManager.getCurrentBook();
                if (session != null) {
                    session.clearSearchResults();
                }
            }

            View bottomPanel = rf.bottomPanel;
            // The selection state is reset only when no text is
            // selected.
            if (bottomPanel != null && bottomPanel.getVisibility() == View.VISIBLE && rf.selectedText == null) {
                rf.resetSelectionState();
                return;
            }
        } else {
            onTouchDown();
        }
    }

    /**
     * Acts only when isReadingMode() is false: it unlocks page turns and sets ALL_INTERACTION. A true
     * result leaves both unchanged.
     */
    public final void updateInteractionMode() {
        ReaderFragment rf = fragment;

        FragmentActivity activity = rf.getActivity();
        if (activity != null) {
            IReaderInterface mvp = (IReaderInterface) activity;
            boolean hasNotes = mvp.isReadingMode();
            if (!hasNotes) {
                mvp.setControlsVisibility(hasNotes);
                if (!hasNotes) {
                    rf.bookViewer.setTapInteractionMode(TapInteractionMode.ALL_INTERACTION);
                    return;
                }
                rf.bookViewer.setTapInteractionMode(TapInteractionMode.NO_INTERACTION);
            }
        }
    }
}
