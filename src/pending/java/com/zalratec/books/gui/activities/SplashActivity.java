package com.zalratec.books.gui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.widget.ImageView;

import com.zalratec.books.R;

import ru.solrira.reader.gui.activities.DataImportActivity;

public class SplashActivity extends SplashActivityCommon {
    private static final String TAG = SplashActivity.class.getSimpleName();

    private Animatable animatable;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView logoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        logoView = findViewById(R.id.imgSplash);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the one startAppMigration uses for the data import screen; only
        // RESULT_OK counts as a successful import.
        if (requestCode == 1) {
            boolean hasDataBeenSuccessfullyImported = resultCode == Activity.RESULT_OK;
            appInitializerPresenter.onReturnFromDataImportScreenWithResult(hasDataBeenSuccessfullyImported);
        }
    }

    /**
     * Stops the repeating logo animation so no delayed task runs after the screen closes; no
     * callbacks are removed if the animation never started.
     */
    @Override
    public void finish() {
        if (animatable != null) {
            handler.removeCallbacksAndMessages(null);
            animatable.stop();
        }

        super.finish();
    }

    //region Logo loading animation

    /**
     * Finds the animated logo component and starts a timer for regular animation
     * repeating.
     */
    private void startLogoAnimation() {
        if (logoView != null) {
            // Load drawable
            AnimatedVectorDrawableCompat avdc = AnimatedVectorDrawableCompat.create(this,
                    R.drawable.avd_splash_loading);
            if (avdc != null) {
                logoView.setImageDrawable(avdc);

                // Run animation
                scheduleLogoAnimation(1500);
            }
        }
    }

    /**
     * Adds a timeout to the execution of the logo animation.
     *
     * @param timeout
     * the animation timeout in milliseconds between animation cycles
     */
    private void scheduleLogoAnimation(long timeout) {
        boolean result = startDrawableAnimation();
        if (result) {
            handler.postDelayed(() -> runScheduledAnimation(timeout), timeout);
        }
    }

    /**
     * Runs a schedule timer task that starts an animation.
     *
     * @param timeout
     * the animation timeout in milliseconds between animation cycles
     */
    private void runScheduledAnimation(long timeout) {
        scheduleLogoAnimation(timeout);
    }

    /**
     * Runs the animation for the logo of the app.
     *
     * @return TRUE if the animation has been successfully started;
     * FALSE, otherwise
     */
    private boolean startDrawableAnimation() {
        // Returns false when the view or its drawable is missing or not Animatable; that also ends
        // the scheduling loop.
        boolean result = false;

        if (logoView != null) {
            if ((logoView.getDrawable() != null) && (logoView.getDrawable() instanceof Animatable)) {
                animatable = (Animatable) logoView.getDrawable();
                animatable.start();
                result = true;
            }
        }

        return result;
    }
    //endregion

    //region Overridden methods

    @NonNull
    @Override
    protected Intent getOpenMainActivityIntent() {
        Intent intent = super.getOpenMainActivityIntent();

        // The extra is added only when the presenter asks for it; otherwise the intent has no such
        // key.
        if (appInitializerPresenter.needSuppressLastReadBookOpening()) {
            intent.putExtra("suppress_last_read_book_open",
                    true);
        }

        return intent;
    }
    //endregion

    //region ISplashScreen

    @Override
    public void startAppMigration() {
        Intent intent = new Intent(getApplicationContext(), DataImportActivity.class);
        // Request code 1 must match the check in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    public void openLibraryScreen() {
        // Brings the navigation bar back, hidden by SplashActivityCommon, before the next screen
        // opens and this one finishes.
        navigationBarHelper.showNavigationBar(getWindow(), true);
        super.openLibraryScreen();
    }

    @Override
    public void onPreloadedBooksDeployingStarted() {
        // Plays the current logo drawable once, then after 1500 ms loads the loading animation and
        // repeats it every 1500 ms.
        boolean result = startDrawableAnimation();
        if (result) {
            handler.postDelayed(() -> startLogoAnimation(), 1500);
        }
    }
    //endregion
}
