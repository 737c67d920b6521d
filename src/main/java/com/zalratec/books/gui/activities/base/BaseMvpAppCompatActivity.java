/*
 * MVP activity base that fixes the font scale at 1.0, applies a stored user language and routes
 * lifecycle and focus events to a NavigationBarHelper. attachBaseContext runs before onCreate, so
 * both the language and the font scale are in place when the activity is created.
 */
package com.zalratec.books.gui.activities.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zalratec.books.R;
import com.zalratec.books.gui.views.NavigationBarHelper;
import com.zalratec.books.utils.Prefs;
import com.zalratec.books.utils.ViewUtils;

public abstract class BaseMvpAppCompatActivity extends MvpAppCompatActivityWithCrashlytics {

    public final NavigationBarHelper navigationBarHelper = new NavigationBarHelper();

    @Override
    public void attachBaseContext(Context base) {
        // Copies the current configuration and forces fontScale to 1.0, so the system font size
        // setting does not resize text. The update is applied to the base context's own Resources.
        Configuration overrideConfiguration = new Configuration(base.getResources().getConfiguration());
        overrideConfiguration.fontScale = 1.0f;
        base.getResources().updateConfiguration(overrideConfiguration, base.getResources().getDisplayMetrics());

        final Prefs prefs = new Prefs(base, "reader");
        // A missing user_language value in the reader preferences gives null, which keeps the base
        // context unchanged; any stored language wraps the context for that language.
        final String language = prefs.getStringValue("user_language", null);
        if (language != null) {
            Context applicationContext = LanguageChangingContextWrapper.Companion.wrap(base, language);
            super.attachBaseContext(applicationContext);
        } else {
            super.attachBaseContext(base);
        }
    }

    /**
     * Picks black in night mode and white_snow otherwise, and passes the night-mode flag along
     * with the color.
     */
    public void checkNavigationBarColorState() {
        boolean isNightModeActive = ViewUtils.isNightModeActive(getResources());
        navigationBarHelper.setNavigationBarColor(getWindow(), getResources().getColor(isNightModeActive ? R.color.black : R.color.white_snow), isNightModeActive);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        navigationBarHelper.onCreate(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        navigationBarHelper.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Here the helper is notified before super, the reverse of the order in
        // BaseAppCompatActivity.
        navigationBarHelper.onActivityWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

}
