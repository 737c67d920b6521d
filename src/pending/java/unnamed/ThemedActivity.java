/*
 * Base activity that fixes the text scale and applies a saved app language before any resources
 * are used, and ties a system UI visibility listener to the window's lifecycle. attachBaseContext
 * runs first. onCreate then registers the listener before calling the superclass, and onDestroy
 * removes it before the superclass teardown.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.zalratec.books.R;

import java.util.Locale;

import moxy.MvpAppCompatActivity;

public abstract class ThemedActivity extends MvpAppCompatActivity {
    public final Lock2 pagesCache = new Lock2(5);
    public final BoundedQueue themeHelper = new BoundedQueue(28);

    @Override
    public final void attachBaseContext(Context context) {
        // A copy with fontScale set to 1.0 is pushed into the resources, so the system font size
        // setting does not scale the app's text.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.fontScale = 1.0f;
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        // user_language comes from the reader preferences; when it is absent, the context is
        // passed on unwrapped.
        String string = context.getSharedPreferences("reader", 0).getString("user_language", null);
        if (string != null) {
            Configuration configuration2 = context.getResources().getConfiguration();
            int i = Build.VERSION.SDK_INT;
            Locale firstLocale;
            // API 24 added locale lists; older releases read the single locale field.
            if (i >= 24) {
                KotlinChecks.checkNotNull(configuration2);
                firstLocale = LocaleCompatUtils.getFirstLocale(configuration2.getLocales());
                KotlinChecks.checkNotNullExpressionValue(firstLocale, "get(...)");
            } else {
                KotlinChecks.checkNotNull(configuration2);
                firstLocale = configuration2.locale;
                KotlinChecks.checkNotNullExpressionValue(firstLocale, "locale");
            }
            Locale locale = new Locale(string);
            // The default locale is set whenever a language is stored, even when the configuration
            // below is left unchanged.
            Locale.setDefault(locale);
            // The configuration changes only when the stored language differs from the current
            // first locale. A stored ru on a device set to en rewrites it; a stored en on a device
            // set to en leaves it.
            if (string.length() > 0 && !KotlinChecks.areEqual(firstLocale.getLanguage(), string)) {
                if (i >= 24) {
                    configuration2.setLocale(locale);
                } else {
                    configuration2.locale = locale;
                }
                context.getResources().updateConfiguration(configuration2, context.getResources().getDisplayMetrics());
            }
            super.attachBaseContext(new LocaleContextWrapper(context));
            return;
        }
        super.attachBaseContext(context);
    }

    public final void applyStatusBarTheme() {
        boolean isDarkMode = UiUtils.isDarkMode(getResources());
        // Black in dark mode, white_snow otherwise; the dark flag is passed to setStatusBarColor
        // as well.
        BoundedQueue.setStatusBarColor(getWindow(), getResources().getColor(isDarkMode ? R.color.black : R.color.white_snow), isDarkMode);
    }

    public final void callSuperOnCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.pagesCache.getClass();
    }

    public final void callSuperOnDestroy() {
        this.pagesCache.getClass();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle bundle) {
        BoundedQueue boundedQueue = this.themeHelper;
        boundedQueue.getClass();
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiListener(boundedQueue));
        callSuperOnCreate(bundle);
    }

    @Override
    public void onDestroy() {
        this.themeHelper.getClass();
        // Clearing the listener drops the decor view's reference to themeHelper.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        callSuperOnDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        this.pagesCache.getClass();
    }

    @Override
    public void onStop() {
        this.pagesCache.getClass();
        super.onStop();
    }

    @Override
    public final void onWindowFocusChanged(boolean z) {
        this.themeHelper.getClass();
        super.onWindowFocusChanged(z);
    }
}
