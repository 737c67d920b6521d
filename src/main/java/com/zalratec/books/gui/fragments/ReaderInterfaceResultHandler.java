package com.zalratec.books.gui.fragments;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.zalratec.books.mvp.presenters.ReaderPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import com.zalratec.books.data.ICallbackResultListener;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.activities.IFullScreenSupportingActivity;
import com.zalratec.books.gui.activities.IReaderInterface;
import com.zalratec.books.gui.activities.ReaderActivity;
import com.zalratec.books.gui.views.verticalslider.VerticalSliderParams;
import com.zalratec.books.mvp.views.state.FontSizeChangeInfo;
import unnamed.SettingType;

/**
 * One class serves two callbacks. In onResult, kind 0 applies the value slider and any other kind
 * handles a returned BookInfo.
 */
public final class ReaderInterfaceResultHandler implements ICallbackResultListener {
    public final int kind;

    public final ReaderInterfaceFragment fragment;

    public ReaderInterfaceResultHandler(ReaderInterfaceFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    /**
     * The bars come back only while a book is open and the fragment still has a context. Otherwise
     * the reader activity finishes, as back does. Nothing in the sources calls this.
     */
    public void onClosed() {
        ReaderInterfaceFragment fragment = this.fragment;
        if (fragment.presenter.getCurrentBook() != null && fragment.getContext() != null) {
            // The top (status) bar and the bottom (navigation) bar of the host activity.
            ((IFullScreenSupportingActivity) fragment.getActivity()).setFullscreenMode(false);
            ((IFullScreenSupportingActivity) fragment.getActivity()).hideNavigationBar(false);
            return;
        }
        ((ReaderActivity) fragment.requireActivity()).finishWithResult(new Intent());
    }

    @Override
    public void onResult(Object value) {
        // Marked and unmarked books go to different interactor calls. Both run on the IO
        // scheduler, and their subscriptions are added to the presenter's container.
        if (kind != 0) {
            BookInfo book = (BookInfo) value;
            ReaderPresenter readerPresenter = fragment.presenter;
            CompositeDisposable disposableContainer = readerPresenter.disposables;
            if (book.isFinished()) {
                disposableContainer.add(readerPresenter.finishedBooksShelfInteractor.addBookOnFinishedBooksShelf(book)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> { }, error -> { }));
            } else {
                disposableContainer.add(readerPresenter.finishedBooksShelfInteractor.takeOffFinishedShelfAndMarkAsUnfinishedBook(book)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> { }, error -> { }));
            }
        } else {
            ReaderInterfaceFragment readerInterfaceFragment = fragment;
            FragmentActivity activity = readerInterfaceFragment.getActivity();
            if (activity instanceof IReaderInterface) {
                float progressValue = readerInterfaceFragment.brightnessSlider.getProgressValue();
                // For brightness, a negative raw value replaces the progress value and reaches the
                // presenter unchanged.
                if (readerInterfaceFragment.brightnessSlider.getValueType() == SettingType.BRIGHTNESS && readerInterfaceFragment.brightnessSlider.getRawValue() < 0.0f) {
                    progressValue = readerInterfaceFragment.brightnessSlider.getRawValue();
                }
                ReaderPresenter presenter = readerInterfaceFragment.presenter;
                VerticalSliderParams sliderState = presenter.readerController.getCurrentVerticalSliderParams();
                // The shared slider state is updated only when one exists.
                if (sliderState != null) {
                    sliderState.progressValue = progressValue;
                }
                FragmentActivity currentActivity = readerInterfaceFragment.getActivity();
                SettingType valueType = readerInterfaceFragment.brightnessSlider.getValueType();
                // The value is rounded as the slider shows it, so 14.7 becomes 15.
                int sliderValue = Math.round(progressValue);
                int max = readerInterfaceFragment.brightnessSlider.getMax();
                if (currentActivity instanceof IReaderInterface) {
                    // This mapping follows SettingType's declaration order: 1 is font size, 2
                    // brightness, 3 line spacing and 4 margins. Reordering the constants changes
                    // it, and other ordinals are ignored. The null passed here is where the
                    // settings tab passes a slider id.
                    int ordinal = valueType.ordinal();
                    if (ordinal == 1) {
                        // Font size is applied to the engine, then saved in the settings, then
                        // dispatched as an event.
                        presenter.bookManager.getReaderEngineManager().updateFontSize(sliderValue);
                        presenter.userSettings.saveFontSize(sliderValue);
                        FontSizeChangeInfo fontSizeEvent = new FontSizeChangeInfo(sliderValue, (Integer) null);
                        presenter.readerController.publishUiChangeInfo(fontSizeEvent);
                    } else if (ordinal == 2) {
                        presenter.applyBrightness(currentActivity, sliderValue, max, (Integer) null);
                    } else if (ordinal == 3) {
                        presenter.setInterlineHeight((IReaderInterface) currentActivity, sliderValue, (Integer) null);
                    } else if (ordinal == 4) {
                        presenter.applyPageMargins(currentActivity, sliderValue, (Integer) null);
                    }
                }
            }
        }
    }
}
