package com.zalratec.books.gui.views;

import android.animation.Animator;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.appcompat.widget.Toolbar;

import com.zalratec.books.R;
import com.zalratec.books.data.ICallbackResultListener;


/**
 * Action bar view. Encapsulates the current action bar views
 */
public class ReaderActionBar {

    @NonNull
    public final Toolbar toolbar;

    public TextView title;
    /**
     * Tracks the last requested state. It stays unchanged when secondRightIcon is absent.
     */
    public boolean secondRightIconHidden = false;
    public ImageView leftButton;
    public ImageView secondRightIcon;

    // Search mode views
    @Nullable
    public EditText searchInput;
    /**
     * When true, the reset button is hidden whenever search mode starts with an empty query.
     */
    public boolean resetButtonHiddenOnEmptyQuery = false;
    @Nullable
    public ImageView resetButton;
    @Nullable
    public CircularInfinitePreloader searchPreloader;
    @SuppressWarnings("FieldCanBeLocal")
    @Nullable
    public ImageView searchNowIcon;
    @Nullable
    public TextWatcher addedSearchTextWatcher;

    /**
     * title and leftButton are used without null checks, so the toolbar layout must contain both.
     * The search views may be missing. The left button starts hidden until setOnBackButton gets a
     * listener.
     */
    public ReaderActionBar(@NonNull Toolbar toolbar, @Px int leftPadding) {
        this.toolbar = toolbar;
        this.title = toolbar.findViewById(R.id.tvActionBarTitle);
        this.leftButton = toolbar.findViewById(R.id.imgActionBarLeftButton);
        this.secondRightIcon = toolbar.findViewById(R.id.imgRightIcon);
        this.searchInput = toolbar.findViewById(R.id.searchInput);
        this.resetButton = toolbar.findViewById(R.id.resetButton);
        this.searchNowIcon = toolbar.findViewById(R.id.searchNowIcon);
        this.searchPreloader = toolbar.findViewById(R.id.searchPreloader);
        leftButton.setVisibility(View.GONE);

        if (searchInput != null) {
            // This watcher stays attached for the life of the input. setSearchTextMode adds
            // further watchers rather than replacing it.
            // The reset button follows the query: hidden for an empty one when so set, shown
            // otherwise.
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable text) {
                    if (isResetHiddenForEmptyQuery()) {
                        hideResetButton(true);
                    } else {
                        showResetButton(true);
                    }
                }
            });
        }

        toolbar.setPadding(0, 0, leftPadding, 0);
    }

    /**
     * Reset button changes here are never animated. Leaving search mode hides the input, search
     * icon, reset button and preloader, and shows the title.
     */
    public final void setSearchMode(boolean isSearchMode) {
        if (searchInput != null) {
            searchInput.setVisibility(isSearchMode ? View.VISIBLE : View.GONE);
        }
        if (isSearchMode) {
            if (isResetHiddenForEmptyQuery()) {
                hideResetButton(false);
            } else {
                showResetButton(false);
            }
        } else {
            hideResetButton(false);
        }
        if (searchNowIcon != null) {
            searchNowIcon.setVisibility(isSearchMode ? View.VISIBLE : View.GONE);
        }

        if (isSearchMode) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            if (searchPreloader != null) {
                searchPreloader.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fades out over 300 ms only when the button is visible and fully opaque, so a fade already
     * running is not restarted. The button ends INVISIBLE and keeps its space in the layout.
     */
    @SuppressWarnings("Duplicates")
    public final void hideResetButton(boolean shouldAnimate) {
        if (resetButton != null) {
            if (shouldAnimate) {
                if (resetButton.getVisibility() == View.VISIBLE && resetButton.getAlpha() == 1f) {
                    //Was visible, so we need to hide
                    resetButton.animate()
                            .setDuration(300)
                            .alpha(0f)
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
                }
            } else {
                if (resetButton.getVisibility() == View.VISIBLE) {
                    // Alpha is left unchanged here. showResetButton restores it.
                    resetButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * False when there is no search input, even if the flag is set.
     */
    public final boolean isResetHiddenForEmptyQuery() {
        return resetButtonHiddenOnEmptyQuery
                && searchInput != null
                && TextUtils.isEmpty(searchInput.getText());
    }

    /**
     * Animates when the button is not visible, or is visible below full opacity, which covers a
     * button left transparent or part way through a fade. Without animation only a non-visible
     * button changes, so a visible button at alpha 0 stays transparent.
     */
    public final void showResetButton(boolean shouldAnimate) {
        if (resetButton != null) {
            if (shouldAnimate) {
                if (resetButton.getVisibility() != View.VISIBLE
                        || (resetButton.getVisibility() == View.VISIBLE && resetButton.getAlpha() < 1f)) {
                    // Was completely invisible or was hiding and should be showing

                    boolean wasVisible = resetButton.getVisibility() == View.VISIBLE;
                    resetButton.animate().cancel();
                    if (!wasVisible) {
                        resetButton.setAlpha(0f);
                    }
                    // Alpha is at 0 or at its current partial value here, so the button does not
                    // flash at full opacity before the fade.
                    resetButton.setVisibility(View.VISIBLE);
                    resetButton.animate()
                            .setDuration(300)
                            .alpha(1f)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // Pins the final alpha so that the checks above see exactly 1.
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
                }

            } else {
                if (resetButton.getVisibility() != View.VISIBLE) {
                    resetButton.setVisibility(View.VISIBLE);
                    resetButton.setAlpha(1f);
                }
            }
        }
    }

    /**
     * Set image and click listener of the left button, the button is hidden when listener is null
     *
     * @param icon     new left icon for the button
     * @param listener listener on left icon press
     */
    public void setOnBackButton(@Nullable Integer icon,
                                @Nullable View.OnClickListener listener) {
        if (icon != null) {
            leftButton.setImageResource(icon);
        } else {
            // A null icon clears the old image instead of keeping it.
            leftButton.setImageDrawable(null);
        }
        if (leftButton != null) {
            leftButton.setOnClickListener(listener);
            leftButton.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Set callback on the positive editor action button (usually "Done" button)
     * inside a text editor
     */
    public void setOnEditorActionListener(@NonNull TextView.OnEditorActionListener listener) {
        if (searchInput != null) {
            searchInput.setOnEditorActionListener(listener);
        }
    }

    public void setOnSecondRightButtonClick(@Nullable View.OnClickListener listener) {
        if (secondRightIcon != null) {
            secondRightIcon.setOnClickListener(listener);
        }
    }

    public void setResetButtonHiddenOnEmptyQuery(boolean resetButtonHiddenOnEmptyQuery) {
        this.resetButtonHiddenOnEmptyQuery = resetButtonHiddenOnEmptyQuery;
    }

    /**
     * Switches between the search preloader and the search icon
     */
    public void setSearchInProgress(boolean isInProgress) {
        if (searchPreloader != null) {
            searchPreloader.setVisibility(isInProgress ? View.VISIBLE : View.GONE);
        }
        if (searchNowIcon != null) {
            searchNowIcon.setVisibility(isInProgress ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Set callback on clicks on search button or text change events in text field
     *
     * @param searchButtonListener    callback on search button click
     * @param resetButtonClickListener callback on reset button (clear text in input) button click
     * @param searchTextWatcher        callback on text changed in search
     * @param isSearchInProgress       is any search process in progress at this moment, sets preloader icon visibility
     */
    public void setSearchTextMode(@NonNull ICallbackResultListener<String> searchButtonListener,
                                  @NonNull View.OnClickListener resetButtonClickListener,
                                  @NonNull TextWatcher searchTextWatcher,
                                  boolean isSearchInProgress) {
        // Enters search mode first, which sets the reset button visibility from the current query.
        setSearchMode(true);

        // Progress state is applied only when both views exist.
        if (searchNowIcon != null && searchPreloader != null) {
            searchNowIcon.setVisibility(isSearchInProgress ? View.GONE : View.VISIBLE);
            searchPreloader.setVisibility(isSearchInProgress ? View.VISIBLE : View.GONE);
        }
        if (searchNowIcon != null) {
            // The search button hands the current query to the listener.
            searchNowIcon.setOnClickListener(v -> searchButtonListener.onResult(searchInput != null ? searchInput.getText().toString() : ""));
        }
        if (resetButton != null) {
            resetButton.setOnClickListener(resetButtonClickListener);
        }
        if (searchInput != null) {
            // Each call replaces the watcher added by the previous call.
            if (addedSearchTextWatcher != null) {
                searchInput.removeTextChangedListener(addedSearchTextWatcher);
            }
            searchInput.addTextChangedListener(searchTextWatcher);
            addedSearchTextWatcher = searchTextWatcher;
        }

        title.setVisibility(View.GONE);
    }

    /**
     * Set image of the second right icon
     *
     * @param drawable new image of the icon
     */
    public void setSecondRightIcon(@NonNull Drawable drawable) {
        if (secondRightIcon != null) {
            secondRightIcon.setImageDrawable(drawable);
        }
    }

    public void setSecondRightIconVisibility(boolean isVisible) {
        if (secondRightIcon != null) {
            secondRightIconHidden = !isVisible;
            secondRightIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Replace title text to the passed one and switches off
     * search text mode, returning it back to initial title mode
     *
     * @param text new text of the action bar
     */
    public void setTitle(@NonNull String text) {
        if (title != null) {
            title.setText(text);
        }

        // This also leaves search mode, which hides the search input and preloader.
        setSearchMode(false);
    }

    /**
     * Set top padding of the toolbar in pixels and enlarge its height by it
     */
    public void setTopPadding(int paddingInPx, Resources resources) {
        // Replaces all padding, including the padding set in the constructor.
        toolbar.setPadding(0, paddingInPx, 0, 0);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        // Height is the base action bar height plus the padding, e.g. 168 px + 72 px = 240 px. The
        // layout params must be RelativeLayout ones, or the cast fails.
        params.height = resources.getDimensionPixelSize(R.dimen.height_actionBar) + paddingInPx;
        toolbar.setLayoutParams(params);
    }

    public void setVisibility(int visibility) {
        toolbar.setVisibility(visibility);
    }

    public void updateSearchText(@NonNull String text) {
        if (searchInput != null) {
            searchInput.setText(text);
        }
    }

    public void clearSearchInput() {
        if (searchInput != null) {
            // Empties the input, which fires every attached text watcher.
            searchInput.setText(null);
        }
    }
}
