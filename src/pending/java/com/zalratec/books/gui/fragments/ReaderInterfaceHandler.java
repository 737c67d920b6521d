/*
 * Serves two roles chosen by the kind passed in. Kind 0 applies the reader slider's value to
 * whichever setting it controls; any other kind toggles the mark on a book. onPageReady shows the
 * page info and toolbar when a book and context exist, and hides the search panel otherwise. Mark
 * changes subscribe on the io scheduler, deliver on the main thread, and are kept in the
 * presenter's disposables.
 */
package com.zalratec.books.gui.fragments;

import androidx.fragment.app.FragmentActivity;

import com.zalratec.books.mvp.presenters.ReaderPresenter;

import unnamed.BackPressHandler;
import unnamed.BookInfo;
import unnamed.BoundsPair;
import unnamed.DisposableBag;
import unnamed.FontSizeSetting;
import unnamed.ReaderConsumer;
import unnamed.ResultConsumer;
import unnamed.SchedulerHolder;
import unnamed.SchedulerHolder2;
import unnamed.SearchQueryListener;
import unnamed.SettingType;
import unnamed.ShelfObservableChain;
import unnamed.SliderLayoutInfo;
import unnamed.TaskScheduler;
import unnamed.VerticalSliderHandler;

public final class ReaderInterfaceHandler implements SearchQueryListener, BackPressHandler {

    /**
     * Selects the onEvent branch: 0 for slider events, any other value for mark toggling;
     * onPageReady does not read it.
     */
    public final int kind;
    public final ReaderInterfaceFragment fragment;

    public ReaderInterfaceHandler(ReaderInterfaceFragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    @Override
    public void onPageReady() {
        final ReaderInterfaceFragment fragment = this.fragment;
        BookInfo book = fragment.presenter
                .getCurrentBook();
        // With no book or a detached fragment, the search panel is hidden and the page info and
        // toolbar are left as they were.
        if (book == null || fragment.getContext() == null) {
            fragment.searchPanel.hide();
            return;
        }
        fragment.setPageInfoVisible(true);
        fragment.setToolbarVisible(true);
    }

    @Override
    public void onEvent(Object param) {
        switch (kind) {
            case 0: {
                // The BoundsPair itself is not read further; the event only triggers reading the
                // slider.
                BoundsPair boundsPair = (BoundsPair) param;
                ReaderInterfaceFragment ux = fragment;
                FragmentActivity activity = ux.getActivity();
                if (activity instanceof VerticalSliderHandler) {
                    float progress = ux.slider.getProgressValue();
                    // For brightness, a negative raw value replaces the progress value, so it
                    // reaches the presenter and sliderInfo as a negative number.
                    if (ux.slider.getValueType() == SettingType.BRIGHTNESS && ux.slider.getRawValue() < 0) {
                        progress = ux.slider.getRawValue();
                    }

                    ReaderPresenter presenter = ux.presenter;
                    SliderLayoutInfo rpState = presenter.state.sliderInfo;
                    if (rpState != null) {
                        rpState.progress = progress;
                    }
                    FragmentActivity sliderContext = ux.getActivity();
                    SettingType readerSettingType = ux.slider.getValueType();
                    // Truncated toward zero, so a progress of 14.8 becomes 14.
                    int value = (int) progress;
                    int maxValue = ux.slider.getMax();
                    if (sliderContext instanceof VerticalSliderHandler) {
                        // Dispatch is by ordinal: 1 sets font size, 2 brightness, 3 interline
                        // height, 4 page margin; ordinal 0 and any others do nothing.
                        switch (readerSettingType.ordinal()) {
                            case 1: {
                                VerticalSliderHandler contextAsReader = (VerticalSliderHandler) sliderContext;
                                // The renderer, persisted value and state are all updated in one
                                // step, unlike the scale path in ReaderFragmentCallbacks, which
                                // saves separately.
                                presenter.engine.getPageRenderer().setFontSize(value);
                                presenter.userSettings.saveFontSize(value);
                                FontSizeSetting setting = new FontSizeSetting(value, null);
                                presenter.state.update(setting);
                                break;
                            }
                            case 2: {
                                // Brightness also receives the slider maximum, so the value
                                // arrives together with its scale.
                                presenter.setScreenBrightness(sliderContext, value, maxValue, null);
                                break;
                            }
                            case 3: {
                                VerticalSliderHandler contextAsReader = (VerticalSliderHandler) sliderContext;
                                presenter.setInterlineHeight(contextAsReader, value, null);
                                break;
                            }
                            case 4: {
                                presenter.setPageMargin(sliderContext, value, null);
                                break;
                            }
                        }
                    }
                }
                break;
            }
            default: {
                BookInfo currentBook = (BookInfo) param;
                // Uses the presenter of the interface fragment's readerFragment, not the interface
                // fragment's own presenter.
                ReaderPresenter presenter = this.fragment.readerFragment.presenter;
                boolean marked = currentBook.isMarked();
                DisposableBag disposables = presenter.disposables;
                // The choice comes from isMarked at event time: a marked book has its mark
                // removed, any other gets one added.
                if (marked) {
                    ShelfObservableChain source = presenter.bookInteractor.removeMark(currentBook)
                            .subscribeOn(SchedulerHolder.io);
                    TaskScheduler scheduler = SchedulerHolder2.mainThread();
                    // The resulting subscription is added to the presenter's bag, tying its
                    // lifetime to that bag; both directions share ReaderConsumer(21) as the error
                    // consumer.
                    disposables.add(new ShelfObservableChain(source, scheduler, 0)
                            .subscribe(new ReaderConsumer(25), new ReaderConsumer(21)));
                } else {
                    ShelfObservableChain source = presenter.bookInteractor.addMark(currentBook)
                            .subscribeOn(SchedulerHolder.io);
                    TaskScheduler scheduler = SchedulerHolder2.mainThread();
                    disposables.add(new ShelfObservableChain(source, scheduler, 0)
                            .subscribe(new ResultConsumer(0), new ReaderConsumer(21)));
                }
                break;
            }
        }
    }
}
