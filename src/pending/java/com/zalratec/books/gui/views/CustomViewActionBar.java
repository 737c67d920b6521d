/*
 * Wraps a Toolbar whose layout holds a title, a left button, an action menu, search and right
 * icons, a folder-shelf button and an inline search row (input, reset button, search-now icon,
 * preloader), and switches it between a title mode and a search-text mode. Views are looked up
 * once in bindViews, and the search-row views are nullable and checked before use. setSearchMode
 * is the single switch between the two modes: setTitle calls it with false and setSearchTextMode
 * calls it with true. The reset button follows the query text, through the watcher installed in
 * bindViews and on each mode change, subject to resetHiddenOnEmptyQuery.
 */
package com.zalratec.books.gui.views;

import android.animation.Animator;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratec.books.R;
import com.zalratec.books.data.ICallbackResultListener;

public class CustomViewActionBar implements ICustomActionBar
{

	private final @NonNull Toolbar toolbar;
	private          TextView      titleView;
	private          ImageView     leftButton;
	private          ActionMenuView menuView;

	private ImageView     searchIcon;
	private ImageView     rightIcon;
	private View          folderShelfButton;
	/**
	 * searchIconEnabled and searchIconHidden together decide visibility in updateSearchIcon: the
	 * icon shows only when a click listener is set and the caller has not hidden it.
	 */
	private boolean       searchIconEnabled         = false;
	private boolean       searchIconHidden          = false;
	private boolean       rightIconHidden           = false;
	/**
	 * When true, an empty query hides the reset button; when false, isSearchQueryEmpty always
	 * returns false, so the reset button shows in search mode even with no text.
	 */
	private boolean
	                      resetHiddenOnEmptyQuery   = false;
	private @Nullable EditText
	                      searchInput               = null;
	private @Nullable ImageView
	                      resetButton               = null;
	private @Nullable ImageView
	                      searchNowIcon             = null;
	private @Nullable CircularInfinitePreloader
			              searchPreloader           = null;
	/**
	 * The caller's watcher from the last setSearchTextMode call, kept so the next call can remove
	 * it; the internal watcher added in bindViews is separate and is not removed here.
	 */
	private @Nullable TextWatcher
	                      searchTextWatcher         = null;

	public CustomViewActionBar(@NonNull final Toolbar toolbar)
	{
		this.toolbar = toolbar;
		bindViews(toolbar);
	}

	public CustomViewActionBar(@NonNull final Toolbar toolbar,
	                           @Px int rightPadding)
	{
		this.toolbar = toolbar;
		bindViews(toolbar);

		// Only the right padding is set; left, top and bottom are forced to 0.
		this.toolbar.setPadding(0, 0, rightPadding, 0);
	}

	@Override
	public void setResetButtonHiddenOnEmptyQuery(boolean value)
	{
		resetHiddenOnEmptyQuery = value;
	}

	public @NonNull Toolbar getActionBarView()
	{
		return toolbar;
	}

	/**
	 * Looks up every child once by id, and search-row views absent from the layout stay null. The
	 * left button starts hidden until setOnBackButton supplies a listener.
	 */
	private void bindViews(@NonNull final Toolbar toolbar)
	{
		titleView 	= toolbar.findViewById(R.id.tvActionBarTitle);
		leftButton	= toolbar.findViewById(R.id.imgActionBarLeftButton);
		menuView 	= toolbar.findViewById(R.id.amvMenu);
		searchIcon 	= toolbar.findViewById(R.id.imgSearch);
		rightIcon	= toolbar.findViewById(R.id.imgRightIcon);
		folderShelfButton 	= toolbar.findViewById(R.id.imgSyncFolderShelf);
		searchInput 		= toolbar.findViewById(R.id.searchInput);
		resetButton 		= toolbar.findViewById(R.id.resetButton);
		searchNowIcon 		= toolbar.findViewById(R.id.searchNowIcon);
		searchPreloader 	= toolbar.findViewById(R.id.searchPreloader);

		leftButton.setVisibility(View.GONE);
		if (searchInput != null)
			searchInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				// Runs after every edit, including setText from clearSearchInput and
				// updateSearchText, fading the reset button in or out to match the new text.
				@Override
				public void afterTextChanged(Editable s) {
					if (isSearchQueryEmpty())
						hideResetButton(true);
					else
						showResetButton(true);
				}
			});
	}
	/**
	 * Animated: fades alpha from 1 to 0 over 300 ms, then sets INVISIBLE, which keeps the button's
	 * layout space. It starts only when the button is visible and fully opaque, so a repeated call
	 * during or after a fade does nothing. Non-animated: switches to INVISIBLE at once without
	 * touching alpha.
	 */
	private void hideResetButton(boolean animated)
	{
		if (resetButton == null)
			return;

		if (animated)
		{
			if (resetButton.getVisibility()!=View.VISIBLE
					|| resetButton.getAlpha()!=1)
				return;

			resetButton
				.animate()
				.setDuration(300)
				.alpha(0)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator) {

					}

					@Override
					public void onAnimationEnd(Animator animator) {
						resetButton.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onAnimationCancel(Animator animator) {

					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}
				})
				.start();

		} else
		{
			if (resetButton.getVisibility()==View.VISIBLE)
				resetButton.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Animated: starts from alpha 0, makes the button visible and fades it to 1 over 300 ms. The
	 * early-return test reduces to visible with nonzero alpha, so a button that is visible but
	 * faded to 0 fades back in. Non-animated: only a button that is not visible is changed, to
	 * visible at full alpha.
	 */
	private void showResetButton(boolean animated)
	{
		if (resetButton == null)
			return;

		if (animated)
		{
			if (resetButton.getVisibility() == View.VISIBLE
				&& (resetButton.getVisibility() != View.VISIBLE
					|| resetButton.getAlpha() != 0))
				return;

			resetButton.setAlpha(0); // initial
			resetButton.setVisibility(View.VISIBLE);
			resetButton
				.animate()
				.setDuration(300)
				.alpha(1)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator) {

					}

					@Override
					public void onAnimationEnd(Animator animator) {
						resetButton.setAlpha(1f);
					}

					@Override
					public void onAnimationCancel(Animator animator) {

					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}
				})
				.start();

		} else
		{
			if (resetButton.getVisibility()!=View.VISIBLE)
			{
				resetButton.setVisibility(View.VISIBLE);
				resetButton.setAlpha(1f);
			}
		}
	}


	/**
	 * For example, with a listener set and setSearchIconVisibility(false) called, the icon is
	 * GONE.
	 */
	private void updateSearchIcon()
	{
		boolean visible=searchIconEnabled && !searchIconHidden;
		searchIcon.setVisibility(visible?View.VISIBLE:View.GONE);
	}

	public void setTitle(@NonNull String title, int style)
	{
		if (titleView !=null)
		{
			setTitle(title);
			// The typeface is rebuilt from the current one at NORMAL, and setTypeface(Typeface,
			// int) then applies the requested style, such as Typeface.BOLD, on top of it.
			titleView.setTypeface(Typeface.create(titleView.getTypeface(), Typeface.NORMAL), style);
		}
		// setTitle(title) already leaves search mode, but this call also covers the case where the
		// title view is missing.
		setSearchMode(false);
	}

	public void setTitle(@NonNull String title)
	{
		if (titleView !=null)
			titleView.setText(title);
		setSearchMode(false);
	}

	/**
	 * A null listener hides the button, so resetActionButtons both hides it and clears its
	 * drawable.
	 */
	public void setOnBackButton(@Nullable Drawable drawable,
	                            @Nullable View.OnClickListener onLeftButtonListener)
	{
		leftButton.setImageDrawable(drawable);
		if (leftButton !=null)
		{
			leftButton.setOnClickListener(onLeftButtonListener);
			leftButton.setVisibility(onLeftButtonListener ==null? View.GONE: View.VISIBLE);
		}
	}

	/**
	 * Nothing, not even the background, is applied when the title view is missing.
	 */
	public void setActionBarAppearance(@Nullable Drawable actionBarBackground, @ColorInt int color)
	{
		if (titleView !=null)
		{
			titleView.setTextColor(color);
			ViewCompat.setBackground(toolbar, actionBarBackground);

			final Drawable overflowIcon = toolbar.getOverflowIcon();
			if (overflowIcon!=null)
			{
				// Wrapping lets DrawableCompat tint across platform versions, and SRC_IN keeps the
				// icon's shape while replacing its colour with the title colour.
				final Drawable wrapped = DrawableCompat.wrap(overflowIcon);
				DrawableCompat.setTint(wrapped, color);
				DrawableCompat.setTintMode(wrapped, PorterDuff.Mode.SRC_IN);
				toolbar.setOverflowIcon(wrapped);
			}
		}
	}

	public void setOnSearchButtonClick(@Nullable View.OnClickListener listener)
	{
		if (searchIcon !=null)
		{
			searchIcon.setOnClickListener(listener);
			// A null listener disables the search icon whatever setSearchIconVisibility last set.
			this.searchIconEnabled =listener!=null;
			updateSearchIcon();
		}
	}

	public void setOnRightButtonClick(@Nullable View.OnClickListener listener)
	{
		if (rightIcon !=null)
		{
			rightIcon.setOnClickListener(listener);
		}
	}

	/**
	 * Clears the listeners of the search icon and the back button, which hides both; the right
	 * icon and the folder-shelf button are left unchanged.
	 */
	public void resetActionButtons()
	{
		setOnSearchButtonClick(null);
		setOnBackButton(null, null);
	}

	/**
	 * Shows the folder-shelf button with the given listener; setDefaultMode hides it and clears
	 * the listener.
	 */
	public void setFolderShelfMode(@Nullable View.OnClickListener listener)
	{
		setFolderShelfVisible(true);
		setFolderShelfListener(listener);
	}

	public void setDefaultMode()
	{
		setFolderShelfVisible(false);
		setFolderShelfListener(null);
	}

	public void setVisibility(int visibility)
	{
		toolbar.setVisibility(visibility);
	}

	/**
	 * Each call replaces the textWatcher added to the input by the previous call.
	 */
	public void setSearchTextMode(@NonNull final ICallbackResultListener<String> listener,
			@NonNull final View.OnClickListener resetTextListener,
			@NonNull final TextWatcher textWatcher, boolean isSearchInProgress)
	{
		// setSearchMode(true) runs first because it makes the search-now icon visible, and the
		// lines below then swap it for the preloader when a search is already running.
		setSearchMode(true);
		if (searchNowIcon != null && searchPreloader != null)
		{
			searchNowIcon.setVisibility(isSearchInProgress?View.GONE:View.VISIBLE);
			searchPreloader.setVisibility(isSearchInProgress?View.VISIBLE:View.GONE);
		}
		if (searchNowIcon !=null)
			searchNowIcon.setOnClickListener(view -> notifySearchResult(listener, view));

		if (resetButton !=null)
			resetButton.setOnClickListener(resetTextListener);

		if (searchInput !=null)
		{
			// Removing the previous caller watcher keeps only one active, so repeated calls do not
			// stack watchers that would all fire on each edit.
			if (searchTextWatcher != null)
				searchInput.removeTextChangedListener(searchTextWatcher);
			searchInput.addTextChangedListener(textWatcher);
			searchTextWatcher = textWatcher;
		}
		titleView.setVisibility(View.GONE);
	}

	private void notifySearchResult(ICallbackResultListener listener, View view)
	{
		if (searchInput !=null)
		{
			listener.onResult(searchInput.getText().toString());
		}
	}

	@Override
	public void setSearchInProgress(boolean inSearch)
	{
		// Keeps the preloader and the search-now icon mutually exclusive: one is VISIBLE and the
		// other GONE.
		if (searchPreloader!=null)
			searchPreloader.setVisibility(inSearch?View.VISIBLE:View.GONE);
		if (searchNowIcon!=null)
			searchNowIcon.setVisibility(inSearch==true?View.GONE:View.VISIBLE);
	}

	@Override
	public void clearSearchInput()
	{
		// Setting the text fires the bindViews watcher, so the reset button fades out when
		// resetHiddenOnEmptyQuery is set.
		if (searchInput!=null)
			searchInput.setText(null);
	}

	@Override
	public void updateSearchText(@NonNull String text)
	{
		if (searchInput!=null)
			searchInput.setText(text);
	}

	@Override
	public void setOnEditorActionListener(@NonNull TextView.OnEditorActionListener listener)
	{
		if (searchInput!=null)
			searchInput.setOnEditorActionListener(listener);
	}

	@Override
	public void setSearchIconVisibility(boolean value)
	{
		if (searchIcon !=null)
		{
			this.searchIconHidden=!value;
			updateSearchIcon();
		}
	}

	@Override
	public void setRightIconVisibility(boolean value)
	{
		if (rightIcon !=null)
		{
			this.rightIconHidden=!value;
			boolean iconVisible=!rightIconHidden;
			// Unlike the search icon, the right icon's visibility depends only on this flag, not
			// on whether a click listener is set.
			rightIcon.setVisibility(iconVisible ?View.VISIBLE:View.GONE);
		}
	}

	public void setRightIcon(@NonNull Drawable drawable)
	{
		if (rightIcon != null)
			rightIcon.setImageDrawable(drawable);
	}

	public void setActionMenuVisibility(int visibility)
	{
		if (menuView!=null)
			menuView.setVisibility(visibility);
	}

	@NonNull
	public ActionMenuView getMenuView()
	{
		return menuView;
	}

	private void setFolderShelfListener(@Nullable final View.OnClickListener listener)
	{
		if (folderShelfButton !=null)
			folderShelfButton.setOnClickListener(listener);
	}

	private void setFolderShelfVisible(boolean visible)
	{
		if (folderShelfButton !=null)
			folderShelfButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * True only when the flag is set and the input exists and holds no text; a missing input or an
	 * unset flag counts as non-empty.
	 */
	private boolean isSearchQueryEmpty()
	{
		return resetHiddenOnEmptyQuery
				&& searchInput != null
				&& TextUtils.isEmpty(searchInput.getText());
	}

	/**
	 * The reset button changes without animation here, and it is shown only in search mode with a
	 * query isSearchQueryEmpty does not call empty. Leaving search also hides the preloader, which
	 * entering search leaves to setSearchTextMode and setSearchInProgress.
	 */
	private void setSearchMode(boolean isSearch)
	{
		if (searchInput !=null)
			searchInput.setVisibility(isSearch ? View.VISIBLE : View.GONE);

		final boolean show = isSearch && !isSearchQueryEmpty();
		if (show)
			showResetButton(false);
		else
			hideResetButton(false);

		if (searchNowIcon !=null)
			searchNowIcon.setVisibility(isSearch ? View.VISIBLE : View.GONE);
		if (isSearch)
		{
			titleView.setVisibility(View.GONE);
		} else
		{
			titleView.setVisibility(View.VISIBLE);
			if (searchPreloader!=null)
				searchPreloader.setVisibility(View.GONE);
		}
	}

}
