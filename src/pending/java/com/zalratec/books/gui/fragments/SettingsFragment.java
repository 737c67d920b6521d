/*
 * Settings screen that shows the cloud sync state and lets the user start a sync or log out of it.
 * onCreateView finds the views, passes the user settings to the shared presenter and wires the
 * buttons. After that, the presenter drives the screen through onStateUpdated, toast messages and
 * the log-out confirmation dialog. A rotating sync button marks the busy states, and
 * isSyncAnimating keeps start and stop requests from repeating. On the lifecycle side, the dialog
 * is dismissed on stop and the rotation is stopped on detach.
 */
package com.zalratec.books.gui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.arellomobile.mvp.MvpAppCompatFragment;
import com.arellomobile.mvp.presenter.InjectPresenter;
import com.arellomobile.mvp.presenter.PresenterType;
import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.gui.activities.ICustomActionBarHolder;
import com.zalratec.books.gui.views.ICustomActionBar;
import com.zalratec.books.mvp.presenters.SettingsPresenter;
import com.zalratec.books.mvp.views.ISettingsView;
import com.zalratec.books.utils.StatisticsHelper;

import unnamed.LogOutClickListener;
import unnamed.NegativeDialogClickListener;
import unnamed.PositiveDialogClickListener;
import unnamed.SyncNowClickListener;

/**
 * Экран настроек приложения.
 */
@MainThread
public class SettingsFragment extends MvpAppCompatFragment implements ISettingsView {
    private static final String TAG = "SettingsFragment";

    /**
     * Длительность одного оборота анимации вращения кнопки синхронизации.
     */
    public static final int ANIM_SINGLE_PHASE_DURATION_MS = 1000;

    private View syncNowButton;
    private View cloudIdLayout;
    private View logOutButton;

    private TextView cloudIdView;
    private TextView syncDescriptionView;

    /**
     * Диалоговое окно подтверждения отключения синхронизации
     */
    private AlertDialog syncConfirmDialog;

    /**
     * Анимация вращения кнопки "Синхронизировать сейчас"
     */
    private final RotateAnimation rotateAnimation =
            new RotateAnimation(0.0f, -360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
    /**
     * True while the rotation runs, so setSyncAnimating can skip a second start, or a stop when
     * nothing is running.
     */
    private boolean isSyncAnimating = false;

    /**
     * GLOBAL presenter under this tag, the same tag the binder class declares.
     */
    @InjectPresenter(type = PresenterType.GLOBAL, tag = "SettingsPresenter")
    public SettingsPresenter presenter;

    public SettingsFragment() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(
                R.layout.fragment_settings, container, false
        );

        syncNowButton = view.findViewById(R.id.imgSyncNow);
        // A newly inflated button has no animation running, so the flag starts false again.
        isSyncAnimating = false;
        cloudIdLayout = view.findViewById(R.id.layoutCloudId);
        logOutButton = view.findViewById(R.id.imgCloudLogOut);

        cloudIdView = view.findViewById(R.id.tvCloudId);
        syncDescriptionView = view.findViewById(R.id.tvSyncDescription);

        // Presenter setup, action bar, listeners and animation setup all need an attached activity
        // and are skipped without one.
        if (getActivity() != null) {
            // This cast relies on the App check made in onAttach.
            final App app = (App) getContext().getApplicationContext();
            presenter.init(app.getUserSettings());

            if (getActivity() instanceof ICustomActionBarHolder) {
                final ICustomActionBar customActionBar = ((ICustomActionBarHolder) getActivity()).getCustomActionBar();
                if (customActionBar != null) {
                    // Обновляем заголовок
                    customActionBar.setTitle(getString(R.string.menu_item_settings), 0);
                    // The settings screen shows no action bar menu items, so the menu is emptied.
                    customActionBar.getMenuView().getMenu().clear();
                }
            }

            syncNowButton.setOnClickListener(new SyncNowClickListener(this));
            logOutButton.setOnClickListener(new LogOutClickListener(this));

            // The rotation repeats without end, one full turn per ANIM_SINGLE_PHASE_DURATION_MS
            // (1000 ms) at constant speed, turning from 0 to -360 degrees about the view's centre.
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setDuration(ANIM_SINGLE_PHASE_DURATION_MS);
            rotateAnimation.setInterpolator(new LinearInterpolator());
        }

        if (savedInstanceState == null) {
            // The screen visit is logged only on first creation, not when the fragment is restored
            // from saved state.
            new StatisticsHelper().logCurrentScreen("Настройки");
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails at attach time when the application is not App, since onCreateView casts to it.
        if (!(context.getApplicationContext() instanceof App)) {
            throw new RuntimeException(
                    context.getApplicationContext().toString() + " must be instance of App");
        }
    }

    @Override
    public void onStop() {
        // Dismissing the dialog when the fragment stops keeps it from outliving the screen.
        if (syncConfirmDialog != null) {
            syncConfirmDialog.dismiss();
        }
        super.onStop();
    }

    @Override
    public void onDetach() {
        // Останавливаем анимацию вращения при отсоединении фрагмента
        super.onDetach();
        // Stops the rotation after detaching, and clearing the flag lets a later view start it
        // again.
        setSyncAnimating(false);
    }

    /**
     * Запускает/останавливает анимацию вращения кнопки
     *
     * @param isAnimating true, чтобы запустить анимацию, или
     *                    false, чтобы остановить ее
     */
    private synchronized void setSyncAnimating(boolean isAnimating) {
        // With no button yet, before onCreateView, nothing is animated and the flag stays
        // unchanged; the method locks the fragment like onStateUpdated, which calls it while
        // already holding that lock.
        if (syncNowButton != null) {
            if (isAnimating && !isSyncAnimating) {
                isSyncAnimating = true;
                syncNowButton.startAnimation(rotateAnimation);
            } else if (!isAnimating && isSyncAnimating) {
                // Cancelling stops the repeating rotation, and the flag records that it is no
                // longer running.
                rotateAnimation.cancel();
                isSyncAnimating = false;
            }
        }
    }

    @MainThread
    @Override
    public void showMessage(@StringRes int messageResourceId, boolean needClose) {
        // The toast uses the application context from the presenter rather than the activity.
        Toast.makeText(presenter.getAppContext(), messageResourceId, Toast.LENGTH_SHORT).show();
    }

    @MainThread
    @Override
    public void showMessage(@NonNull String message, boolean needClose) {
        Toast.makeText(presenter.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public synchronized void onStateUpdated(@NonNull SyncManagerState state) {
        new StringBuilder("onStateUpdated = ").append(state);
        // Each state sets four things: whether log-out is enabled, cloud id visibility, rotation
        // and description text. Only STATE_ENABLED enables log-out. ENABLING, DISABLING and
        // SYNCHRONIZING rotate the button. The id is shown, refreshed from the presenter, for
        // ENABLED and SYNCHRONIZING.
        switch (state) {
            case STATE_DISABLED:
                setSyncAnimating(false);
                logOutButton.setEnabled(false);
                cloudIdLayout.setVisibility(View.GONE);
                syncDescriptionView.setText(R.string.tvSyncDescription);
                break;
            case STATE_ENABLED:
                logOutButton.setEnabled(true);
                cloudIdView.setText(presenter.getCloudId());
                setSyncAnimating(false);
                cloudIdLayout.setVisibility(View.VISIBLE);
                syncDescriptionView.setText(R.string.tvSyncDescription_enabled);
                break;
            case STATE_ENABLING:
                logOutButton.setEnabled(false);
                cloudIdLayout.setVisibility(View.GONE);
                setSyncAnimating(true);
                syncDescriptionView.setText(R.string.tvSyncDescription);
                break;
            case STATE_DISABLING:
                logOutButton.setEnabled(false);
                cloudIdLayout.setVisibility(View.GONE);
                setSyncAnimating(true);
                syncDescriptionView.setText(R.string.tvSyncDescription_enabled);
                break;
            case STATE_SYNCHRONIZING:
                logOutButton.setEnabled(false);
                cloudIdView.setText(presenter.getCloudId());
                cloudIdLayout.setVisibility(View.VISIBLE);
                setSyncAnimating(true);
                syncDescriptionView.setText(R.string.tvSyncDescription_enabled);
                break;
        }
    }

    @Override
    public void startActivityForResult(@NonNull Intent intent, int requestCode) {
        // Started from the activity, so the result is delivered to the activity rather than to
        // this fragment; nothing happens while the fragment is detached.
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onPermissionGrantedToSyncData() {
        // Both permission callbacks lead to the same presenter action, and getActivity() is null
        // if the fragment is detached.
        presenter.onSyncNowClicked(getActivity());
    }

    @Override
    public void onPermissionGrantedToEnableCloudSync() {
        presenter.onSyncNowClicked(getActivity());
    }

    @Override
    public void showTurnOffSyncConfirmationDialog() {
        final Context context = getContext();
        if (context != null) {
            // Kept in a field so onStop can dismiss it; no dialog is built without a context.
            syncConfirmDialog = new AlertDialog.Builder(context)
                    .setMessage(R.string.msg_cloud_sync_log_out_confirmation)
                    .setNegativeButton(R.string.btnCancel, new NegativeDialogClickListener(this))
                    .setPositiveButton(R.string.btnOk, new PositiveDialogClickListener(this))
                    .show();
        }
    }

}
