/*
 * One PresenterField subclass serves five presenter slots across four activities, picked by
 * presenterIndex: 0 is AboutBookActivity, 1 is ImageViewerActivity, 2 and 3 are the two presenters
 * of MainActivity, and any other index is ReaderActivity. bind casts the delegate and stores the
 * presenter in that slot. providePresenter creates a fresh presenter of the matching type. Both
 * switches use the same index mapping, so an index and delegate that don't match fail with
 * ClassCastException.
 */
package com.zalratec.books.gui.activities;

import com.zalratec.books.mvp.presenters.AboutBookScreenRootPresenter;
import com.zalratec.books.mvp.presenters.AppInitializerPresenter;
import com.zalratec.books.mvp.presenters.ImageViewerPresenter;
import com.zalratec.books.mvp.presenters.MainPresenter;
import com.zalratec.books.mvp.presenters.ReaderPresenter;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public final class ActivityPresenterField extends PresenterField<Object> {
    /**
     * Chooses both the target activity and which of its presenter fields is used, in bind and in
     * providePresenter alike.
     */
    public final int presenterIndex;

    public ActivityPresenterField(int presenterIndex, Class presenterClass, String tag, String presenterId) {
        // The superclass takes tag, presenterId and class in that order, which differs from this
        // constructor's parameter order.
        super(tag, presenterId, presenterClass);
        this.presenterIndex = presenterIndex;
    }

    @Override
    public void bind(Object delegate, MvpPresenter presenter) {
        switch (this.presenterIndex) {
            case 0:
                ((AboutBookActivity) delegate).presenter = (AboutBookScreenRootPresenter) presenter;
                return;
            case 1:
                ((ImageViewerActivity) delegate).presenter = (ImageViewerPresenter) presenter;
                return;
            case 2:
                ((MainActivity) delegate).appInitializerPresenter = (AppInitializerPresenter) presenter;
                return;
            case 3:
                ((MainActivity) delegate).presenter = (MainPresenter) presenter;
                return;
            // Every index outside 0 to 3 lands here, so it is treated as the reader slot.
            default:
                ((ReaderActivity) delegate).presenter = (ReaderPresenter) presenter;
                return;
        }
    }

    @Override
    public MvpPresenter providePresenter(Object delegate) {
        // Must mirror the index mapping in bind, or the presenter created here gets cast to the
        // wrong type when it is bound.
        switch (this.presenterIndex) {
            case 0: {
                // The cast throws ClassCastException when the delegate is not the activity this
                // index belongs to, before any presenter is created.
                AboutBookActivity activity = (AboutBookActivity) delegate;
                return new AboutBookScreenRootPresenter();
            }
            case 1: {
                ImageViewerActivity activity = (ImageViewerActivity) delegate;
                return new ImageViewerPresenter();
            }
            case 2: {
                MainActivity activity = (MainActivity) delegate;
                return new AppInitializerPresenter();
            }
            case 3: {
                MainActivity activity = (MainActivity) delegate;
                return new MainPresenter();
            }
            default: {
                ReaderActivity activity = (ReaderActivity) delegate;
                return new ReaderPresenter();
            }
        }
    }
}
