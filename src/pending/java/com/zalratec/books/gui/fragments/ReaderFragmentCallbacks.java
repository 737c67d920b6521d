/*
 * Routes reader gestures and navigation requests from the fragment to the presenter and the host
 * activity. The shop, guide and book methods set the suppressed-last-read-book flag and finish the
 * ReaderActivity with a result intent carrying one extra. Font scale changes update the presenter
 * state and the renderer at once, while saveFontSize persists the size as a separate step. Scroll
 * deltas become brightness adjustments. The single stored fragment is cast to
 * ReaderInterfaceFragment or ReaderFragment depending on the method, so each method needs the
 * matching fragment type.
 */
package com.zalratec.books.gui.fragments;

import android.content.Intent;
import android.content.res.Resources;

import androidx.fragment.app.FragmentActivity;

import com.zalratec.books.R;
import com.zalratec.books.gui.activities.ReaderActivity;
import com.zalratec.books.mvp.presenters.ReaderPresenter;

import unnamed.BookInfo;
import unnamed.FontSizeSetting;
import unnamed.GestureOwner;
import unnamed.PageSwitchType;
import unnamed.ReaderHost;
import unnamed.ReaderNavigationCallbacks;

public final class ReaderFragmentCallbacks implements GestureOwner, ReaderNavigationCallbacks {

    /**
     * Held as the base type and cast inside each method; passing the wrong subclass fails with a
     * ClassCastException.
     */
    public final BaseBackPressSupportFragment fragment;

    public ReaderFragmentCallbacks(BaseBackPressSupportFragment fragment) {
        this.fragment = fragment;
    }

    public void openShop() {
        ReaderInterfaceFragment fragment = (ReaderInterfaceFragment) this.fragment;
        FragmentActivity activity = fragment.getActivity();
        // The flag is saved and the activity finished only when the host is a ReaderHost;
        // otherwise the call does nothing.
        if (activity instanceof ReaderHost) {
            fragment.presenter.userSettings.saveSuppressedLastReadBookOpen(true);
            ReaderActivity readerActivity = (ReaderActivity) (ReaderHost) activity;
            Intent intent = new Intent();
            intent.putExtra("should_open_shop", true);
            readerActivity.finishWithResult(intent);
        }
    }

    public void openGuide() {
        ReaderInterfaceFragment fragment = (ReaderInterfaceFragment) this.fragment;
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof ReaderHost) {
            fragment.presenter.userSettings.saveSuppressedLastReadBookOpen(true);
            ReaderActivity readerActivity = (ReaderActivity) (ReaderHost) activity;
            Intent intent = new Intent();
            intent.putExtra("should_open_reader_with_guide", true);
            readerActivity.finishWithResult(intent);
        }
    }

    public void onFontScaleChanged(Float scale) {
        ReaderFragment fragment = (ReaderFragment) this.fragment;
        ReaderPresenter presenter = fragment.presenter;
        float scaleValue = scale;
        Resources resources = fragment.getResources();
        // Starts from the persisted size rather than the presenter's current one, so each scale
        // value is applied to the last saved size.
        int fontSize = presenter.userSettings.loadFontSize();
        int maxFontSize = resources.getDimensionPixelSize(R.dimen.font_size_max);
        int minFontSize = resources.getDimensionPixelSize(R.dimen.font_size_min);
        // Above 1, the code adds scale/5 of the range to the saved size, capped at the maximum.
        // Otherwise it subtracts (1 − scale) of the range, floored at the minimum. With min 10,
        // max 60 and saved 30: scale 1.5 gives round(0.3·50+30)=45, scale 0.8 gives
        // round(30−0.2·50)=20, and exactly 1.0 leaves 30.
        int range = maxFontSize - minFontSize;
        int newFontSize;
        if (scaleValue > 1.0f) {
            newFontSize = Math.min(Math.round(scaleValue / 5.0f * range + fontSize), maxFontSize);
        } else {
            newFontSize = Math.max(Math.round(fontSize - (1.0f - scaleValue) * range), minFontSize);
        }
        // Applied only to state and the renderer here; nothing is persisted until saveFontSize
        // runs.
        presenter.state.fontSize = newFontSize;
        presenter.engine.getPageRenderer().setFontSize(newFontSize);
    }

    public void saveFontSize() {
        ReaderFragment fragment = (ReaderFragment) this.fragment;
        ReaderPresenter presenter = fragment.presenter;
        int fontSize = presenter.state.fontSize;
        presenter.userSettings.saveFontSize(fontSize);
        FontSizeSetting setting = new FontSizeSetting(fontSize, null);
        // Besides persisting, the saved size is pushed into presenter state as a FontSizeSetting.
        presenter.state.update(setting);
    }

    public void openBook(BookInfo book) {
        ReaderInterfaceFragment fragment = (ReaderInterfaceFragment) this.fragment;
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof ReaderHost) {
            fragment.presenter.userSettings.saveSuppressedLastReadBookOpen(true);
            ReaderActivity readerActivity = (ReaderActivity) (ReaderHost) activity;
            Intent intent = new Intent();
            // Only the book's id travels in the result.
            intent.putExtra("should_open_reader_with_book", book.id);
            readerActivity.finishWithResult(intent);
        }
    }

    public void scrollByDelta(float delta) {
        ReaderFragment fragment = (ReaderFragment) this.fragment;
        // In vertical text scroll mode, the delta is negated and scaled against 75% of the viewer
        // width; otherwise it is scaled against 75% of the height. For example, a delta of 150 on
        // a 1000-pixel-high viewer gives 150/750·100 = 20.
        if (fragment.bookViewer.getPageSwitchType() == PageSwitchType.VERTICAL_TEXT_SCROLL) {
            fragment.presenter.adjustBrightness((-delta / (fragment.bookViewer.getWidth() * 0.75f)) * 100f);
        } else {
            fragment.presenter.adjustBrightness((delta / (fragment.bookViewer.getHeight() * 0.75f)) * 100);
        }
    }

    public void clearPageTurnFlag() {
        ReaderFragment fragment = (ReaderFragment) this.fragment;
        ReaderPresenter presenter = fragment.presenter;
        presenter.state.pageTurnFlag = false;
    }

}
