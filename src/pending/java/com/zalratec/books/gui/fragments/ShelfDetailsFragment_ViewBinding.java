/*
 * Extends the base shelf-details binding with an edit-actions group, a select-all checkbox, a
 * decorator view and two action buttons on a ShelfDetailsFragment. The constructor binds the base
 * fields first. It then stores the three clickable views and attaches debouncing click listeners
 * that forward to the fragment's handler methods. unbind clears this class's fields and listeners
 * before handing over to the base unbind.
 */
package com.zalratec.books.gui.fragments;

import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.view.View;
import android.widget.CheckBox;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalratec.books.R;

public class ShelfDetailsFragment_ViewBinding extends BaseShelfDetailsFragment_ViewBinding {
  private ShelfDetailsFragment shelfDetailsFragment;

  /**
   * The clickable views are kept here only so unbind can remove their listeners.
   */
  private View selectAllView;

  private View deleteBooksView;

  private View removeBooksFromShelfView;

  @UiThread
  public ShelfDetailsFragment_ViewBinding(final ShelfDetailsFragment shelfDetailsFragment, View source) {
    super(shelfDetailsFragment, source);

    this.shelfDetailsFragment = shelfDetailsFragment;

    shelfDetailsFragment.groupEditActions = Utils.findRequiredViewAsType(source, R.id.groupEditActions, "field 'groupEditActions'", Group.class);

    // A single required lookup serves both the cbSelectAll field and its click handler, which is
    // why the description names both.
    View viewcbSelectAll = Utils.findRequiredView(source, R.id.cbSelectAll, "field 'cbSelectAll' and method 'onSelectAllClick'");

    // castView throws when the found view is not a CheckBox.
    shelfDetailsFragment.cbSelectAll = Utils.castView(viewcbSelectAll, R.id.cbSelectAll, "field 'cbSelectAll'", CheckBox.class);

    selectAllView = viewcbSelectAll;

    // DebouncingOnClickListener drops repeated clicks until it re-enables itself. The handler
    // receives the clicked view.
    viewcbSelectAll.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View view) {
        shelfDetailsFragment.onSelectAllClick(view);
      }
    });

    shelfDetailsFragment.vSelectAllTopDecorator = Utils.findRequiredView(source, R.id.vSelectAllTopDecorator, "field 'vSelectAllTopDecorator'");

    View viewtvDeleteBooks = Utils.findRequiredView(source, R.id.tvDeleteBooks, "method 'onDeleteSelectedBookClicked'");

    deleteBooksView = viewtvDeleteBooks;

    viewtvDeleteBooks.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View view) {
        // This handler and the remove handler below take no arguments, so the clicked view is not
        // passed on.
        shelfDetailsFragment.onDeleteSelectedBookClicked();
      }
    });

    View view2tvRemoveBooksFromShelf = Utils.findRequiredView(source, R.id.tvRemoveBooksFromShelf, "method 'onRemoveSelectedBooksFromShelfClick'");

    removeBooksFromShelfView = view2tvRemoveBooksFromShelf;

    view2tvRemoveBooksFromShelf.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View view) {
        shelfDetailsFragment.onRemoveSelectedBooksFromShelfClick();
      }
    });
  }

  /**
   * Throws when called twice. Listeners are set to null before the views are dropped, and
   * super.unbind runs last so the base fields are cleared as well.
   */
  @Override
  public void unbind() {
    ShelfDetailsFragment shelfDetailsFragment = this.shelfDetailsFragment;
    if (shelfDetailsFragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.shelfDetailsFragment = null;

    shelfDetailsFragment.groupEditActions = null;
    shelfDetailsFragment.cbSelectAll = null;
    shelfDetailsFragment.vSelectAllTopDecorator = null;

    selectAllView.setOnClickListener(null);
    selectAllView = null;

    deleteBooksView.setOnClickListener(null);
    deleteBooksView = null;

    removeBooksFromShelfView.setOnClickListener(null);
    removeBooksFromShelfView = null;

    super.unbind();
  }
}
