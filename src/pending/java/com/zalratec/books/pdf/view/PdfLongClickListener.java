/*
 * Reacts to a long press on a vertical slider in the PDF reader settings fragment. When the host
 * activity is a VerticalSliderHandler, it saves the slider's layout in the presenter state,
 * switches the dragging mode and passes the slider to the activity.
 */
package com.zalratec.books.pdf.view;

import android.view.View;

import com.zalratec.books.gui.views.verticalslider.VerticalSlider;
import com.zalratec.books.mvp.presenters.ReaderPresenter;

import unnamed.SliderLayoutInfo;
import unnamed.VerticalSliderHandler;

public final class PdfLongClickListener implements View.OnLongClickListener {

    private final ReaderSettingsTabFragmentPdf fragment;

    public PdfLongClickListener(ReaderSettingsTabFragmentPdf fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        ReaderSettingsTabFragmentPdf fragment = this.fragment;
        fragment.getClass();
        if ((v instanceof VerticalSlider) && (fragment.getActivity() instanceof VerticalSliderHandler)) {
            ReaderPresenter presenter = fragment.presenter;
            VerticalSliderHandler sliderHandler = (VerticalSliderHandler) fragment.getActivity();
            VerticalSlider slider = (VerticalSlider) v;
            // Layout info is captured before the activity attaches the slider, so the presenter
            // state holds the slider's placement before the handover.
            presenter.state.sliderLayout = new SliderLayoutInfo(slider);
            presenter.state.draggingMode = 3;
            sliderHandler.attachSlider(slider);
            // Returning true consumes the long press; the false below lets other long-click
            // handling run for views that are not sliders.
            return true;
        }
        return false;
    }
}
