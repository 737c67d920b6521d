/*
 * Passes ViewPager page changes to one of two fragments, picked by the type given to the
 * constructor. With type 0, the selected page goes to the library model as the selected tab. With
 * any other type, the reader interface fragment may change its bottom panel state. Scroll-state
 * and scroll-offset callbacks do nothing for either type.
 */
package com.zalratec.books.gui.fragments;

import unnamed.BookFormat;
import androidx.viewpager.widget.ViewPager;

public final class ReaderScrollListener implements ViewPager.OnPageChangeListener {
    public final int typeId;
    public final BaseBackPressSupportFragment fragment;

    public ReaderScrollListener(BaseBackPressSupportFragment fragment,
                                int typeId) {
        this.typeId = typeId;
        this.fragment = fragment;
    }

    private void skipScrollState(int state) {}

    private void skipPageSelected(int page) {}

    private void skipPageScrolled(int position, float positionOffset) {}

    private void skipPageOffset(int position, float positionOffset) {}

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (typeId) {
            default: {
                break;
            }
        }
    }

    @Override
    public void onPageSelected(int page) {
        switch (typeId) {
            case 0: {
                LibraryFragment parentFrag = (LibraryFragment) fragment;
                parentFrag.presenter.libraryModel.onTabSelected(page);
                break;
            }
            default: {
                ReaderInterfaceFragment readerFrag = (ReaderInterfaceFragment) fragment;

                // Acts only when the page flip mode is 2, page index 1 was selected and the book
                // is not a PDF. The state resolved from 5 and 6 is applied to the bottom panel
                // only when it is non-zero.
                boolean isHorizontalTextFlow = readerFrag.presenter.viewState.pageFlipMode == 2;
                if (isHorizontalTextFlow && page == 1 && readerFrag.bookFormat != BookFormat.PDF) {
                    int modeChanged = readerFrag.resolveInteractionState(5, 6);
                    if (modeChanged != 0) {
                        readerFrag.bottomPanel.setState(modeChanged, true);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        switch (typeId) {
            default: {
                break;
            }
        }
    }
}
