/*
 * Defines a custom toolbar that switches between a title and an inline search field, with back,
 * search, right and folder-shelf buttons and an action menu; CustomViewActionBar implements it
 * over a Toolbar.
 */
package com.zalratec.books.gui.views;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.zalratec.books.data.ICallbackResultListener;

public interface ICustomActionBar
{
	public @NonNull Toolbar getActionBarView();
	public void setOnBackButton(@Nullable Drawable drawable,
								@Nullable View.OnClickListener onLeftButtonListener);
	/**
	 * In CustomViewActionBar the flag is read on each text change and each mode switch, so a later
	 * change takes effect at the next one of these.
	 */
	public void setResetButtonHiddenOnEmptyQuery(boolean value);
	public void setActionBarAppearance(@Nullable Drawable actionBarBackground,
									   @ColorInt int color);
	public void resetActionButtons();
	public void setOnSearchButtonClick(@Nullable View.OnClickListener listener);
	public void setOnRightButtonClick(@Nullable View.OnClickListener listener);
	public void setFolderShelfMode(@Nullable final View.OnClickListener listener);
	public void setOnEditorActionListener(@NonNull TextView.OnEditorActionListener searchInputListener);
	public void setDefaultMode();
	public void clearSearchInput();
	public void updateSearchText(@NonNull String text);
	public void setVisibility(int visibility);
	/**
	 * Enters search mode; the text watcher replaces the one from the previous call, and the
	 * listener receives the query text when the search-now icon is clicked.
	 */
	public void setSearchTextMode(@NonNull final ICallbackResultListener<String> listener,
								  @NonNull final View.OnClickListener resetSearchInputListener,
								  @NonNull final TextWatcher textWatcher,
								  boolean isSearchInProgress);
	public void setSearchInProgress(boolean inSearch);

	public void setSearchIconVisibility(boolean value);
	public void setRightIconVisibility(boolean value);
	public void setRightIcon(@NonNull Drawable drawable);
	public void setActionMenuVisibility(int visibility);
	public @NonNull ActionMenuView getMenuView();
	/**
	 * In CustomViewActionBar both setTitle overloads also leave search mode.
	 */
	public void setTitle(@NonNull String title, int style);
	public void setTitle(@NonNull String title);
}
