package com.zalratec.books.gui.fragments;

import android.view.MotionEvent;
import android.view.View;

import com.zalratec.books.mvp.presenters.LibraryPresenter;

import com.zalratec.books.mvp.presenters.LibraryPresenterController;

public final class FragmentTouchListener implements View.OnTouchListener {
    public final BaseBackPressSupportFragment fragment;
    /**
     * Selects the handler: 0 is the book list, 1 is the library, 2 is the reader page, and any
     * other value is the reader interface.
     */
    public final int touchAction;
    
    public FragmentTouchListener(BaseBackPressSupportFragment fragment, int touchAction) {
        this.touchAction = touchAction;
        this.fragment = fragment;
    }

    @Override public final boolean onTouch(View v, MotionEvent event) {
        switch (touchAction) {
            case 0:
                BookListFragment bookListFragment = (BookListFragment) this.fragment;
                // On ACTION_DOWN this leaves search text input but returns false, so the touch still
                // reaches the view.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    LibraryPresenterController coordinator = bookListFragment.presenter.coordinator;
                    coordinator.getClass();
                    coordinator.onTouchedOutsideSearchEditText();
                    return false;
                }
                return false;
            case 1:
                LibraryFragment libraryFragment = (LibraryFragment) this.fragment;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    LibraryPresenter libraryPresenter = libraryFragment.presenter;
                    LibraryPresenterController libraryCoordinator = libraryPresenter.coordinator;
                    libraryCoordinator.getClass();
                    libraryCoordinator.onTouchedOutsideSearchEditText();
                    return false;
                }
                return false;
            case 2:
                ReaderFragment readerFragment = (ReaderFragment) this.fragment;
                ReaderState touchMode = readerFragment.presenter.readerController.getCurrentState();
                // Only with the settings open is the touch consumed; it resets the page touch
                // listener and the page margins.
                if (touchMode == ReaderState.SETTINGS) {
                    readerFragment.pageTouchListener.onTouchDown();
                    readerFragment.presenter.resetPageMargins();
                    return true;
                }
                return false;
            default:
                ReaderInterfaceFragment interfaceFragment = (ReaderInterfaceFragment) this.fragment;
                // Only the vertical slider intercepts touches; otherwise every event passes through.
                if (interfaceFragment.presenter.readerController.getCurrentState() == ReaderState.VERTICAL_SLIDER) {
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        // Нажатие
                        return true;
                    }
                    // Events other than down and up, such as move or cancel, are not consumed.
                    if (action != MotionEvent.ACTION_UP) {
                        return false;
                    }
                    // Поднятие
                    // The replay of this tap to the interface's content view is left out: that view
                    // exists nowhere in the sources (nor does kind 3's creator). The slider hides.
                    interfaceFragment.hideReaderSlider();
                    return true;
                }
                return false;
        }
    }
}
