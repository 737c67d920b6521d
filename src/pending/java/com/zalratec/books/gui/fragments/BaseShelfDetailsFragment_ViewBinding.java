/*
 * Binds the view fields of a BaseShelfDetailsFragment to views found by id under a given root
 * view, and clears them again later. The constructor looks up each required view, checks its type
 * where the field is typed, and keeps the fragment. unbind then runs once to null those same
 * fields and drop the fragment reference.
 */
package com.zalratec.books.gui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalratec.books.R;

public class BaseShelfDetailsFragment_ViewBinding implements Unbinder {
  private BaseShelfDetailsFragment fragment;

  @UiThread
  public BaseShelfDetailsFragment_ViewBinding(BaseShelfDetailsFragment fragment, View source) {
    this.fragment = fragment;

    // findRequiredViewAsType throws with the field name when the id is missing or the view has a
    // different type, so a layout mismatch shows up at bind time, not as a null later.
    fragment.edShelfName = Utils.findRequiredViewAsType(source, R.id.edShelfName, "field 'edShelfName'", EditText.class);
    fragment.tvBooksCountTitle = Utils.findRequiredViewAsType(source, R.id.tvBooksCountTitle, "field 'tvBooksCountTitle'", TextView.class);
    fragment.tvBooksCount = Utils.findRequiredViewAsType(source, R.id.tvBooksCount, "field 'tvBooksCount'", TextView.class);
    fragment.rvShelfBooks = Utils.findRequiredViewAsType(source, R.id.rvShelfBooks, "field 'rvShelfBooks'", RecyclerView.class);
    fragment.tvEmptyShelf = Utils.findRequiredViewAsType(source, R.id.tvEmptyShelf, "field 'tvEmptyShelf'", TextView.class);
    fragment.appBarHeader = Utils.findRequiredViewAsType(source, R.id.appBarHeader, "field 'appBarHeader'", AppBarLayout.class);
    fragment.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.vCoordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    // These three fields are plain View, so only presence is checked here, not type.
    fragment.collapsingToolbarLayout = Utils.findRequiredView(source, R.id.collapsingToolBarLayout, "field 'collapsingToolbarLayout'");
    fragment.scrollableContent = Utils.findRequiredView(source, R.id.scrollableContent, "field 'scrollableContent'");
    fragment.headerContent = Utils.findRequiredView(source, R.id.headerContent, "field 'headerContent'");
    fragment.shelfVisibilityIcon = Utils.findRequiredViewAsType(source, R.id.ivToggleVisibility, "field 'shelfVisibilityIcon'", ImageView.class);
    fragment.imgTitleIcon = Utils.findRequiredViewAsType(source, R.id.imgFinishedTitleIcon, "field 'imgTitleIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseShelfDetailsFragment fragment = this.fragment;
    // The reference is cleared right after this check, so a second unbind call fails here;
    // unbinding works only once.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    // Every field bound in the constructor is set to null, so the fragment keeps no references
    // into the bound layout.
    fragment.edShelfName = null;
    fragment.tvBooksCountTitle = null;
    fragment.tvBooksCount = null;
    fragment.rvShelfBooks = null;
    fragment.tvEmptyShelf = null;
    fragment.appBarHeader = null;
    fragment.coordinatorLayout = null;
    fragment.collapsingToolbarLayout = null;
    fragment.scrollableContent = null;
    fragment.headerContent = null;
    fragment.shelfVisibilityIcon = null;
    fragment.imgTitleIcon = null;
  }
}
