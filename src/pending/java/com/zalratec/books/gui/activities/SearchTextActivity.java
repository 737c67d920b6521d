/*
 * Search screen for finding text in the book that BookManager reports as current. onCreate
 * finishes at once if there is no such book; otherwise it hands the book to the presenter, styles
 * the screen from UserSettings and wires the input field, clear button and results list. Typing
 * and the keyboard search key go to the presenter, while the book engine answers through
 * engBookGetMessage, where FIND messages are passed on. The presenter then drives the view through
 * the ISearchTextView methods, and closeScreen reports success to the caller.
 */
package com.zalratec.books.gui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arellomobile.mvp.presenter.InjectPresenter;
import com.arellomobile.mvp.presenter.PresenterType;
import com.obrovex.engbook.forpublic.EngBookListener;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.book.TextSearchResult;
import com.zalratec.books.gui.activities.base.BaseMvpAppCompatActivity;
import com.zalratec.books.gui.adapters.SearchResultAdapter;
import com.zalratec.books.gui.views.CustomViewActionBar;
import com.zalratec.books.gui.views.LineDividerItemDecoration;
import com.zalratec.books.gui.views.NavigationBarHelper;
import com.zalratec.books.gui.views.reader.ScreenRotateMode;
import com.zalratec.books.mvp.presenters.SearchTextPresenter;
import com.zalratec.books.mvp.views.ISearchTextView;
import com.zalratec.books.utils.CompatibilityUtils;
import com.zalratec.books.utils.SoftwareKeyboardUtils;
import com.zalratec.books.utils.ViewUtils;
import com.melnerel.statisticslib.Statistics;

import java.util.Collections;
import java.util.List;

public class SearchTextActivity extends BaseMvpAppCompatActivity implements EngBookListener, ISearchTextView {

    private static final String TAG = SearchTextActivity.class.getSimpleName();

    /**
     * Package-visible so the presenter binder can assign it and SearchTextActivity$2 can call it;
     * the tag and GLOBAL type match the ones used by that binder.
     */
    @InjectPresenter(tag = "SearchTextPresenter", type = PresenterType.GLOBAL)
    SearchTextPresenter presenter;

    private UserSettings userSettings;

    private BookManager bookManager;

    /**
     * Package-visible because SearchTextActivity$2 reads its text when deciding whether to show
     * the clear button.
     */
    EditText searchEditText;

    /**
     * Shown only while the input is non-empty; SearchTextActivity$2 toggles it after each edit.
     */
    View clearButton;

    private final SoftwareKeyboardUtils keyboardUtils = new SoftwareKeyboardUtils();

    private View rootLayout;

    private TextView noItemsLabel;

    private RecyclerView resultsList;

    private ProgressBar progressBar;

    @ColorInt private int textColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_text_in_book);

        searchEditText = findViewById(R.id.edSearchText);
        rootLayout = findViewById(R.id.layoutRoot);
        clearButton = findViewById(R.id.imgClearText);
        noItemsLabel = findViewById(R.id.tvNoItems);
        resultsList = findViewById(R.id.rvSearchResults);
        progressBar = findViewById(R.id.prgSearching);

        // Both casts assume the Application is an App; otherwise a ClassCastException is thrown
        // here.
        userSettings = ((App) getApplication()).getUserSettings();
        bookManager = ((App) getApplication()).getBookManager();

        ViewUtils.setCustomBrightness(getWindow(), userSettings.loadBrightnessValue());

        // With no current book there is nothing to search, so the screen finishes before any view
        // setup; the overridden finish still plays the slide-out transition.
        Book book = bookManager.getCurrentBook();
        if (book == null) {
            finish();
            return;
        }

        presenter.setBook(book);

        presenter.init();

        //----------------------------
        // Action bar
        Toolbar actionBarView = findViewById(R.id.actionBar);

        setSupportActionBar(actionBarView);

        CustomViewActionBar customViewActionBar = new CustomViewActionBar(actionBarView);
        customViewActionBar.setOnBackButton(ContextCompat.getDrawable(this,
                R.drawable.ic_back_action_bar),
                this::onBackClicked);
        customViewActionBar.setTitle("");
        customViewActionBar.setActionBarAppearance(new ColorDrawable(ContextCompat.getColor(this,
                R.color.background_reader_action_bar)),
                ContextCompat.getColor(this, R.color.text_action_bar));

        ActionBar actionBar = getSupportActionBar();

        // Overlay is used only when the helper allows it and the device runs KitKat or newer;
        // every other case falls back to showNavigationBar.
        if (NavigationBarHelper.CAN_NAVIGATION_BAR_OVERLAY_CONTENT && Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.KITKAT) {
            navigationBarHelper.showNavigationBarOverlayed(getWindow());
        } else {
            navigationBarHelper.showNavigationBar(getWindow(), false);
        }

        if (actionBar != null) {
            actionBar.show();
        }
        //----------------------------

        //----------------------------
        // Style

        ScreenRotateMode screenRotateMode = userSettings.loadScreenRotateMode();

        switch (screenRotateMode) {
            case LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
        }

        int screenBackgroundColor = userSettings.loadBackgroundColor();
        textColor = userSettings.loadTextColor();

        rootLayout.setBackgroundColor(screenBackgroundColor);
        noItemsLabel.setTextColor(textColor);
        // Starts with the no-items label hidden; passing false leaves the results list's
        // visibility as it is.
        setEmptyListLabelVisibility(false);

        // Configure the results' list
        resultsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false));
        resultsList.addItemDecoration(new LineDividerItemDecoration(ContextCompat.getColor(this,
                R.color.black_20_opacity), 0));

        // Hide the keyboard once the results list is dragged
        resultsList.addOnScrollListener(new SearchTextActivity$1(this));

        // Set the extra navigation bar height padding to the root layout, if
        // the vertical screen resolution has been increased by the height of the
        // navigation bar
        int navigationBarHeight = 0;
        if (NavigationBarHelper.CAN_NAVIGATION_BAR_OVERLAY_CONTENT) {
            // Get the real screen size
            Point screenSize = CompatibilityUtils.getScreenSize(this);

            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                DisplayMetrics realDisplayMetrics = new DisplayMetrics();
                display.getMetrics(realDisplayMetrics);

                int realHeight = realDisplayMetrics.heightPixels;
                // Example: if getScreenSize reports a height of 1920 px and the display metrics
                // report 1776 px, navigationBarHeight becomes 144 and that much is added to the
                // root's bottom padding. A missing WindowManager, or a zero or negative
                // difference, leaves the padding unchanged.
                navigationBarHeight = screenSize.y - realHeight;
            }

            if (navigationBarHeight > 0) {
                rootLayout.setPadding(rootLayout.getPaddingLeft(),
                        rootLayout.getPaddingTop(),
                        rootLayout.getPaddingRight(),
                        rootLayout.getPaddingBottom() + navigationBarHeight);
            }
        }

        //----------------------------

        // Configure behavior
        clearButton.setOnClickListener(this::onClearButtonClicked);

        // Registered before the saved text is restored below, so restoring it already notifies the
        // presenter and sets the clear button's visibility.
        searchEditText.addTextChangedListener(new SearchTextActivity$2(this));

        searchEditText.setOnEditorActionListener(this::onEditorAction);

        searchEditText.setText(presenter.getLastSearchText());
        searchEditText.setSelection(searchEditText.getText().length());

    }


    /**
     * Releases this activity from the BookManager; the counterpart of the bindActivity calls in
     * onStart and onResume.
     */
    @Override
    public void onDestroy() {
        ((App) getApplicationContext())
                .getBookManager()
                .free(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on both start and resume, so BookManager gets this activity again each time it
        // comes back to the foreground.
        bookManager.bindActivity(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        bookManager.bindActivity(this);

        // The statistics session opened here is closed in onStop, keeping the two calls paired for
        // each visible period.
        Statistics.getInstance()
                .open(this);
    }

    @Override
    public void onStop() {
        Statistics.getInstance()
                .close(this);
        super.onStop();
    }

    /**
     * Does not call super: the back key itself does not close the screen, it only informs the
     * presenter.
     */
    @Override
    public void onBackPressed() {
        presenter.onBackButtonClicked();
    }

    /**
     * Every finish, including the early one in onCreate and the one in closeScreen, plays the
     * left-to-right slide transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left_to_right_halfway, R.anim.slide_out_left_to_right);
    }

    //region Event handlers

    private void onClearButtonClicked(View view) {
        presenter.onClearSearchButtonClicked();
    }

    /**
     * Only the keyboard's search action is consumed: the current text goes to the presenter and
     * the keyboard is hidden; any other action returns false so the system handles it.
     */
    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            presenter.onSearchButtonClicked(textView.getText().toString());
            hideKeyboard();
            handled = true;
        }
        return handled;
    }

    private void onBackClicked(View view) {
        presenter.onBackButtonClicked();
    }

    /**
     * Package-visible and final so SearchTextActivity$1 can call it when the list starts being
     * dragged.
     */
    final void hideKeyboard() {
        keyboardUtils.closeKeyboard(searchEditText, this);
    }
    //endregion

    //region EngBookListener
    @Override
    public void engBookGetMessage(EngBookMyType.TAL_NOTIFY_ID msg, EngBookMyType.TAL_NOTIFY_RESULT result) {
        // Any result other than OK counts as a failed search.
        boolean isSuccessful = result == EngBookMyType.TAL_NOTIFY_RESULT.OK;

        // Every engine message goes to the BookManager first, whatever its type; only FIND is then
        // passed to the presenter, and other messages end here.
        bookManager.engBookGetMessage(msg, result);

        switch (msg) {
            case FIND:
                presenter.onSearchComplete(isSuccessful);
                break;
        }
    }
    //endregion

    //region ISearchTextView
    @Override
    public void onSearchResultsAvailable(@Nullable List<TextSearchResult> searchResults) {
        // A null list is treated as no results, so the adapter always gets a list.
        if (searchResults == null) searchResults = Collections.emptyList();

        // A new adapter is built on each call, using the text colour from settings and a separate
        // colour for highlighted matches; clicks go to onSearchResultClicked, which ignores the
        // position.
        SearchResultAdapter adapter = new SearchResultAdapter(searchResults, textColor, ContextCompat.getColor(this,
                R.color.text_search_result_selection), this::onSearchResultClicked);
        resultsList.setAdapter(adapter);

        // Makes the list visible again in case setEmptyListLabelVisibility(true) hid it.
        resultsList.setVisibility(View.VISIBLE);
    }

    private void onSearchResultClicked(TextSearchResult textSearchResult, int position) {
        presenter.onResultItemClicked(textSearchResult);
    }

    @Override
    public void setEmptyListLabelVisibility(boolean visible) {
        // The label appears only when asked for and the input holds text; for example visible=true
        // with an empty field still hides it.
        noItemsLabel.setVisibility(visible && searchEditText.getText().length() > 0 ? View.VISIBLE : View.GONE);

        // The list is hidden only when the label is requested; passing false does not show the
        // list again, onSearchResultsAvailable does that.
        if (visible) {
            resultsList.setVisibility(View.GONE);
        }
    }

    @Override
    public void setIsSearchingViewMode(boolean searching) {
        progressBar.setVisibility(searching ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClearSearchInput() {
        searchEditText.setText("");
    }

    @Override
    public void closeScreen(boolean isSearchSuccessful) {
        // RESULT_OK tells the calling screen the search succeeded; anything else is reported as
        // RESULT_CANCELED.
        setResult(isSearchSuccessful ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();
    }
    //endregion

}
