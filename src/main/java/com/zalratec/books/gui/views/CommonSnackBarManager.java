/*
 * Builds and shows Material snackbars with one shared look. Each show method calls createSnackBar,
 * which makes a new Snackbar, stores it in the snackBar field and styles its background, message
 * and action views. The show method then adds an icon or an action before calling show. Only the
 * latest snackbar is kept, so dismiss acts on the one most recently created, and createSnackBar
 * must run before any code that reads the field.
 */
package com.zalratec.books.gui.views;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;
import com.zalratec.books.R;

public class CommonSnackBarManager {
    /**
     * Null until the first createSnackBar call; each new snackbar replaces the reference without
     * dismissing the earlier one.
     */
    public Snackbar snackBar;

    public final void createSnackBar(@NonNull String text, @NonNull View view, @NonNull Resources resources,
                                     @NonNull SnackBarDuration duration, @NonNull SnackBarType type) {
        snackBar = Snackbar
                .make(view, text, duration.getValue());

        // Applying the background for the given type
        Snackbar.SnackbarLayout snackView = (Snackbar.SnackbarLayout) snackBar.getView();
        // The drawable comes from the type, e.g. ALERT applies the error background.
        snackView.setBackgroundResource(type.getBackground());

        // The message and action views are found through the Material library's own ids so they
        // can be restyled after make.
        TextView textView = snackBar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(resources.getColor(R.color.white_snow));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTypeface(ResourcesCompat.getFont(view.getContext(), R.font.roboto_medium));
        textView.setMaxLines(5);    // show multiple line

        // Styled for every snackbar, though only showSnackBarWithTextButton gives it an action.
        Button button = snackBar.getView().findViewById(R.id.snackbar_action);
        button.setTextColor(resources.getColor(R.color.white_65_opacity));
        button.setTypeface(ResourcesCompat.getFont(view.getContext(), R.font.roboto_medium));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    /**
     * Does nothing if no snackbar has been created yet.
     */
    public void dismiss() {
        if (snackBar != null) {
            snackBar.dismiss();
        }
    }

    /**
     * Resolves the string resource and passes it to the String overload.
     */
    public void showSimpleSnackBar(@StringRes int message, @NonNull View view, @NonNull Resources resources,
                                   @NonNull SnackBarDuration duration, @NonNull SnackBarType type) {
        String text = resources.getString(message);
        showSimpleSnackBar(text, view, resources, duration, type);
    }

    public void showSimpleSnackBar(@NonNull String text, @NonNull View view, @NonNull Resources resources,
                                   @NonNull SnackBarDuration duration, @NonNull SnackBarType type) {
        createSnackBar(text, view, resources, duration, type);

        snackBar.show();
    }

    /**
     * Uses no Snackbar action: the icon is drawn at the end of the message text and the message
     * view itself takes the click listener, so a tap anywhere on the text fires it.
     */
    public void showSnackBarWithImageButton(@StringRes int message, @DrawableRes int icon, @NonNull View view,
                                            @NonNull Resources resources, @NonNull View.OnClickListener listener,
                                            @NonNull SnackBarDuration duration, @NonNull SnackBarType type) {
        String text = resources.getString(message);
        createSnackBar(text, view, resources, duration, type);

        TextView textView = snackBar.getView().findViewById(R.id.snackbar_text);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
        textView.setCompoundDrawablePadding(resources.getDimensionPixelOffset(R.dimen.margin_settings_small));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setOnClickListener(listener);

        snackBar.show();
    }

    public void showSnackBarWithTextButton(@StringRes int message, @StringRes int button, @NonNull View view,
                                           @NonNull Resources resources, @NonNull View.OnClickListener listener,
                                           @NonNull SnackBarDuration duration, @NonNull SnackBarType type) {
        String text = resources.getString(message);
        showSnackBarWithTextButton(text, button, view, resources, listener, duration, type);
    }

    /**
     * The action label is resolved from a string resource here, and tapping it runs the listener.
     */
    public void showSnackBarWithTextButton(@NonNull String text, @StringRes int button, @NonNull View view,
                                           @NonNull Resources resources, @NonNull View.OnClickListener listener,
                                           @NonNull SnackBarDuration duration, @NonNull SnackBarType type) {
        createSnackBar(text, view, resources, duration, type);

        snackBar.setAction(resources.getString(button), listener);

        snackBar.show();
    }

    /**
     * Each value wraps the Snackbar length constant handed to Snackbar.make; INDEFINITE keeps the
     * bar until it is dismissed.
     */
    public enum SnackBarDuration {
        SHORT(Snackbar.LENGTH_SHORT),
        LONG(Snackbar.LENGTH_LONG),
        INDEFINITE(Snackbar.LENGTH_INDEFINITE),;

        public int value;

        SnackBarDuration(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Each type carries the background drawable that createSnackBar applies to the snackbar view.
     */
    public enum SnackBarType {
        SUCCESS(R.drawable.background_snackbar_success),
        ALERT(R.drawable.background_snackbar_error),
        INFO(R.drawable.background_snackbar_info),
        READER(R.drawable.background_snackbar_reader),
        SEARCH(R.drawable.background_snackbar_search);

        public final int background;

        SnackBarType(@DrawableRes int background) {
            this.background = background;
        }

        public int getBackground() {
            return background;
        }
    }
}
