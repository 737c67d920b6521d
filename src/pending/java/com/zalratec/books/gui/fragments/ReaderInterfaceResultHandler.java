package com.zalratec.books.gui.fragments;

import androidx.fragment.app.FragmentActivity;

import com.zalratec.books.mvp.presenters.ReaderPresenter;

import unnamed.ActionConsumer;
import unnamed.BookInfo;
import unnamed.CloseCallback;
import io.reactivex.disposables.CompositeDisposable;
import unnamed.FontSizeEvent;
import unnamed.IoScheduler;
import unnamed.MappedSingle;
import unnamed.NoOpConsumer;
import unnamed.ReaderActivityCallbacks;
import unnamed.ResultCallback;
import unnamed.Scheduler;
import unnamed.SchedulerProvider;
import com.zalratec.books.gui.views.verticalslider.VerticalSliderParams;
import unnamed.SliderValueType;

/**
 * One class serves two callbacks. In onResult, kind 0 applies the value slider and any other kind
 * handles a returned BookInfo.
 */
public final class ReaderInterfaceResultHandler implements ResultCallback, CloseCallback {
    public final int kind;

    public final ReaderInterfaceFragment fragment;

    public ReaderInterfaceResultHandler(ReaderInterfaceFragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    /**
     * The bars come back only while a book is open and the fragment still has a context. Otherwise
     * the reader screen is left through the router.
     */
    @Override
    public void onClosed() {
        ReaderInterfaceFragment fragment = this.fragment;
        if (fragment.presenter.getCurrentBook() != null && fragment.getContext() != null) {
            fragment.setTopBarVisible(true);
            fragment.setBottomBarVisible(true);
            return;
        }
        fragment.router.exit();
    }

    @Override
    public void onResult(Object obj) {
        // Marked and unmarked books go to different interactor calls. Both run on the IO
        // scheduler, and their subscriptions are added to the presenter's container.
        if (kind != 0) {
            BookInfo book = (BookInfo) obj;
            ReaderPresenter readerPresenter = fragment.readerHost.presenter;
            CompositeDisposable disposableContainer = readerPresenter.disposables;
            if (book.isMarked()) {
                MappedSingle source = readerPresenter.bookInteractor.handleMarked(book).subscribeOn(IoScheduler.DEFAULT);
                Scheduler scheduler = SchedulerProvider.getScheduler();
                disposableContainer.add(new MappedSingle(source, 2, scheduler).subscribe(new NoOpConsumer(28), new NoOpConsumer(26)));
            } else {
                MappedSingle source = readerPresenter.bookInteractor.handleUnmarked(book).subscribeOn(IoScheduler.DEFAULT);
                Scheduler scheduler = SchedulerProvider.getScheduler();
                disposableContainer.add(new MappedSingle(source, 2, scheduler).subscribe(new ActionConsumer(1), new NoOpConsumer(26)));
            }
        } else {
            ReaderInterfaceFragment readerInterfaceFragment = fragment;
            FragmentActivity activity = readerInterfaceFragment.getActivity();
            if (activity instanceof ReaderActivityCallbacks) {
                float progressValue = readerInterfaceFragment.valueSlider.getProgressValue();
                // For brightness, a negative raw value replaces the progress value and reaches the
                // presenter unchanged.
                if (readerInterfaceFragment.valueSlider.getValueType() == SliderValueType.BRIGHTNESS && readerInterfaceFragment.valueSlider.getRawValue() < 0.0f) {
                    progressValue = readerInterfaceFragment.valueSlider.getRawValue();
                }
                ReaderPresenter presenter = readerInterfaceFragment.presenter;
                VerticalSliderParams sliderState = presenter.readerController.getCurrentVerticalSliderParams();
                // The shared slider state is updated only when one exists.
                if (sliderState != null) {
                    sliderState.progressValue = progressValue;
                }
                FragmentActivity currentActivity = readerInterfaceFragment.getActivity();
                SliderValueType valueType = readerInterfaceFragment.valueSlider.getValueType();
                // The fraction is truncated toward zero, so 14.7 becomes 14.
                int i = (int) progressValue;
                int max = readerInterfaceFragment.valueSlider.getMax();
                if (currentActivity instanceof ReaderActivityCallbacks) {
                    // This mapping follows SliderValueType's declaration order: 1 is font size, 2
                    // brightness, 3 line spacing and 4 margins. Reordering the constants changes
                    // it, and other ordinals are ignored. The null passed here is where the
                    // settings tab passes a slider id.
                    int ordinal = valueType.ordinal();
                    if (ordinal == 1) {
                        // Font size is applied to the engine, then stored under "font_size", then
                        // dispatched as an event.
                        presenter.readerEngine.getRenderSettings().setFontSize(i);
                        presenter.preferences.store.putInt(i, "font_size");
                        FontSizeEvent fontSizeEvent = new FontSizeEvent(i, (Integer) null);
                        presenter.readerController.publishUiChangeInfo(fontSizeEvent);
                    } else if (ordinal == 2) {
                        presenter.applyBrightness(currentActivity, i, max, (Integer) null);
                    } else if (ordinal == 3) {
                        presenter.setInterlineHeight((ReaderActivityCallbacks) currentActivity, i, (Integer) null);
                    } else if (ordinal == 4) {
                        presenter.applyPageMargins(currentActivity, i, (Integer) null);
                    }
                }
            }
        }
    }
}
