/*
 * Shows a tabbed settings panel at the bottom of the reader that the user can drag up and down,
 * and slides it in and out by animating its "y" property. onCreateView measures the screen, links
 * the tabs to the pager and gives the panel, pager and tab strip one shared touch listener. On
 * release, that listener snaps the panel open or closed through animateSettingsPanelTo.
 * revealSettingsPanel and hideSettingsPanel are the public entry points; they use screenHeight and
 * settingsPanel, so they only work after onCreateView has run. Closing logs the previous screen
 * and tells the adapter, and the host activity must implement the two interfaces checked in
 * onAttach.
 */
package com.zalratec.books.gui.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.zalratec.books.R;
import com.zalratec.books.data.ICompletionEventListener;
import com.zalratec.books.gui.activities.IFullScreenSupportingActivity;
import com.zalratec.books.gui.activities.IReaderInterface;
import com.zalratec.books.gui.adapters.SettingsTabsAdapter;
import com.zalratec.books.gui.views.HorizontalSwipeConsumingViewPager;
import com.zalratec.books.gui.views.ITouchSensitiveViewGroup;
import com.zalratec.books.gui.views.NavigationBarHelper;
import com.zalratec.books.utils.CompatibilityUtils;
import com.zalratec.books.utils.StatisticsHelper;

public class ReaderSettingsFragment extends Fragment {
    final static String TAG = "ReaderSettingsFragment";
    /**
     * Bundle key under which newInstance stores the tag of the screen that notifyPanelClosed logs
     * when the panel closes.
     */
    private static final String PREVIOUS_SCREEN_TAG = "previous_screen_tag";

    private HorizontalSwipeConsumingViewPager settingsPager;

    private TabLayout tabLayout;

    RelativeLayout settingsPanel;

    /**
     * Holds the last animator started by either animation method, so the touch listener can cancel
     * it on ACTION_DOWN and let a drag take over partway through an animation.
     */
    ObjectAnimator panelAnimator;

    /**
     * Screen height in pixels, set in onCreateView and left at 0 if no WindowManager is available.
     * A closed panel has its top at this value; an open one has its top at screenHeight minus the
     * panel height.
     */
    int screenHeight;

    private String previousScreenTag;

    public static ReaderSettingsFragment newInstance(@NonNull String previousScreenTag) {
        Bundle args = new Bundle();
        args.putString(PREVIOUS_SCREEN_TAG, previousScreenTag);
        ReaderSettingsFragment fragment = new ReaderSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_reader_settings, container, false);
        settingsPager = (HorizontalSwipeConsumingViewPager) root.findViewById(R.id.pagerSettings);
        tabLayout = (TabLayout) root.findViewById(R.id.tabsSettings);
        settingsPanel = (RelativeLayout) root.findViewById(R.id.layoutSettings);
        Context context = inflater.getContext();

        // Stays 0 if no WindowManager is returned, which makes the listener's swipeThreshold 0.
        int screenWidth = 0;
        if (NavigationBarHelper.CAN_NAVIGATION_BAR_OVERLAY_CONTENT) {
            Point screenSize = CompatibilityUtils.getScreenSize(context);
            screenHeight = screenSize.y;
            screenWidth = screenSize.x;
        } else {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                screenHeight = metrics.heightPixels;
                screenWidth = metrics.widthPixels;
            }
        }
        // Copied into a final local so the anonymous touch listener can capture it.
        final int finalScreenWidth = screenWidth;

        // The panel starts hidden; the reveal animation makes it visible when it starts.
        settingsPanel.setVisibility(View.INVISIBLE);

        tabLayout.setupWithViewPager(settingsPager);
        // The adapter is only set while attached to an activity; without it, notifyPanelClosed and
        // revealSettingsPanel skip their adapter calls.
        if(getActivity() != null) {
            SettingsTabsAdapter settingsPagerAdapter = new SettingsTabsAdapter(getChildFragmentManager(), context.getResources().getStringArray(R.array.settings_pages_titles));
            settingsPager.setAdapter(settingsPagerAdapter);
        }

        // One listener is shared by the panel, pager and tab strip. It always returns false, so
        // each view still runs its own touch handling after it.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            // -1 means no gesture has started; ACTION_UP resets both coordinates to this value.
            private int touchStartY = -1;
            private int touchStartX = -1;

            // Half the screen width, for example 540 on a screen 1080 pixels wide.
            private final int swipeThreshold = Math.round(finalScreenWidth * 0.5f);

            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                final int touchY = (int) motionEvent.getY();
                final int touchX = (int) motionEvent.getX();
                boolean eventConsumed = false;
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = touchY;
                        touchStartX = touchX;
                        // Cancelling runs the animator's cancel handler, which decides where the
                        // panel rests before the finger takes over.
                        if (panelAnimator != null && panelAnimator.isRunning()) {
                            panelAnimator.cancel();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A MOVE with no DOWN seen by this listener, for example a gesture that
                        // began elsewhere, starts measuring from the current point.
                        if (touchStartY == -1) {
                            touchStartY = touchY;
                            touchStartX = touchX;
                        }
                        // The panel is moved only if its new visual top stays at or below the
                        // fully open position. For example, with a screen 2000 high and a panel
                        // 800 high, the top may not go above 1200.
                        int yDifference = touchY - touchStartY;
                        if (settingsPanel.getTop()+settingsPanel.getTranslationY() + yDifference >= screenHeight - settingsPanel.getHeight()) {
                            settingsPanel.offsetTopAndBottom(yDifference);
                        }
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        break;
                    case MotionEvent.ACTION_UP:
                        // A value of 1 means keep the panel open, because shouldClosePanel needs
                        // 0. It is only set for touches on the pager.
                        int closingDecision = 0;
                        if(view instanceof ViewPager){
                            // Distance of the layout top from the open position. For example, a
                            // top of 1300 with a screen of 2000 and a panel of 800 gives 100; that
                            // is under 600 (0.3 × 2000), so the panel is kept open.
                            final int heightToScroll = Math.abs(screenHeight - settingsPanel.getHeight() - settingsPanel.getTop());
                            closingDecision |= (Math.abs(touchStartX - touchX) > heightToScroll || Math.abs(touchStartX - touchX) > swipeThreshold) ? 1 : 0; //user performed horizontal swipe
                            closingDecision |= (heightToScroll < 0.3f * screenHeight) ? 1 : 0; //panel was dragged only a little
                        }

                        // The visual top includes translationY, because the animators move the
                        // panel through its "y" property.
                        final float panelTop = settingsPanel.getTop()+settingsPanel.getTranslationY();
                        // Nothing is done if the panel is already at or below the bottom of the
                        // screen.
                        if (panelTop < screenHeight) {
                            // The panel closes when less than 70% of it is visible. With a screen
                            // of 2000 and a panel of 800 the threshold is 1440, so a top of 1500
                            // closes the panel and 1400 snaps it back open.
                            boolean shouldClosePanel = closingDecision == 0 && (panelTop > screenHeight - settingsPanel.getHeight() * 0.7f);
                            animateSettingsPanelTo(shouldClosePanel? screenHeight :  screenHeight - settingsPanel.getHeight(), null);
                            if(shouldClosePanel) {
                                // Listeners are notified right away, before the closing animation
                                // ends.
                                notifyPanelClosed();
                            }
                        }
                        touchStartY = -1;
                        touchStartX = -1;
                        break;
                    default:
                        break;
                }
                return eventConsumed;
            }
        };


        settingsPanel.setOnTouchListener(onTouchListener);

        settingsPager.setOnTouchListener(onTouchListener);

        tabLayout.setOnTouchListener(onTouchListener);
        // Reads the screen tag stored by newInstance; it stays null if there are no arguments.
        Bundle args = getArguments();
        if (args != null) {
            previousScreenTag = args.getString(PREVIOUS_SCREEN_TAG);
        }

        // Installs the delegate that tells the pager which child views handle their own touches;
        // onDetach removes it.
        settingsPager.setIsTouchConsumedDelegate(new ReaderSettingsTouchDelegate());
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails at attach time, because the animation end handler later casts the activity to both
        // interfaces.
        if (!(context instanceof IFullScreenSupportingActivity)) {
            throw new RuntimeException(context.toString() + " must implement IFullScreenSupportingActivity");
        }

        if (!(context instanceof IReaderInterface)) {
            throw new RuntimeException(context.toString() + " must implement IReaderInterface");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // settingsPager is null if the view was never created.
        if (settingsPager != null) {
            settingsPager.setIsTouchConsumedDelegate(null);
        }
    }

    /**
     * Static, so it holds no reference to the fragment. It reports seek bars and the two
     * brightness controls as handling their own touches.
     */
    static final class ReaderSettingsTouchDelegate implements ITouchSensitiveViewGroup.ITouchConsumeDelegate {
        @Override
        public boolean isTouchEventConsumedByChild(@Nullable View view, @NonNull MotionEvent motionEvent) {
            //individual controls that process themselves the touch events
            return view != null && (view instanceof SeekBar ||
                    (view.getId() == R.id.chkAutoBrightness) ||
                    (view.getId() == R.id.imgMaximumBrightness));
        }
    }

    final void animateSettingsPanelTo(int newY, final @Nullable ICompletionEventListener completionEventListener){
        // The visual top is the layout top plus the current translation.
        final float initialY = settingsPanel.getTop()+settingsPanel.getTranslationY();
        // Moving to a larger y means moving down, which counts as hiding.
        final boolean hidePanel = newY > initialY;
        // Animating "y" changes only translationY, so the end handlers fold the translation back
        // into the layout position.
        panelAnimator = ObjectAnimator.ofFloat(settingsPanel, "y", newY);
        //get current scroll amount in pixels
        final float currentScrollAmount = Math.abs(initialY - newY);
        //Give long duration for long travel
        int duration = Math.round(300f * (currentScrollAmount/((float) settingsPanel.getHeight())));
        panelAnimator.setDuration(duration);
        // Hiding accelerates out; showing slows down as it comes in.
        panelAnimator.setInterpolator(hidePanel ? new FastOutLinearInInterpolator() : new LinearOutSlowInInterpolator());
        panelAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public final void onAnimationStart(Animator animation) {
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                if (hidePanel) {
                    // Puts the layout top exactly at the bottom of the screen and clears the
                    // translation. It then hides the panel and asks the activity to hide the
                    // reader controls and enter fullscreen.
                    settingsPanel.offsetTopAndBottom(-(settingsPanel.getTop() - screenHeight));
                    settingsPanel.setTranslationY(0);
                    settingsPanel.setVisibility(View.INVISIBLE);
                    if(getActivity() != null) {
                        ((IReaderInterface) getActivity()).setControlsVisibility(false);
                        ((IFullScreenSupportingActivity) getActivity()).setFullscreenMode(true);
                    }
                } else {
                    settingsPanel.setTranslationY(0);
                    // When opening, the panel's layout bottom is lined up with the bottom of the
                    // screen.
                    settingsPanel.offsetTopAndBottom(-(settingsPanel.getTop()+settingsPanel.getHeight() - screenHeight));
                }
                if(completionEventListener != null) {
                    completionEventListener.onComplete();
                }
            }

            @Override
            public final void onAnimationCancel(Animator animation) {
                    // Shifts the layout by the gap between the starting top and the open position,
                    // then clears the translation. For example, a start of 2000 with an open top
                    // of 1200 moves the layout up by 800.
                    settingsPanel.offsetTopAndBottom(-((int)initialY - (screenHeight - settingsPanel.getHeight())));
                    settingsPanel.setTranslationY(0);
            }

            @Override
            public final void onAnimationRepeat(Animator animation) {
            }
        });
        panelAnimator.start();
    }

    /**
     * Called once closing has been decided, before the hide animation finishes.
     */
    final void notifyPanelClosed() {
        // Skips logging when the fragment is detached or no tag was given.
        if(getContext() != null && previousScreenTag != null) {
            //In case of returning to the previous screen, log that it is currently visible
            StatisticsHelper statisticsHelper = new StatisticsHelper();
            statisticsHelper.logCurrentScreen(previousScreenTag);
        }
        // The cast assumes the SettingsTabsAdapter that onCreateView installs.
        PagerAdapter adapter = settingsPager.getAdapter();
        if(adapter != null) {
            ((SettingsTabsAdapter)adapter).onSettingsPanelClosed();
        }
    }

    /**
     * Animates only a panel that is visible, measured and at least partly on screen. In any other
     * case the completion listener is never called.
     */
    public void hideSettingsPanel(@Nullable final ICompletionEventListener completionEventListener) {
        if (settingsPanel != null && settingsPanel.getVisibility() == View.VISIBLE && settingsPanel.getHeight() > 0) {
            if (settingsPanel.getTop()+settingsPanel.getTranslationY() < screenHeight) {
                animateSettingsPanelTo(screenHeight, completionEventListener);
                notifyPanelClosed();
            }
        }
    }

    public void setPanelVisibility(boolean isVisible){
        settingsPanel.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void revealSettingsPanel(@Nullable final ICompletionEventListener completionEventListener) {
        // Always starts from just below the screen, whatever the current position, with the
        // translation cleared.
        settingsPanel.offsetTopAndBottom(-(settingsPanel.getTop() - screenHeight));
        settingsPanel.setTranslationY(0);
        int panelHeight = settingsPanel.getHeight();
        // In landscape, panelHeight becomes the screen height, so the panel slides up to a top of
        // 0.
        if(getContext() != null && getContext().getResources().getBoolean(R.bool.is_landscape)) {
            panelHeight = screenHeight;
        }
        int newY = screenHeight-panelHeight;
        panelAnimator = ObjectAnimator.ofFloat(settingsPanel, "y", newY);
        panelAnimator.setDuration(300);
        panelAnimator.setInterpolator(new LinearOutSlowInInterpolator());
        panelAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public final void onAnimationStart(Animator animation) {
                // The panel becomes visible only once the animation actually starts.
                settingsPanel.setVisibility(View.VISIBLE);
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                // Moves the animated translation into the layout position so the open panel keeps
                // its place.
                settingsPanel.offsetTopAndBottom((int)settingsPanel.getTranslationY());
                settingsPanel.setTranslationY(0);
                if(completionEventListener != null) {
                    completionEventListener.onComplete();
                }
            }

            @Override
            public final void onAnimationCancel(Animator animation) {
            }

            @Override
            public final void onAnimationRepeat(Animator animation) {
            }

        });
        panelAnimator.start();
        // The adapter is told at the start of the reveal, not when the animation ends.
        if(settingsPager != null && settingsPager.getAdapter() != null) {
            ((SettingsTabsAdapter)settingsPager.getAdapter()).onSettingsPanelRevealed();
        }
    }

    /**
     * Looks at visibility only, so a panel in the middle of its hide animation still reports true
     * until the animation ends.
     */
    public boolean isSettingsPanelVisible(){
        return settingsPanel.getVisibility() == View.VISIBLE;
    }

}
