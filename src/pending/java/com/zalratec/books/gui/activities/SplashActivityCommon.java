package com.zalratec.books.gui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.WindowManager;

import com.arellomobile.mvp.presenter.InjectPresenter;
import com.zalratec.books.App;
import com.zalratec.books.gui.activities.base.BaseMvpAppCompatActivity;
import com.zalratec.books.mvp.presenters.AppInitializerPresenter;
import com.zalratec.books.mvp.views.ISplashScreen;

/**
 * Splash base: keeps the screen on and hides the navigation bar until the presenter opens the
 * library screen.
 */
public abstract class SplashActivityCommon extends BaseMvpAppCompatActivity implements ISplashScreen {
    private static final String TAG = SplashActivityCommon.class.getSimpleName();

    @InjectPresenter
    AppInitializerPresenter appInitializerPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        navigationBarHelper.hideNavigationBar(getWindow());

        // The presenter gets the intent before the Application type is checked below.
        appInitializerPresenter.onActivityCreate(getIntent(), this);

        // Check if the Application class of the app is correctly used
        if (!(getApplication() instanceof App)) {
            // Fails fast with a RuntimeException when the Application is not App.
            throw new RuntimeException("Application context must be instance of "
                    + App.class.getSimpleName());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hides the bar again on every start, not just on create.
        navigationBarHelper.hideNavigationBar(getWindow());
    }

    @Override
    public void onResume() {
        super.onResume();

        appInitializerPresenter.onActivityResume();
    }

    /**
     * Creates the parameters for an intent opening for the main activity of the app.
     *
     * @return an instance of the {@link Intent} class with the provided additional parameters
     */
    @NonNull
    protected Intent getOpenMainActivityIntent() {
        return appInitializerPresenter.createStartActivityIntentForIncomingIntent(getIntent(), this);
    }

    /**
     * Back does nothing while the splash is shown.
     */
    @Override
    public void onBackPressed() {
        // Disable the back button
    }

    //region ISplashScreen
    @Override
    public void openLibraryScreen() {
        // Lifts the keep-screen-on flag set in onCreate before leaving this screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getOpenMainActivityIntent();
        startActivity(intent);

        // Finishes the splash so it is not returned to with back.
        finish();
    }
    //endregion
}
