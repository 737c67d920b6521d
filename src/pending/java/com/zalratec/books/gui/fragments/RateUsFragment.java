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

import unnamed.BaseConfig;
import unnamed.BottomMarginInsetsConsumer;
import unnamed.ListStateHolder;
import unnamed.ReaderAnalytics;
import unnamed.RecyclerPaddingHelper;
import unnamed.ToolbarController;
import unnamed.ToolbarProvider;
import unnamed.ViewUpdateTask;

/**
 * Rate-us screen with five stars, an animated star overlay and New Year variants of the artwork.
 */
public class RateUsFragment extends MvpAppCompatFragment implements MvpView {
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

        if (getActivity() instanceof ToolbarProvider) {
            ToolbarController tb = ((ToolbarProvider) getActivity()).getToolbarController();
            if (tb != null) {
                tb.showTitle(0, getString(R.string.menu_item_rate_us));
                tb.toolbar.getMenu().clear();
                tb.navigationButton.setVisibility(View.VISIBLE);
            }
        }

        TextView tvAppVersion = (TextView) view.findViewById(R.id.tvAppVersion);
        // The version shown is a fixed string, not read from the installed package.
        tvAppVersion.setText(getString(R.string.tvAppVersion, "2.65"));

        FragmentClickListener aboutDialogClickListener
                = new FragmentClickListener(this, 2);

        ViewGroup.MarginLayoutParams lp
                = (ViewGroup.MarginLayoutParams) tvAppVersion.getLayoutParams();
        // The starting bottom margin is captured before any insets are applied, so the consumer
        // receives the unadjusted value.
        int initialBottomMargin = lp.bottomMargin;

        ListStateHolder topPadding = new ListStateHolder();
        ListStateHolder bottomPadding = new ListStateHolder();
        List<View> spacingViews = new ArrayList<>();

        BottomMarginInsetsConsumer consumer = new BottomMarginInsetsConsumer(
                lp,
                initialBottomMargin,
                tvAppVersion);

        RecyclerPaddingHelper insetsHelper = new RecyclerPaddingHelper(
                topPadding,
                bottomPadding,
                consumer,
                0,
                spacingViews);
        insetsHelper.attach(tvAppVersion);

        // All five stars share one listener, so which star was tapped is not distinguished.
        view.findViewById(R.id.imgRateUsStar1).setOnClickListener(aboutDialogClickListener);
        view.findViewById(R.id.imgRateUsStar2).setOnClickListener(aboutDialogClickListener);
        view.findViewById(R.id.imgRateUsStar3).setOnClickListener(aboutDialogClickListener);
        view.findViewById(R.id.imgRateUsStar4).setOnClickListener(aboutDialogClickListener);
        view.findViewById(R.id.imgRateUsStar5).setOnClickListener(aboutDialogClickListener);

        catView = (ImageView) view.findViewById(R.id.imgRateUsCat);
        catNyView = (ImageView) view.findViewById(R.id.imgRateUsCatNy);
        christmasTreeView = (ImageView) view.findViewById(R.id.ivChristmasTree);
        // INVISIBLE hides the plain cat but keeps its space, so the layout does not shift.
        if (BaseConfig.isNewYearMode()) {
            catView.setVisibility(View.INVISIBLE);
            catNyView.setVisibility(View.VISIBLE);
            christmasTreeView.setVisibility(View.VISIBLE);
        }

        // Posted so it runs after the view is attached.
        view.post(new ViewUpdateTask(this, 5, view));

        boolean restored = savedInstanceState != null;

        // The screen opening is reported only when it is not restored from saved state
        if (!restored) {
            ReaderAnalytics.reportScreenOpened("Оцените нас");
        }

        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();

        // The star animation runs only between onStart and onStop. It is stopped before
        // super.onStop.
        rateUsPresenter.startStarAnimation(getContext(), animatedStarsView);
    }

    @Override
    public final void onStop() {
        rateUsPresenter.stopStarAnimation();

        super.onStop();
    }
}
