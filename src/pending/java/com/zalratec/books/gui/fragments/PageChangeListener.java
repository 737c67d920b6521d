/*
 * Receives page-scroll events from a pager and routes only scroll-state changes, by actionId. With
 * actionId 0 the fragment must be a LibraryFragment, and every new state is forwarded to the main
 * activity callbacks' onViewModeChanged. Any other id expects a ReaderInterfaceFragment and may
 * switch its tab pager. The drag and fling helpers, onPageSelected and onPageScrolled have empty
 * bodies.
 */
package com.zalratec.books.gui.fragments;

import unnamed.BitmapUtil;
import unnamed.BookFormat;
import unnamed.MainActivityCallbacks;
import unnamed.PageScrollListener;

public final class PageChangeListener implements PageScrollListener {
    public final BaseBackPressSupportFragment fragment;
    public final int actionId;

    public PageChangeListener(BaseBackPressSupportFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    private final void onDragStart(int action) {
    }

    private final void onDragEnd(int action) {
    }

    private final void onDragMove(int action, float v) {
    }

    private final void onFlingMove(int action, float v) {
    }

    @Override
    public final void onPageSelected(int position) {
        int actionId = this.actionId;
    }

    @Override
    public final void onScrollStateChanged(int state) {
        BaseBackPressSupportFragment fragment = this.fragment;
        switch (actionId) {
            case 0:
                ((LibraryFragment) fragment).presenter.getClass();
                MainActivityCallbacks callbacks = BitmapUtil.getCallbacks();
                callbacks.onViewModeChanged(state);
                break;
            default:
                ReaderInterfaceFragment interfaceFragment = (ReaderInterfaceFragment) fragment;
                int currentMode = interfaceFragment.presenter.state.panelState;
                // A tab switch needs all three conditions: panelState is 2, the new scroll state
                // is 1, and the book format is not PDF.
                if (currentMode == 2) {
                    boolean isPageChange = state == 1;
                    boolean isNotPdfPosition = interfaceFragment.bookFormat != BookFormat.PDF;
                    if (isPageChange && isNotPdfPosition) {
                        // findTabIndex is given tab ids 5 and 6. A result of 0 means no switch, so
                        // this path never selects the first tab.
                        int i = interfaceFragment.findTabIndex(5, 6);
                        if ((i != 0)) {
                            interfaceFragment.tabPager.selectTab(i, true);
                        }
                    }
                }
        }
    }

    @Override
    public final void onPageScrolled(int position, float v) {
        int actionId = this.actionId;
    }
}
