/*
 * Touch handler shared by several fragments, where the action picks which fragment class the
 * stored fragment is cast to and how the event is handled. Actions 0 and 1 post a PendingAction
 * with code 15 to the shared BookListScreenPresenter on ACTION_DOWN and never consume the touch.
 * Action 2 cancels the reader's touch handling and clears the selection when the view mode is 2,
 * and consumes the event only then. Any other action turns an ACTION_UP into a replayed down/up
 * pair on the reader view when the touch mode is 1.
 */
package com.zalratec.books.gui.fragments;

import android.view.MotionEvent;
import android.view.View;

import unnamed.BitmapUtil;
import unnamed.BookListScreenPresenter;
import unnamed.PendingAction;

public final class BaseFragmentTouchListener implements View.OnTouchListener {
    public final int action;
    public final BaseBackPressSupportFragment fragment;

    public BaseFragmentTouchListener(BaseBackPressSupportFragment baseBackPressSupportFragment, int i) {
        this.action = i;
        this.fragment = baseBackPressSupportFragment;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean z = true;
        // The action given to the constructor must match the concrete fragment class, or the cast
        // in the chosen branch throws ClassCastException.
        switch (this.action) {
            case 0:
                BookListFragment bookListFragment = (BookListFragment) this.fragment;
                bookListFragment.getClass();
                if (motionEvent.getAction() == 0) {
                    bookListFragment.presenter.getClass();
                    BookListScreenPresenter screenPresenter = BitmapUtil.getInstance();
                    screenPresenter.postUiTask(new PendingAction(screenPresenter, 15));
                }
                // Returning false leaves the touch to the view's normal handling even after the
                // task is posted.
                return false;
            case 1:
                LibraryFragment libraryFragment = (LibraryFragment) this.fragment;
                libraryFragment.getClass();
                if (motionEvent.getAction() == 0) {
                    libraryFragment.presenter.getClass();
                    BookListScreenPresenter screenPresenter2 = BitmapUtil.getInstance();
                    screenPresenter2.postUiTask(new PendingAction(screenPresenter2, 15));
                }
                return false;
            case 2:
                ReaderFragment readerFragment = (ReaderFragment) this.fragment;
                // When the view mode is 2, the touch is swallowed: pending touch handling is
                // cancelled and the selection is reset before true is returned.
                if (readerFragment.presenter.readerState.viewMode == 2) {
                    readerFragment.touchHandler.cancel();
                    readerFragment.presenter.resetSelection();
                } else {
                    z = false;
                }
                return z;
            default:
                ReaderInterfaceFragment readerInterfaceFragment = (ReaderInterfaceFragment) this.fragment;
                if (readerInterfaceFragment.presenter.readerState.touchMode == 1) {
                    int action = motionEvent.getAction();
                    // ACTION_DOWN (0) keeps z true and is consumed without dispatch, so later
                    // events of the gesture keep coming to this listener. Moves and other actions
                    // return false.
                    if (action != 0) {
                        if (action != 1) {
                            z = false;
                        } else {
                            // The same event object is sent to readerView twice, first relabelled
                            // as a down and then set back to an up, so the reader view sees a
                            // complete tap. onTouchComplete runs after both dispatches.
                            motionEvent.setAction(0);
                            readerInterfaceFragment.readerView.dispatchTouchEvent(motionEvent);
                            motionEvent.setAction(1);
                            readerInterfaceFragment.readerView.dispatchTouchEvent(motionEvent);
                            readerInterfaceFragment.onTouchComplete();
                        }
                    }
                    return z;
                }
                return false;
        }
    }
}
