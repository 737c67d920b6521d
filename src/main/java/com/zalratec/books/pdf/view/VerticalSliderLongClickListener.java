package com.zalratec.books.pdf.view;

import android.view.View;

import com.zalratec.books.gui.views.verticalslider.VerticalSlider;
import com.zalratec.books.mvp.presenters.ReaderPresenter;

import com.zalratec.books.gui.activities.IReaderInterface;
import com.zalratec.books.gui.fragments.ReaderState;
import com.zalratec.books.gui.views.verticalslider.VerticalSliderParams;

/**
 * Long-pressing a vertical slider switches the reader into slider touch mode and hands the slider
 * to the activity.
 */
public final class VerticalSliderLongClickListener
        implements View.OnLongClickListener
{
    public final ReaderSettingsTabFragmentPdf fragment;

    public VerticalSliderLongClickListener(ReaderSettingsTabFragmentPdf fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View view)
    {
        // Returning false leaves the long press to default handling. This happens for non-slider
        // views and for hosts without IReaderInterface.
        if (!(view instanceof VerticalSlider))
            return false;
        if (fragment.getActivity() instanceof IReaderInterface)
        {
            ReaderPresenter presenter = fragment.presenter;
            IReaderInterface activity = (IReaderInterface) fragment.getActivity();
            VerticalSlider slider = (VerticalSlider) view;
            // The slider snapshot and the slider state are set before the activity callback runs.
            presenter.readerController.setCurrentVerticalSliderParams(new VerticalSliderParams(slider));
            presenter.readerController.setCurrentState(ReaderState.VERTICAL_SLIDER);
            activity.onSliderLongTap(slider);
            return true;
        }
        return false;
    }
}
