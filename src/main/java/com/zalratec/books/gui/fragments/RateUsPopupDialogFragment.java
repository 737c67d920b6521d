/*
 * Shows a rate-us popup with OK and cancel buttons, a don't-show-again checkbox and five star
 * images, whose clicks all go to RateUsDialogClickListener. onCreateDialog builds the dialog,
 * looks up the views and hands the previous screen's title to RateUsPopupPresenter. On first
 * creation it also plays an entry animation and logs the screen. RateUsPresenter runs the star
 * animation from onStart to onStop, and a cancel reports an all-false RateUsState to the popup
 * presenter.
 */
package com.zalratec.books.gui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.zalratec.books.R;
import com.zalratec.books.mvp.presenters.RateUsPopupPresenter;
import com.zalratec.books.mvp.presenters.RateUsPresenter;

import moxy.MvpView;
import moxy.presenter.InjectPresenter;

import com.zalratec.books.gui.views.CustomOvershootBounceInterpolator;
import com.zalratec.books.utils.HolidayFeaturesManager;
import com.zalratec.books.utils.StatisticsHelper;
import unnamed.RateUsState;

import com.zalratec.books.mvp.views.IRateUsPopupMvpView;

public class RateUsPopupDialogFragment extends MvpAppCompatDialogFragment implements IRateUsPopupMvpView, MvpView {

    /**
     * These are package-private so the generated binder in this package can assign them.
     */
    @InjectPresenter
    RateUsPopupPresenter presenter;

    @InjectPresenter
    RateUsPresenter rateUsPresenter;

    public Button okButton;

    public Button cancelButton;

    public CheckBox doNotShowAgainCheckBox;

    public ImageView catImage;

    public View nyDecorationGroup;

    public View dialogCanvas;

    public ImageView starsAnimation;

    /**
     * The popup with the title of the screen it is shown over, read back in onCreateDialog.
     */
    public static RateUsPopupDialogFragment newInstance(String previousScreenTag) {
        RateUsPopupDialogFragment fragment = new RateUsPopupDialogFragment();
        Bundle args = new Bundle();
        // This key must match the one read back in onCreateDialog, or the fallback title is used.
        args.putString("previous_screen_tag", previousScreenTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void showNewYearDecoration() {
        // The views are set in onCreateDialog, so this must not run before the dialog has been
        // built.
        catImage.setVisibility(View.GONE);
        nyDecorationGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public final void closeDialog() {
        dismiss();
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The local copy is null-checked so that a cancel before injection does nothing beyond the
        // superclass handling.
        RateUsPopupPresenter presenter = this.presenter;
        if (presenter != null) {
            // A cancel is reported as a state with all three flags false, then sent through the
            // same reporting path as the other outcomes.
            presenter.state = new RateUsState(false, false, false);
            presenter.reportRateUsResult();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.PopupReminderDialogFragmentTheme);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.fragment_rate_us_popup_dialog);

        dialogCanvas = dialog.findViewById(R.id.layoutDialogCanvas);
        starsAnimation = dialog.findViewById(R.id.imgAnimatedStars);

        okButton = dialog.findViewById(R.id.btnOk);
        cancelButton = dialog.findViewById(R.id.btnCancel);
        doNotShowAgainCheckBox = dialog.findViewById(R.id.chkDoNotShowAgain);

        // A non-null bundle means the dialog is being recreated. The entry animation and the
        // screen log below are skipped then, so each runs only once per showing.
        boolean instanceStateRestored = savedInstanceState != null;
        // Back cancels the dialog, which reaches onCancel, but a touch outside it does not.
        setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        // Mode 0 is OK and mode 1 is cancel. Mode 2 is a single listener instance shared by all
        // five stars, so every star gets the same handling.
        okButton.setOnClickListener(new RateUsDialogClickListener(this, 0));
        cancelButton.setOnClickListener(new RateUsDialogClickListener(this, 1));

        RateUsDialogClickListener btnRateUsClickListener = new RateUsDialogClickListener(this, 2);
        dialog.findViewById(R.id.imgRateUsStar1)
                .setOnClickListener(btnRateUsClickListener);
        dialog.findViewById(R.id.imgRateUsStar2)
                .setOnClickListener(btnRateUsClickListener);
        dialog.findViewById(R.id.imgRateUsStar3)
                .setOnClickListener(btnRateUsClickListener);
        dialog.findViewById(R.id.imgRateUsStar4)
                .setOnClickListener(btnRateUsClickListener);
        dialog.findViewById(R.id.imgRateUsStar5)
                .setOnClickListener(btnRateUsClickListener);

        nyDecorationGroup = dialog.findViewById(R.id.groupNYDecoration);
        catImage = dialog.findViewById(R.id.imgRateUsCat);

        // getContext() is checked because AnimationUtils needs a context to load the animation.
        if (!instanceStateRestored && getContext() != null) {
            Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.fall_from_top_border);
            a.setInterpolator(new CustomOvershootBounceInterpolator());
            dialogCanvas.startAnimation(a);
        }

        String presenterTitle = null;
        if (getArguments() != null) {
            presenterTitle = getArguments().getString("previous_screen_tag");
        }
        // The fallback covers both missing arguments and arguments without the key.
        if (presenterTitle == null) {
            presenterTitle = "Книги";
        }
        presenter.title = presenterTitle;

        if (!instanceStateRestored) {
            presenter.statisticsHelper.logCurrentScreen(StatisticsHelper.SCREEN_NAME_RATE_US_POPUP_DIALOG);
        }

        // This goes through the presenter's view state rather than calling showNewYearDecoration
        // directly, so the command passes through Moxy's view state.
        if (HolidayFeaturesManager.isNewYearTimeNow()) {
            presenter.getViewState().showNewYearDecoration();
        }

        return dialog;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Started here and stopped in onStop, so the star animation runs only while the fragment
        // is started.
        rateUsPresenter.startStarAnimation(getContext(), starsAnimation);
    }

    @Override
    public final void onStop() {
        rateUsPresenter.stopStarAnimation();
        super.onStop();
    }
}
