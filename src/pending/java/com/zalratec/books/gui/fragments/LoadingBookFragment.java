/*
 * Full-screen loading overlay that combines an animated drawable with a linear progress bar.
 * Callers toggle it with setLoadingMode, or push a value with setLoadingProgress, which first
 * shows the overlay if needed. The visible flag is kept even while the views do not exist, and
 * onAttach and onCreateView reapply it once they do. onStart runs the image animation through an
 * AnimationSetExecutor when the drawable is Animatable, and onStop stops it and drops the
 * executor. The overlay background uses the background color loaded from the App's UserSettings.
 */
package com.zalratec.books.gui.fragments;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.utils.files.AnimationSetExecutor;

/**
 * Fragment with a combined loading animation and progress bar
 */
public class LoadingBookFragment extends Fragment {
    private static final String LOG_TAG = "LoadingBookFragment";

    private RelativeLayout loadingRoot;
    private ImageView loadingImage;
    private ProgressBar progressBar;

    private AnimationSetExecutor animationExecutor;
    UserSettings userSettings;

    /**
     * Holds the requested overlay state separately from the view, so calls made before
     * onCreateView are not lost.
     */
    private boolean isLoadingScreenVisible = false;
    /**
     * Holds the last progress value given; it is -1 until the first setLoadingProgress call.
     */
    private int loadingProgress = -1;

    public LoadingBookFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_loading_book, container, false);

        loadingImage = (ImageView)rootView.findViewById(R.id.imgLoading);
        progressBar = (ProgressBar)rootView.findViewById(R.id.prgLinearBar);
        loadingRoot = (RelativeLayout)rootView.findViewById(R.id.layoutLoadingRoot);

        new StringBuilder("init: ").append(isLoadingScreenVisible);
        // Applies any overlay state that was set before the view existed.
        loadingRoot.setVisibility(isLoadingScreenVisible ? View.VISIBLE : View.GONE);

        // onAttach runs before onCreateView, so userSettings is normally set by this point and the
        // color is applied.
        updateColorTheme();

        // Progress is on a 0 to 100 scale. The bar stays hidden until setLoadingProgress shows it.
        progressBar.setMax(100);
        progressBar.setVisibility(View.INVISIBLE);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        new StringBuilder("onAttach: isLoadingScreenVisible = ").append(isLoadingScreenVisible)
                .append("; layoutLoadingRoot = ").append(loadingRoot);
        // Fails at once when the application is not App, because userSettings can only be taken
        // from it.
        if (!(context.getApplicationContext() instanceof App)) {
            throw new RuntimeException(
                    context.getApplicationContext().toString() + " must be instance of App");
        }
        userSettings = ((App)context.getApplicationContext()).getUserSettings();
        // loadingRoot is still null on the first attach, so this only takes effect when the view
        // already exists.
        if (loadingRoot != null) loadingRoot.setVisibility(isLoadingScreenVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Starts a fresh executor unless one is already running. Because onStop sets it to null,
        // each start after a stop creates a new executor.
        if (animationExecutor == null || !animationExecutor.isRunning()) {
            Drawable drawable = loadingImage.getDrawable();
            // A drawable that is not Animatable gets no animation and no executor.
            if (drawable != null && drawable instanceof Animatable) {
                int totalAnimationDuration = getResources()
                        .getInteger(R.integer.duration_total_book_loading_animation_ms);
                animationExecutor = new AnimationSetExecutor((Animatable)drawable, new Handler(),
                        totalAnimationDuration);
                animationExecutor.start();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (animationExecutor != null) {
            animationExecutor.stop();
            animationExecutor = null;
        }
    }

    /**
     * For example, with the overlay hidden, setLoadingProgress(40) calls setLoadingMode(true,
     * true), which shows the overlay, resets the bar to 0 and hides the bar. The lines below then
     * show the bar at 40. This order matters because setLoadingMode always ends by hiding the bar.
     */
    public void setLoadingProgress(int progress) {
        if (!isLoadingScreenVisible) {
            setLoadingMode(true, true);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        }
        if (loadingProgress != progress) {
            loadingProgress = progress;
        }
    }

    public void setLoadingMode(boolean isLoading, boolean isAnimated) {
        new StringBuilder("setLoadingMode: ").append(isLoading).append("; (current: isLoadingScreenVisible = ")
                .append(String.valueOf(isLoadingScreenVisible)).append(")  layoutLoadingRoot = ").append(loadingRoot);
        // XOR is true only when the requested state differs from the current one. Repeated calls
        // with the same value skip the view changes but still hide the progress bar below.
        if (isLoadingScreenVisible ^ isLoading) {
            if (loadingRoot != null) {
                // Cancels any running fade before the new state is applied.
                if (loadingRoot.getAnimation() != null) {
                    loadingRoot.getAnimation().cancel();
                }
                if (isLoading) {
                    progressBar.setProgress(0); //reset progress bar
                    loadingRoot.setVisibility(View.VISIBLE);
                    // Making the overlay clickable lets it consume touches on the area it covers.
                    loadingRoot.setClickable(true);
                } else {
                    // With isAnimated, a 1000 ms fade from full to zero opacity is started before
                    // the view is set to GONE.
                    if (isAnimated) {
                        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                        animation.setDuration(1000);
                        animation.setInterpolator(new AccelerateInterpolator());
                        loadingRoot.startAnimation(animation);
                    }

                    loadingRoot.setVisibility(View.GONE);
                    loadingRoot.setClickable(false);
                }
            }
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        // The new state is recorded even when loadingRoot is null, so onAttach and onCreateView
        // can apply it once the view exists.
        isLoadingScreenVisible = isLoading;
    }

    public void updateColorTheme() {
        // Returns without effect before onAttach or before the view exists. onCreateView calls
        // this method, so the color is applied at that point.
        if (userSettings == null || loadingRoot == null) {
            return;
        }

        int backgroundColor = userSettings.loadBackgroundColor(getResources());
        loadingRoot.setBackgroundColor(backgroundColor);
    }
}
