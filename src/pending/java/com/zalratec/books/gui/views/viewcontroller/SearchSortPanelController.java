/*
 * Wires the search box, search icon and label, clear button and sort-mode spinner found under one
 * root view, and forwards their events to an optional delegate that is shared with a
 * DelayedSearchController. Typed text refreshes the clear button and goes both to the delegate at
 * once and to the delayed controller. The sort panel is hidden and revealed through a
 * HideOffscreenPanelAnimator, and searchMode records which mode the panel is in;
 * hideSearchControls returns it to sort mode. Spinner selections reach the delegate only after one
 * has been recorded.
 */
package com.zalratec.books.gui.views.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.ArrayRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalratec.books.R;
import com.zalratec.books.gui.adapters.SortModesArrayAdapter;
import com.zalratec.books.utils.SoftwareKeyboardUtils;

import javax.annotation.Nonnegative;

import unnamed.ClearTextClickListener;
import unnamed.SearchClickListener;
import unnamed.SearchEditorActionListener;

/**
 * Search Sort panel controller.
 */
public class SearchSortPanelController {

	/**
	 * Extends the delayed controller's delegate type, so one object set through setDelegate serves
	 * both.
	 */
	public interface ISearchSortPanelDelegate extends DelayedSearchController.ISearchDelegate {
		boolean isSearching();
		void onPanelModeChanged(boolean isSearchMode, @NonNull String textToSearch);
		void onClearSearchQueryClicked(@NonNull String textToRestore);
		void onSortModeSelectedByIndex(@Nonnegative int newSortModeOptionIndex);
		void onTextChanged(@NonNull String text);
	}

	public boolean searchMode = false;

	@NonNull
	public final DelayedSearchController delayedSearchController;

	public Spinner sortModeSpinner;
	public TextView searchLabel;
	public EditText searchEditText;

	public HideOffscreenPanelAnimator panelAnimator;

	/**
	 * Type of search and sort controller delegate.
	 *
	 * @see ISearchSortPanelDelegate
	 */
	@Nullable public ISearchSortPanelDelegate delegate;

	private View clearTextButton;
	public final SoftwareKeyboardUtils keyboardUtils = new SoftwareKeyboardUtils();
	@NonNull private final Context appContext;
	/**
	 * Null until the spinner reports a selection; that first callback only records the index, so
	 * it is not forwarded to the delegate.
	 */
	@Nullable private Integer lastSelectedIndex;

	private static final String TAG = "SearchSortPanelController";

	public SearchSortPanelController(@NonNull final Activity activity, @NonNull final View rootView) {
		appContext = activity.getApplicationContext();

		delayedSearchController = new DelayedSearchController();

		final View sortBoxContainer = rootView.findViewById(R.id.layoutSortPanel);
		clearTextButton = rootView.findViewById(R.id.imgClearText);
		sortModeSpinner = rootView.findViewById(R.id.spnSortMode);
		searchLabel = rootView.findViewById(R.id.tvSearch);
		searchEditText = rootView.findViewById(R.id.edSearch);

		// Populate sort modes.
		final int arrayResWithSortModeTypes = R.array.book_list_sort_modes;
		// -1 lies outside the valid range, so no option is explicitly selected here.
		final int defaultSelectedIndex = -1;
		populateSortModes(arrayResWithSortModeTypes, defaultSelectedIndex);

		panelAnimator = new HideOffscreenPanelAnimator(sortBoxContainer, HideOffscreenPanelAnimator.HideDirection.RIGHT);

		// Sets the clear button's starting state from whatever text the field already holds.
		refreshClearButton();

		// One listener serves both the search icon and the label.
		final SearchClickListener searchImageClickListener = new SearchClickListener(this, activity);

		rootView.findViewById(R.id.imgSearch).setOnClickListener(searchImageClickListener);

		searchLabel.setOnClickListener(searchImageClickListener);

		sortModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				if (delegate != null && lastSelectedIndex != null) {
					delegate.onSortModeSelectedByIndex(pos);
				}

				lastSelectedIndex = pos;
			}

			@Override
			public final void onNothingSelected(AdapterView<?> parent) {
                // No operations.
            }

		});
		searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));

		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
                // No operations.
            }

			@Override
			public void onTextChanged(CharSequence cs, int m, int n, int k) {
                // No operations.
            }

			@Override
			public final void afterTextChanged(Editable editable) {
				// With no delegate the whole handler is skipped, including the clear button
				// refresh and the delayed search.
				if (editable == null || delegate == null) {
					return;
				}

				refreshClearButton();

				final String text = editable.toString();
				delegate.onTextChanged(text);
				delayedSearchController.onSearchTextChanged(text);
			}
		});

		clearTextButton.setOnClickListener(new ClearTextClickListener(this));
	}

	private void populateSortModes(@ArrayRes int arrayResWithSortModeTypes, int defaultSelectedIndex) {
		// The adapter receives the application context rather than the activity.
		String[] sortModes = appContext.getResources().getStringArray(arrayResWithSortModeTypes);

		SortModesArrayAdapter adapter = new SortModesArrayAdapter(appContext,
				R.layout.list_item_sort_mode,
				R.layout.list_item_sort_mode_dropdown,
				R.id.tvItemText, R.id.tvItemText,
				sortModes);
		sortModeSpinner.setAdapter(adapter);

		// Out-of-range indexes, including -1, leave the spinner at its adapter's default; false
		// turns off the selection animation.
		if (defaultSelectedIndex >= 0 && defaultSelectedIndex < sortModes.length) {
			// Select default option.
			sortModeSpinner.setSelection(defaultSelectedIndex, false);
		}
	}

	private void refreshClearButton() {
		// Empty text makes the button invisible but still laid out, and disabled so it cannot be
		// clicked.
		boolean searchTextIsEmpty = searchEditText.getText() == null || searchEditText.getText().length() <= 0;
		clearTextButton.setVisibility(
				searchTextIsEmpty
						? View.INVISIBLE
						: View.VISIBLE);
		clearTextButton.setEnabled(!searchTextIsEmpty);
	}

	private void clearSearchText() {
		if (searchEditText == null) {
			return;
		}

		// Setting empty text runs the text watcher, which refreshes the clear button and notifies
		// the delegate.
		searchEditText.setText("");
	}

	/**
	 * Returns the panel to sort mode by re-enabling the spinner, closing the keyboard and showing
	 * the search label. The panel is revealed, and the delegate told of the change along with the
	 * current text, only when the animator reports it idle and hidden; searchMode is cleared in
	 * every case.
	 */
	public void hideSearchControls(@Nullable Activity activity) {
		if (sortModeSpinner != null) {
			sortModeSpinner.setEnabled(true);
		}

		closeKeyboard(activity);

		if (searchLabel != null) {
			searchLabel.setVisibility(View.VISIBLE);
		}

		if (panelAnimator != null && panelAnimator.getState() == HideOffscreenPanelAnimator.PanelState.STATE_IDLE_HIDDEN) {
			// Show the sort panel.
			panelAnimator.revealPanel();

			if (delegate != null) {
				delegate.onPanelModeChanged(false, searchEditText.getText().toString());
			}
		}

		searchMode = false;
	}

	public void performClickOnSortList() {
		if (sortModeSpinner == null) {
			return;
		}

		sortModeSpinner.performClick();
	}

	public boolean isInSearchMode() {
		return searchMode;
	}

	public void clearSearch(boolean isSearching) {
		if (isSearching) {
			// During an active search, the delayed controller's ignore flag is raised only around
			// the clear, because the text watcher runs synchronously inside setText.
			delayedSearchController.setIgnoreTextChanges(true);
			clearSearchText();
			delayedSearchController.setIgnoreTextChanges(false);
		} else {
			clearSearchText();
		}
	}

	public void closeKeyboard(@Nullable Activity activity) {
		keyboardUtils.closeKeyboard(searchEditText, activity);
	}

	/**
	 * Also passed to the delayed controller, so both call the same delegate; null detaches both.
	 */
	public void setDelegate(@Nullable ISearchSortPanelDelegate delegate) {
		this.delegate = delegate;
		delayedSearchController.setDelegate(delegate);
	}

	public void updateSortListModes(@ArrayRes int sortModesArrayRes, @Nonnegative int lastSelectedOptionIndex) {
		if (sortModeSpinner == null) {
			return;
		}

		// Reset so that the next selection callback, such as one from the new adapter, only
		// records the index and is not forwarded to the delegate.
		lastSelectedIndex = null;
		populateSortModes(sortModesArrayRes, lastSelectedOptionIndex);
	}

}
