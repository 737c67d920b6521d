/*
 * Fills eight view fields of a ReaderFragmentCommon from a source view by resource id, and later
 * sets them back to null. The constructor must run on the UI thread before the fields are used;
 * unbind may then be called once, after which the fragment holds no references to these views.
 */
package com.zalratec.books.gui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalratec.books.R;
import com.zalratec.books.gui.views.PageInfoView;
import com.zalratec.books.gui.views.reader.BookViewer;

public class ReaderFragmentCommon_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  private ReaderFragmentCommon target;

  @UiThread
  public ReaderFragmentCommon_ViewBinding(ReaderFragmentCommon target, View source) {
    this.target = target;

    // Each lookup requires the id to exist under source and, where a class is given, to be of that
    // class; the quoted text names the field in the error.
    target.readerContainer = Utils.findRequiredViewAsType(source, R.id.readerContainer, "field 'readerContainer'", ViewGroup.class);
    target.bookViewer = Utils.findRequiredViewAsType(source, R.id.bookViewer, "field 'bookViewer'", BookViewer.class);
    target.tvPageInfo = Utils.findRequiredViewAsType(source, R.id.tvPageInfo, "field 'tvPageInfo'", PageInfoView.class);
    // Untyped lookups keep the field as a plain View.
    target.vGradientBottomBorder = Utils.findRequiredView(source, R.id.vGradientBottomBorder, "field 'vGradientBottomBorder'");
    target.vGradientTopBorder = Utils.findRequiredView(source, R.id.vGradientTopBorder, "field 'vGradientTopBorder'");
    target.tvFootNote = Utils.findRequiredViewAsType(source, R.id.tvFootNote, "field 'tvFootNote'", TextView.class);
    target.tvBackToLink = Utils.findRequiredViewAsType(source, R.id.tvBackToLink, "field 'tvBackToLink'", TextView.class);
    target.scrFootNote = Utils.findRequiredView(source, R.id.scrFootNote, "field 'scrFootNote'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ReaderFragmentCommon target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be collected after the fragment's view is gone.
    target.readerContainer = null;
    target.bookViewer = null;
    target.tvPageInfo = null;
    target.vGradientBottomBorder = null;
    target.vGradientTopBorder = null;
    target.tvFootNote = null;
    target.tvBackToLink = null;
    target.scrFootNote = null;
  }
}
