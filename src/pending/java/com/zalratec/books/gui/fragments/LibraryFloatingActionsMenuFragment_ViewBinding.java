/*
 * Connects a LibraryFloatingActionsMenuFragment to the views under a root view. The constructor
 * finds each required view by id, stores some of them in target fields, and gives each clickable
 * view a debounced listener that calls a handler on the target. Three views share
 * onCreateShelfClicked and three share onLinkFolderToShelfClicked, so an icon, a header and a text
 * all do the same action. Private fields keep every clickable view so that unbind can remove its
 * listener even when the target has no field for it. unbind clears the target's fields and all
 * listeners, and it can succeed only once.
 */
package com.zalratec.books.gui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalratec.books.R;
import com.zalratec.books.gui.views.ExtendActionsEditText;

public class LibraryFloatingActionsMenuFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then treats any later unbind call as an error.
   */
  private LibraryFloatingActionsMenuFragment target;

  /**
   * This and the following private view fields exist only so unbind can detach click listeners.
   */
  private View tvCreateShelf;

  private View tvAddLocalBook;

  private View imgCancelInputShelfName;

  private View ivCreateNewShelf;

  private View tvCreateNewShelfHeader;

  private View tvCreateNewShelfText;

  private View ivLinkFolderToShelf;

  private View tvLinkFolderToShelfHeader;

  private View tvLinkFolderToShelfText;

  private View vFloatingActionsShade;

  @UiThread
  public LibraryFloatingActionsMenuFragment_ViewBinding(
      final LibraryFloatingActionsMenuFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, citing the given description, when source has no view with
    // this id.
    target.fabBookListActionsMenu = Utils.findRequiredViewAsType(source, R.id.fabBookListOpenedMenuButton, "field 'fabBookListActionsMenu'", FloatingActionButton.class);
    // A scratch variable reused for each clickable view found below.
    View view;
    view = Utils.findRequiredView(source, R.id.tvCreateShelf, "field 'tvCreateShelf' and method 'onAddShelfClicked'");
    target.tvCreateShelf = view;
    // The same view is kept both in the target and here, so unbind can still reach it after
    // clearing the target.
    tvCreateShelf = view;
    // The debouncing listener filters rapid repeated clicks before calling the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddShelfClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAddLocalBook, "field 'tvAddLocalBook' and method 'onAddLocalBooksClicked'");
    target.tvAddLocalBook = view;
    tvAddLocalBook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddLocalBooksClicked();
      }
    });
    // These two views get no click listener. They are only exposed to the target.
    target.layoutFirstShelfCreate = Utils.findRequiredView(source, R.id.layout_first_shelf_create, "field 'layoutFirstShelfCreate'");
    target.groupNewShelfControls = Utils.findRequiredView(source, R.id.groupNewShelfControls, "field 'groupNewShelfControls'");
    view = Utils.findRequiredView(source, R.id.imgCancelInputShelfName, "field 'imgCancelInputShelfName' and method 'onCancelInputShelfNameClicked'");
    target.imgCancelInputShelfName = view;
    imgCancelInputShelfName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancelInputShelfNameClicked();
      }
    });
    // The field etShelfName is bound to the view with id etShelfTitle.
    target.etShelfName = Utils.findRequiredViewAsType(source, R.id.etShelfTitle, "field 'etShelfName'", ExtendActionsEditText.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.fragment_book_list_floating_actions_menu, "field 'constraintLayout'", ConstraintLayout.class);
    // The target has no field for this view. It is bound only for its click handler.
    view = Utils.findRequiredView(source, R.id.ivCreateNewShelf, "method 'onCreateShelfClicked'");
    ivCreateNewShelf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCreateShelfClicked();
      }
    });
    // The header also calls onCreateShelfClicked, so it acts the same as the icon above.
    view = Utils.findRequiredView(source, R.id.tvCreateNewShelfHeader, "method 'onCreateShelfClicked'");
    tvCreateNewShelfHeader = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCreateShelfClicked();
      }
    });
    // This is the third view that triggers onCreateShelfClicked.
    view = Utils.findRequiredView(source, R.id.tvCreateNewShelfText, "method 'onCreateShelfClicked'");
    tvCreateNewShelfText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCreateShelfClicked();
      }
    });
    // The icon, header and text below all call onLinkFolderToShelfClicked.
    view = Utils.findRequiredView(source, R.id.ivLinkFolderToShelf, "method 'onLinkFolderToShelfClicked'");
    ivLinkFolderToShelf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLinkFolderToShelfClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLinkFolderToShelfHeader, "method 'onLinkFolderToShelfClicked'");
    tvLinkFolderToShelfHeader = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLinkFolderToShelfClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLinkFolderToShelfText, "method 'onLinkFolderToShelfClicked'");
    tvLinkFolderToShelfText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLinkFolderToShelfClicked();
      }
    });
    // A click on the shade calls onShadeClicked.
    view = Utils.findRequiredView(source, R.id.vFloatingActionsShade, "method 'onShadeClicked'");
    vFloatingActionsShade = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShadeClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target to a local first, so the field can be cleared before its views are
    // released.
    LibraryFloatingActionsMenuFragment target = this.target;
    // A second unbind throws here, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view field in the target so the fragment keeps no view references after
    // unbinding.
    target.fabBookListActionsMenu = null;
    target.tvCreateShelf = null;
    target.tvAddLocalBook = null;
    target.layoutFirstShelfCreate = null;
    target.groupNewShelfControls = null;
    target.imgCancelInputShelfName = null;
    target.etShelfName = null;
    target.constraintLayout = null;

    // Listeners are removed through the private copies, which includes views the target never had
    // a field for.
    tvCreateShelf.setOnClickListener(null);
    tvCreateShelf = null;
    tvAddLocalBook.setOnClickListener(null);
    tvAddLocalBook = null;
    imgCancelInputShelfName.setOnClickListener(null);
    imgCancelInputShelfName = null;
    ivCreateNewShelf.setOnClickListener(null);
    ivCreateNewShelf = null;
    tvCreateNewShelfHeader.setOnClickListener(null);
    tvCreateNewShelfHeader = null;
    tvCreateNewShelfText.setOnClickListener(null);
    tvCreateNewShelfText = null;
    ivLinkFolderToShelf.setOnClickListener(null);
    ivLinkFolderToShelf = null;
    tvLinkFolderToShelfHeader.setOnClickListener(null);
    tvLinkFolderToShelfHeader = null;
    tvLinkFolderToShelfText.setOnClickListener(null);
    tvLinkFolderToShelfText = null;
    vFloatingActionsShade.setOnClickListener(null);
    vFloatingActionsShade = null;
  }
}
