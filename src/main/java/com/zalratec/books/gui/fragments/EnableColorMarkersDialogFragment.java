/*
 * Builds a dialog from the color marker layout on a transparent floating-window theme and wires
 * its agree and cancel buttons to ColorMarkersClickListener. It is attached to a ReaderPresenter
 * as a reader view but ignores every updateUi() event.
 */
package com.zalratec.books.gui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.zalratec.books.R;
import com.zalratec.books.mvp.presenters.ReaderPresenter;
import com.zalratec.books.mvp.views.IReaderMvpView;
import com.zalratec.books.mvp.views.state.UiChangeInfo;

import moxy.MvpAppCompatDialogFragment;
import moxy.presenter.InjectPresenter;

public class EnableColorMarkersDialogFragment extends MvpAppCompatDialogFragment implements IReaderMvpView
{
  @InjectPresenter(tag = "ReaderPresenter")
  ReaderPresenter presenter;

  /**
   * Left empty, so changes pushed by the presenter have no effect on this dialog.
   */
  @Override
  public void updateUi(UiChangeInfo event)
  {
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    Dialog dialog = new Dialog(getContext(), R.style.TransparentFloatWindowBackgroundTheme);

    dialog.setContentView(R.layout.fragment_color_marker_dialog);

    // The layout must contain both button ids, or findViewById returns null and setting the
    // listener throws.
    View tvAgreeButton = dialog.findViewById(R.id.tvAgreeButton);

    // One listener class serves both buttons, and the second argument tells them apart: 0 for
    // agree and 1 for cancel.
    tvAgreeButton.setOnClickListener(new ColorMarkersClickListener(this, 0));

    View tvCancelButton = dialog.findViewById(R.id.tvCancelButton);

    tvCancelButton.setOnClickListener(new ColorMarkersClickListener(this, 1));

    return dialog;
  }
}
