/*
 * Assigns the views of a reader layout to fields of a ReaderFragment, and clears those fields
 * again. The constructor looks up each id under the source view and stores the view in the
 * matching field. unbind nulls every field and drops the fragment reference, so it can succeed
 * only once per binding. Almost every lookup is required and fails at construction when the layout
 * lacks the view; two lookups are optional and may leave their field null.
 */
package com.zalratec.books.gui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalratec.books.R;
import com.zalratec.books.gui.views.ClickDetectRadioButton;
import com.zalratec.books.gui.views.ImageCheckableButton;
import com.zalratec.books.gui.views.PageInfoView;
import com.zalratec.books.gui.views.PageInfoViewExtended;
import com.zalratec.books.gui.views.reader.BookViewer;

public class ReaderFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind uses it as the marker that the bindings are
   * still live.
   */
  private ReaderFragment readerFragment;

  /**
   * Must run on the UI thread with a source that already holds the inflated layout. The quoted
   * field name in each call only labels the error when a lookup fails.
   */
  @UiThread
  public ReaderFragment_ViewBinding(ReaderFragment readerFragment, View source) {
    this.readerFragment = readerFragment;

    // A required lookup throws IllegalStateException when the id is missing under source. The
    // typed form also throws when the view found is not of the given class.
    readerFragment.readerContainer = Utils.findRequiredViewAsType(source, R.id.readerContainer, "field 'readerContainer'", ConstraintLayout.class);
    readerFragment.bookViewer = Utils.findRequiredViewAsType(source, R.id.bookViewer, "field 'bookViewer'", BookViewer.class);
    // The id tvPageInfo feeds the field readerPageInfo. Several ids below also differ from their
    // field names, so renaming either side means editing the matching line here.
    readerFragment.readerPageInfo = Utils.findRequiredViewAsType(source, R.id.tvPageInfo, "field 'readerPageInfo'", PageInfoViewExtended.class);
    // Untyped required lookups only check that the view exists, and the field receives it as a
    // plain View.
    readerFragment.vGradientBottomBorderBackground = Utils.findRequiredView(source, R.id.vGradientBottomBorderBackground, "field 'vGradientBottomBorderBackground'");
    // Plain findViewById returns null when the id is absent, so this field, like topPanelDivider,
    // can be null. Code using it has to check for that.
    readerFragment.vGradientTopBorderBackground = source.findViewById(R.id.vGradientTopBorderBackground);
    readerFragment.tvFootNoteTitle = Utils.findRequiredViewAsType(source, R.id.tvFootNoteTitle, "field 'tvFootNoteTitle'", TextView.class);
    readerFragment.tvFootNoteMessage = Utils.findRequiredViewAsType(source, R.id.tvFootNoteMessage, "field 'tvFootNoteMessage'", TextView.class);
    readerFragment.tvBackToLink = Utils.findRequiredViewAsType(source, R.id.tvBackToLink, "field 'tvBackToLink'", TextView.class);
    readerFragment.scrFootNote = Utils.findRequiredView(source, R.id.scrFootNote, "field 'scrFootNote'");
    readerFragment.vHeader = Utils.findRequiredView(source, R.id.vHeader, "field 'vHeader'");
    // The id bottomPanel is stored in bottomActionsMenu.
    readerFragment.bottomActionsMenu = Utils.findRequiredViewAsType(source, R.id.bottomPanel, "field 'bottomActionsMenu'", ConstraintLayout.class);
    // The five action buttons must all be ImageCheckableButton instances. Their ids (ibCopyText,
    // ibShareQuote, ibWriteComment) do not match the field names copyButton, shareButton and
    // writeCommentButton.
    readerFragment.copyButton = Utils.findRequiredViewAsType(source, R.id.ibCopyText, "field 'copyButton'", ImageCheckableButton.class);
    readerFragment.ibCopyFootnoteText = Utils.findRequiredViewAsType(source, R.id.ibCopyFootnoteText, "field 'ibCopyFootnoteText'", ImageCheckableButton.class);
    readerFragment.shareButton = Utils.findRequiredViewAsType(source, R.id.ibShareQuote, "field 'shareButton'", ImageCheckableButton.class);
    readerFragment.ibShareFootnote = Utils.findRequiredViewAsType(source, R.id.ibShareFootnote, "field 'ibShareFootnote'", ImageCheckableButton.class);
    readerFragment.writeCommentButton = Utils.findRequiredViewAsType(source, R.id.ibWriteComment, "field 'writeCommentButton'", ImageCheckableButton.class);
    readerFragment.clearQuoteComment = Utils.findRequiredViewAsType(source, R.id.ivClearQuoteComment, "field 'clearQuoteComment'", ImageView.class);
    readerFragment.etQuoteComment = Utils.findRequiredViewAsType(source, R.id.etQuoteComment, "field 'etQuoteComment'", EditText.class);
    readerFragment.doneButton = Utils.findRequiredView(source, R.id.doneButton, "field 'doneButton'");
    readerFragment.cancelButton = Utils.findRequiredView(source, R.id.cancelButton, "field 'cancelButton'");
    // The id header goes to etHeader untyped, so nothing here checks that it is an EditText.
    readerFragment.etHeader = Utils.findRequiredView(source, R.id.header, "field 'etHeader'");
    readerFragment.blueButtonLayout = Utils.findRequiredView(source, R.id.blueColorButtonLayout, "field 'blueButtonLayout'");
    readerFragment.purpleButtonLayout = Utils.findRequiredView(source, R.id.purpleColorButtonLayout, "field 'purpleButtonLayout'");
    readerFragment.yellowButtonLayout = Utils.findRequiredView(source, R.id.yellowColorButtonLayout, "field 'yellowButtonLayout'");
    // The three color buttons are typed as ClickDetectRadioButton, while their layout containers
    // above are bound as plain views.
    readerFragment.blueButton = Utils.findRequiredViewAsType(source, R.id.blueColorButton, "field 'blueButton'", ClickDetectRadioButton.class);
    readerFragment.purpleButton = Utils.findRequiredViewAsType(source, R.id.purpleColorButton, "field 'purpleButton'", ClickDetectRadioButton.class);
    readerFragment.yellowButton = Utils.findRequiredViewAsType(source, R.id.yellowColorButton, "field 'yellowButton'", ClickDetectRadioButton.class);
    readerFragment.searchResultNavigationPanel = Utils.findRequiredView(source, R.id.searchResultNavigationPanel, "field 'searchResultNavigationPanel'");
    // The id panelBackground is stored in navigatePanelBackground, and searchButton in
    // searchTextBottomPanelButton.
    readerFragment.navigatePanelBackground = Utils.findRequiredView(source, R.id.panelBackground, "field 'navigatePanelBackground'");
    readerFragment.searchTextBottomPanelButton = Utils.findRequiredView(source, R.id.searchButton, "field 'searchTextBottomPanelButton'");
    readerFragment.leftArrow = Utils.findRequiredViewAsType(source, R.id.leftArrow, "field 'leftArrow'", ImageView.class);
    readerFragment.rightArrow = Utils.findRequiredViewAsType(source, R.id.rightArrow, "field 'rightArrow'", ImageView.class);
    readerFragment.searchResultNumber = Utils.findRequiredViewAsType(source, R.id.searchResultNumber, "field 'searchResultNumber'", TextView.class);
    // The id lCommentPanel must be a ConstraintLayout for the comment panel field.
    readerFragment.commentPanel = Utils.findRequiredViewAsType(source, R.id.lCommentPanel, "field 'commentPanel'", ConstraintLayout.class);
    readerFragment.screenTouchEventCatcher = Utils.findRequiredViewAsType(source, R.id.screenTouchEventCatcher, "field 'screenTouchEventCatcher'", FrameLayout.class);
    readerFragment.tabLayoutPageInfoIndicator = Utils.findRequiredViewAsType(source, R.id.tabLayoutPageInfoIndicator, "field 'tabLayoutPageInfoIndicator'", TabLayout.class);
    // The id readProgressPageInfoView must be a PageInfoView, the base type here, unlike the
    // PageInfoViewExtended bound to readerPageInfo.
    readerFragment.readProgressPageInfo = Utils.findRequiredViewAsType(source, R.id.readProgressPageInfoView, "field 'readProgressPageInfo'", PageInfoView.class);
    readerFragment.readProgressPanel = Utils.findRequiredViewAsType(source, R.id.readProgressPanel, "field 'readProgressPanel'", ConstraintLayout.class);
    readerFragment.ivBookmarkIndicator = Utils.findRequiredViewAsType(source, R.id.ivBookmarkIndicator, "field 'ivBookmarkIndicator'", ImageView.class);
    readerFragment.addToStatisticIndicator = Utils.findRequiredView(source, R.id.addToStatisticIndicator, "field 'addToStatisticIndicator'");
    // Optional lookup; a null here does not stop construction.
    readerFragment.topPanelDivider = source.findViewById(R.id.vTopTabletDivider);
  }

  /**
   * Subclasses overriding unbind must call this version, which clears these fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    ReaderFragment readerFragment = this.readerFragment;
    // A second unbind finds the reference already null and throws instead of silently clearing
    // nothing.
    if (readerFragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // fragment even while clearing is under way.
    this.readerFragment = null;

    // Every field set in the constructor is nulled, including the two optional ones, so the
    // fragment keeps no views after unbind. No click listeners were set, so none need removing.
    readerFragment.readerContainer = null;
    readerFragment.bookViewer = null;
    readerFragment.readerPageInfo = null;
    readerFragment.vGradientBottomBorderBackground = null;
    readerFragment.vGradientTopBorderBackground = null;
    readerFragment.tvFootNoteTitle = null;
    readerFragment.tvFootNoteMessage = null;
    readerFragment.tvBackToLink = null;
    readerFragment.scrFootNote = null;
    readerFragment.vHeader = null;
    readerFragment.bottomActionsMenu = null;
    readerFragment.copyButton = null;
    readerFragment.ibCopyFootnoteText = null;
    readerFragment.shareButton = null;
    readerFragment.ibShareFootnote = null;
    readerFragment.writeCommentButton = null;
    readerFragment.clearQuoteComment = null;
    readerFragment.etQuoteComment = null;
    readerFragment.doneButton = null;
    readerFragment.cancelButton = null;
    readerFragment.etHeader = null;
    readerFragment.blueButtonLayout = null;
    readerFragment.purpleButtonLayout = null;
    readerFragment.yellowButtonLayout = null;
    readerFragment.blueButton = null;
    readerFragment.purpleButton = null;
    readerFragment.yellowButton = null;
    readerFragment.searchResultNavigationPanel = null;
    readerFragment.navigatePanelBackground = null;
    readerFragment.searchTextBottomPanelButton = null;
    readerFragment.leftArrow = null;
    readerFragment.rightArrow = null;
    readerFragment.searchResultNumber = null;
    readerFragment.commentPanel = null;
    readerFragment.screenTouchEventCatcher = null;
    readerFragment.tabLayoutPageInfoIndicator = null;
    readerFragment.readProgressPageInfo = null;
    readerFragment.readProgressPanel = null;
    readerFragment.ivBookmarkIndicator = null;
    readerFragment.addToStatisticIndicator = null;
    readerFragment.topPanelDivider = null;
  }
}
