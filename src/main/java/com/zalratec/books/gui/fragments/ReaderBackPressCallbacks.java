/*
 * Bridges reader gestures and navigation requests to the hosting fragment and its ReaderPresenter.
 * Three open methods save a flag that suppresses reopening the last-read book, then finish the
 * ReaderActivity with a result intent that says what to open next. Pinch scaling is split into two
 * steps: changeFontSize resizes live through the controller and the engine only, and
 * persistFontSize later saves the controller's value and publishes it. The swipe callbacks turn
 * drag distance into brightness changes. Each method casts fragment to the type it needs.
 */
package com.zalratec.books.gui.fragments;

import android.content.Intent;
import android.content.res.Resources;

import com.zalratec.books.R;
import com.zalratec.books.gui.activities.ReaderActivity;
import com.zalratec.books.mvp.presenters.ReaderPresenter;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.mvp.views.state.FontSizeChangeInfo;
import com.zalratec.books.gui.views.reader.PageSwitchType;
import com.zalratec.books.gui.views.reader.BookViewer;

public final class ReaderBackPressCallbacks implements BookViewer.OnAcrossSwipeListener, BookViewer.OnScaleFactorGestureListener {

    public final BaseBackPressSupportFragment fragment;

    public ReaderBackPressCallbacks(BaseBackPressSupportFragment fragment) {
        this.fragment = fragment;
    }

    public void openShopFromReader() {
        ReaderInterfaceFragment readerFragment = (ReaderInterfaceFragment) fragment;

        // Acts only when the host is a ReaderActivity. Otherwise nothing is stored and nothing
        // finishes.
        if (readerFragment.getActivity() instanceof ReaderActivity) {
            readerFragment.presenter.userSettings.saveSuppressedLastReadBookOpen(true);

            ReaderActivity readerActivity = (ReaderActivity) readerFragment.getActivity();

            ReaderActivity activity = (ReaderActivity) readerActivity;

            Intent intent = new Intent();
            intent.putExtra("should_open_shop", true);
            // The single extra is the entire content of the result intent handed to
            // finishWithResult.
            activity.finishWithResult(intent);
        }
    }

    public void openReaderWithGuide() {
        ReaderInterfaceFragment readerFragment = (ReaderInterfaceFragment) fragment;

        // Same flow as openShopFromReader; only the extra key differs.
        if (readerFragment.getActivity() instanceof ReaderActivity) {
            readerFragment.presenter.userSettings.saveSuppressedLastReadBookOpen(true);

            ReaderActivity readerActivity = (ReaderActivity) readerFragment.getActivity();

            ReaderActivity activity = (ReaderActivity) readerActivity;

            Intent intent = new Intent();
            intent.putExtra("should_open_reader_with_guide", true);
            activity.finishWithResult(intent);
        }
    }

    @Override
    public void changeFontSize(Float scaleFactor) {
        ReaderFragment readerFragment = (ReaderFragment) fragment;
        ReaderPresenter presenter = readerFragment.presenter;
        // Unboxing scaleFactor means a null argument throws NullPointerException before any size
        // is computed.
        float scale = scaleFactor;
        Resources resources = readerFragment.getResources();
        // The size is read from user settings on every call, not from the last live value. Each
        // scale event is therefore measured from the saved size, which changes only in
        // persistFontSize.
        int currentFontSize = presenter.userSettings.loadFontSize();
        int maxFontSize = resources.getDimensionPixelSize(R.dimen.font_size_max);
        int minFontSize = resources.getDimensionPixelSize(R.dimen.font_size_min);
        // Growing and shrinking use different rates. Growth moves (scale - 1) / 5 of the range,
        // while shrinking moves the full (1 - scale) of the range. The same change in factor
        // therefore shrinks text five times faster than it grows it.
        int fontSizeRange = maxFontSize - minFontSize;

        int newFontSize;
        if (scale > 1.0f) {
            // Example: min 20, max 60, so the range is 40, with current size 30. Scale 1.1 gives
            // round(0.1/5*40 + 30) = 31. Scale 0.9 gives round(30 - 0.1*40) = 26. Results are
            // clamped to [min, max].
            newFontSize = Math.min(Math.round((scale - 1.0f) / 5.0f * fontSizeRange + currentFontSize), maxFontSize);
        } else {
            newFontSize = Math.max(Math.round(currentFontSize - (1.0f - scale) * fontSizeRange), minFontSize);
        }

        // Only the controller's scaled value and the engine's size change here. Nothing is saved
        // until persistFontSize runs.
        presenter.readerController.setFontScaledValue(newFontSize);
        presenter.bookManager.getReaderEngineManager().updateFontSize(newFontSize);
    }

    @Override
    public void persistFontSize() {
        ReaderFragment readerFragment = (ReaderFragment) fragment;
        ReaderPresenter presenter = readerFragment.presenter;
        // Reads the value last stored by changeFontSize. Without a prior scale event, this
        // re-saves whatever the controller already holds.
        int fontSize = presenter.readerController.getFontScaledValue();
        presenter.userSettings.saveFontSize(fontSize);

        FontSizeChangeInfo config = new FontSizeChangeInfo(fontSize, null);
        presenter.readerController.publishUiChangeInfo(config);
    }

    public void openReaderWithBook(BookInfo book) {
        ReaderInterfaceFragment readerFragment = (ReaderInterfaceFragment) fragment;

        if (readerFragment.getActivity() instanceof ReaderActivity) {
            readerFragment.presenter.userSettings.saveSuppressedLastReadBookOpen(true);

            ReaderActivity readerActivity = (ReaderActivity) readerFragment.getActivity();

            ReaderActivity activity = (ReaderActivity) readerActivity;

            Intent intent = new Intent();
            // A null book throws NullPointerException here, after the suppress flag has already
            // been saved.
            intent.putExtra("should_open_reader_with_book", book.id);
            activity.finishWithResult(intent);
        }
    }

    @Override
    public void onSwipe(float deltaY) {
        ReaderFragment readerFragment = (ReaderFragment) fragment;

        // In vertical-scroll mode, the viewer width is the scale and deltaY is negated. In other
        // modes the height is used unnegated. For example, a height of 2000 and a deltaY of 150
        // give 150 / 1500 * 100 = 10.
        if (readerFragment.bookViewer.getPageSwitchType() == PageSwitchType.VERTICAL_TEXT_SCROLL) {
            float screenWidth = readerFragment.bookViewer.getWidth();
            readerFragment.presenter.changeBrightness(-deltaY / (screenWidth * 0.75f) * 100.0f);
        } else {
            float screenHeight = readerFragment.bookViewer.getHeight();
            readerFragment.presenter.changeBrightness(deltaY / (screenHeight * 0.75f) * 100.0f);
        }
    }

    @Override
    public void onSwipeEnd() {
        ReaderFragment readerFragment = (ReaderFragment) fragment;
        // Only the gesture flag is reset here; the brightness keeps the last value set by onSwipe.
        readerFragment.presenter.readerController.setBrightnessGestureStarted(false);
    }
}
