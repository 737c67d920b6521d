/*
 * Builds the rate-us screen. It sets the toolbar title, keeps the app version above the navigation
 * bar, routes all five star taps to one click listener and switches to holiday artwork in the New
 * Year season. Once the view is laid out it sizes a circular foreground. The presenter logs the
 * screen on first creation and runs the star animation between onStart and onStop.
 */
package com.zalratec.books.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratec.books.R;
import com.zalratec.books.mvp.presenters.RateUsPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpAppCompatFragment;
import moxy.MvpView;
import moxy.presenter.InjectPresenter;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.WindowInsetsCompat;

import com.zalratec.books.mvp.views.IRateUsMvpView;
import com.zalratec.books.utils.HolidayFeaturesManager;
import com.zalratec.books.utils.StatisticsHelper;

import dev.chrisbanes.insetter.Insetter;
import unnamed.ToolbarController;
import unnamed.ToolbarHost;

public class RateUsFragment extends MvpAppCompatFragment implements IRateUsMvpView {
    /**
     * Package-private so the binder can assign it; onCreateView, onStart and onStop all use it.
     */
    @InjectPresenter
    RateUsPresenter rateUsPresenter;

    public ImageView animatedStarsView;
    public ImageView foregroundView;
    public ImageView catView;
    public ImageView catNyView;
    public ImageView christmasTreeView;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rate_us, container, false);

        animatedStarsView = (ImageView) view.findViewById(R.id.imgAnimatedStars);
        foregroundView = (ImageView) view.findViewById(R.id.vForeground);

        if (getActivity() instanceof ToolbarHost) {
            ToolbarController tb = ((ToolbarHost) getActivity()).getToolbarController();
            if (tb != null) {
                tb.setTitle(0, getString(R.string.menu_item_rate_us));
                // Clears the toolbar menu and shows its navigation button for this screen.
                tb.toolbar.getMenu().clear();
                tb.navigationButton.setVisibility(View.VISIBLE);
            }
        }

        TextView tvAppVersion = (TextView) view.findViewById(R.id.tvAppVersion);
        tvAppVersion.setText(getString(R.string.tvAppVersion, "2.65"));

        FragmentClickListener aboutDialogClickListener
                = new FragmentClickListener(this, 2);

        ViewGroup.MarginLayoutParams lp
                = (ViewGroup.MarginLayoutParams) tvAppVersion.getLayoutParams();
        // The margin is read once, so each insets pass adds the navigation-bar inset to the
        // original value, not to an already grown margin. Example: a 16 px margin and a 48 px bar
        // give 64 px on every pass.
        int initialBottomMargin = lp.bottomMargin;

        // The version text keeps its margin above the navigation bar.
        Insetter.builder()
                .setOnApplyInsetsListener((v, insets, initialState) -> {
                    lp.bottomMargin = initialBottomMargin + insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                    tvAppVersion.setLayoutParams(lp);
                })
                .consume(Insetter.CONSUME_NONE)
                .applyToView(tvAppVersion);

        // All five stars share one FragmentClickListener with code 2, so which star is tapped
        // makes no difference here.
        view.findViewById(R.id.imgRateUsStar1).setOnClickListener(aboutDialogClickListener);
        view.findViewById(R.id.imgRateUsStar2).setOnClickListener(aboutDialogClickListener);
        view.findViewById(R.id.imgRateUsStar3).setOnClickListener(aboutDialogClickListener);
        view.findViewById(R.id.imgRateUsStar4).setOnClickListener(aboutDialogClickListener);
        view.findViewById(R.id.imgRateUsStar5).setOnClickListener(aboutDialogClickListener);

        catView = (ImageView) view.findViewById(R.id.imgRateUsCat);
        catNyView = (ImageView) view.findViewById(R.id.imgRateUsCatNy);
        christmasTreeView = (ImageView) view.findViewById(R.id.ivChristmasTree);
        // In the New Year season the regular cat is hidden but keeps its space, and the holiday
        // cat and tree appear.
        if (HolidayFeaturesManager.isNewYearTimeNow()) {
            catView.setVisibility(View.INVISIBLE);
            catNyView.setVisibility(View.VISIBLE);
            christmasTreeView.setVisibility(View.VISIBLE);
        }

        // Posted so the view has been measured first; before layout getWidth returns 0.
        view.post(() -> {
            // The cast requires the foreground's parent to be a ConstraintLayout.
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) foregroundView.getLayoutParams();
            float sideMargin = getResources().getDimensionPixelOffset(R.dimen.margin_rateUsForegroundSides);
            // The radius follows the chord and sagitta formula r = w²/(8s) + s/2, so the circle
            // spans the full width while bulging sideMargin deep. The side is twice the rounded
            // radius. Example: width 1080 and sideMargin 40 give 1166400/320 + 20 = 3665, so 7330
            // px.
            layoutParams.width = layoutParams.height = (int) Math.round(Math.pow((float) view.getWidth(), 2.0) / (8.0f * sideMargin) + sideMargin / 2.0f) * 2;
            foregroundView.setImageResource(R.drawable.shape_circle);
            foregroundView.requestLayout();
        });

        boolean restored = savedInstanceState != null;

        // The screen opening is reported only when it is not restored from saved state
        if (!restored) {
            rateUsPresenter.statisticsHelper.logCurrentScreen(StatisticsHelper.SCREEN_NAME_RATE_US);
        }

        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Started on each onStart. onStop stops it before the fragment's own stop, so the two
        // calls stay paired.
        rateUsPresenter.startStarAnimation(getContext(), animatedStarsView);
    }

    @Override
    public final void onStop() {
        rateUsPresenter.stopStarAnimation();

        super.onStop();
    }
}
