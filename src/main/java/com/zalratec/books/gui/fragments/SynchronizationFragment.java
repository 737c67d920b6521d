/*
 * Shows the cloud synchronization screen and keeps it in step with a SynchronizationPresenter,
 * which pushes states, timestamps, counts and messages through the view-state callbacks.
 * onCreateView binds every view, sets the two settings checkboxes from saved user settings, loads
 * the presenter's sync flags once, and wires the click and check listeners. State updates pass
 * from onStateUpdated to setCardsState, which sets card visibility, texts, icons and the rotating
 * sync icon, and then to setSyncInfoExpanded or showSyncError. Sign-in results come back through
 * onActivityResult and become either a permissions-granted callback or an error snackbar.
 */
package com.zalratec.books.gui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.transition.TransitionManager;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.cloud.CloudSyncManager;
import com.zalratec.books.gui.views.CommonSnackBarManager;
import com.zalratec.books.mvp.presenters.SynchronizationPresenter;
import com.zalratec.books.mvp.views.ISynchronizationView;
import com.zalratec.books.mvp.views.ISynchronizationView.SyncManagerState;
import com.zalratec.books.utils.SystemUtils;
import com.zalratec.books.utils.ViewUtils;

import moxy.MvpAppCompatFragment;
import moxy.presenter.InjectPresenter;

import unnamed.ToolbarController;
import unnamed.ToolbarHost;

/**
 * Screen for cloud sync settings and status. The presenter drives it through the
 * ISynchronizationView callbacks. Every view field is assigned in onCreateView, so callbacks that
 * touch views must not run before the view exists.
 */
public class SynchronizationFragment extends MvpAppCompatFragment implements ISynchronizationView {

    /**
     * The tag matches the one in the presenter binder, which creates the presenter and assigns it
     * to this field.
     */
    @InjectPresenter(tag = "SynchronizationPresenter")
    SynchronizationPresenter presenter;
    /**
     * Looked up from the host activity in onCreateView only while still null, so it is kept across
     * view recreations.
     */
    public ToolbarController toolbarController;
    public final CommonSnackBarManager snackbarHelper = new CommonSnackBarManager();
    public ConstraintLayout rootLayout;
    public ImageView syncNowButton, saveInfoIcon, logOutButton, reserveCopyIcon, syncProgressIcon;
    public TextView cloudIdText, enableSyncButton, tryAgainButton, saveInfoText, reserveCopyText,
            syncProgressText, lastSyncTimeText, notSyncedFilesCountText, syncInfoHeaderText;
    public CheckBox autoDownloadCheckBox, wifiOnlyCheckBox;
    public TextView autoDownloadInfoText, autoDownloadCountText, autoDownloadHeaderText;
    public ProgressBar enableProgressBar;
    public View disabledCard, accountCard, enabledCard, settingsCard, syncRequirementsCard,
            arrowDownView, arrowUpView, toggleInfoView, syncInfoTable, settingsInfoDivider,
            settingsErrorDivider;
    public Group errorStateGroup, notSyncedBookGroup;
    public TextView errorHeaderText;
    public AlertDialog logOutDialog;
    /**
     * Used only by resolveErrorMessage to check Wi-Fi and network connectivity.
     */
    public final SystemUtils networkChecker = new SystemUtils();
    public Space notSyncedBooksClickField;
    /**
     * Kind 0; this one instance is shared by the sync-now and try-again buttons.
     */
    public final SyncClickListener syncClickListener = new SyncClickListener(this, 0);
    /**
     * Turns the sync icon one full counterclockwise turn about its own centre; repeat count,
     * duration and interpolator are set in onCreateView.
     */
    public final RotateAnimation syncRotateAnimation =
            new RotateAnimation(0.0F, -360.0F, Animation.RELATIVE_TO_SELF,
                    0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
    /**
     * True while syncRotateAnimation runs on syncNowButton, so setSyncAnimation neither restarts
     * it nor cancels it twice.
     */
    public boolean syncAnimating = false;

    public SynchronizationFragment() {
    }

    /**
     * The quantity picks the plural form and formatArgs fill its placeholders; the result is then
     * shown like any string message, so nothing appears without a view.
     */
    @Override
    public void showSnackBarQuantityMessage(int messageId, int quantity, boolean isShortDuration, CommonSnackBarManager.SnackBarType type, Object... formatArgs) {
        String message = getResources().getQuantityString(messageId, quantity, formatArgs);
        showSnackBarMessage(message, isShortDuration, type);
    }

    /**
     * Formats the string resource with formatArgs before handing it to the string overload.
     */
    @Override
    public void showSnackBarMessage(int resourceId, boolean isShortDuration, CommonSnackBarManager.SnackBarType type, Object... formatArgs) {
        String message = getString(resourceId, formatArgs);
        showSnackBarMessage(message, isShortDuration, type);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Context applicationContext = context.getApplicationContext();
        // Throws a RuntimeException unless the application object is App, so the fragment never
        // finishes attaching to any other application.
        if (!(applicationContext instanceof App)) {
            throw new RuntimeException(applicationContext.toString() + " must be instance of App");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
                             ViewGroup viewContainer, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_synchronization, viewContainer, false);
        // A freshly inflated view has no animation running, so the flag is reset to match it.
        syncAnimating = false;
        syncNowButton = view.findViewById(R.id.imgSyncNow);
        logOutButton = view.findViewById(R.id.imgCloudLogOut);
        cloudIdText = view.findViewById(R.id.tvCloudId);
        enableSyncButton = view.findViewById(R.id.tvEnableSync);
        tryAgainButton = view.findViewById(R.id.tryAgainButton);
        rootLayout = view.findViewById(R.id.constLayoutSynchronizationScreen);
        arrowDownView = view.findViewById(R.id.ivArrowDown);
        arrowUpView = view.findViewById(R.id.ivArrowUp);
        syncInfoTable = view.findViewById(R.id.tableSyncInfoEnabledTable);
        lastSyncTimeText = view.findViewById(R.id.tvSyncInfoCardHeaderTime);
        autoDownloadCheckBox = view.findViewById(R.id.autoBookDownloadCheckbox);
        wifiOnlyCheckBox = view.findViewById(R.id.syncWiFiCheckbox);
        autoDownloadInfoText = view.findViewById(R.id.autoDownloadInfoText);
        autoDownloadCountText = view.findViewById(R.id.autoDownloadBookCountInfo);
        autoDownloadHeaderText = view.findViewById(R.id.autoBookDownloadHeader);
        reserveCopyText = view.findViewById(R.id.tvReserveCopyText);
        syncProgressText = view.findViewById(R.id.tvSyncProgressText);
        saveInfoText = view.findViewById(R.id.tvSaveInfo);
        reserveCopyIcon = view.findViewById(R.id.ivReserveCopy);
        syncProgressIcon = view.findViewById(R.id.ivSyncProgress);
        saveInfoIcon = view.findViewById(R.id.ivSaveInfo);
        enableProgressBar = view.findViewById(R.id.pbEnableInProgressIndicator);
        disabledCard = view.findViewById(R.id.layoutDisabledCard);
        accountCard = view.findViewById(R.id.layoutAccountCard);
        enabledCard = view.findViewById(R.id.layoutEnabledCard);
        settingsCard = view.findViewById(R.id.layoutSettingsCard);
        syncRequirementsCard = view.findViewById(R.id.layoutSyncRequirements);
        syncInfoHeaderText = view.findViewById(R.id.tvSyncInfoCardHeaderText);
        errorStateGroup = view.findViewById(R.id.gErrorStateViews);
        errorHeaderText = view.findViewById(R.id.tvErrorCardHeaderText);
        settingsInfoDivider = view.findViewById(R.id.vSettingsInfoCardDivider);
        settingsErrorDivider = view.findViewById(R.id.vSettingsErrorCardDivider);
        notSyncedBookGroup = view.findViewById(R.id.gNotSyncedBookInfo);
        notSyncedFilesCountText = view.findViewById(R.id.tvNotSyncedFilesCount);
        notSyncedBooksClickField = view.findViewById(R.id.sNotSyncedBooksClickField);
        toggleInfoView = view.findViewById(R.id.vToggleInfoVisibility);
        // Kinds 1 and 2 of SyncClickListener serve the info toggle and the enable button.
        toggleInfoView.setOnClickListener(new SyncClickListener(this, 1));
        enableSyncButton.setOnClickListener(new SyncClickListener(this, 2));
        String errorText = getResources().getString(R.string.tvErrorSyncTryAgain);
        // The try-again string resource holds HTML markup, which is rendered as styled text.
        tryAgainButton.setText(Html.fromHtml(errorText));
        // The presenter is read here, so it must already be bound when the view is created.
        boolean autoDownloadEnabled = presenter.userSettings.loadIsBookAutoDownloadEnabled();
        autoDownloadCheckBox.setChecked(autoDownloadEnabled);
        // Each listener is attached after setChecked, so loading the saved value does not fire it.
        autoDownloadCheckBox.setOnCheckedChangeListener(new SyncCheckedListener(this, 0));
        wifiOnlyCheckBox.setChecked(presenter.userSettings.loadIsWiFiOnlySyncEnabled());
        wifiOnlyCheckBox.setOnCheckedChangeListener(new SyncCheckedListener(this, 1));
        if (getActivity() != null) {
            SynchronizationPresenter presenter = this.presenter;
            // Only the first view creation for this presenter refreshes the sync state and reads
            // the sync-enabled setting; later recreations reuse the flags kept in the presenter.
            if (!presenter.settingsLoaded) {
                presenter.refreshSyncState();
                presenter.syncEnabled = presenter.userSettings.loadIsSyncEnabled();
                presenter.settingsLoaded = true;
            }
            if (presenter.syncEnabled) {
                CloudSyncManager syncManager = presenter.syncManager;
                // Wi-Fi-only sync without Wi-Fi does not show the running state
                boolean wifiMissing = syncManager.isMissingNecessaryWiFi();
                // The running state is shown only when there is sync work that a Wi-Fi-only rule
                // is not currently blocking.
                if (!wifiMissing
                        && (syncManager.isFullSyncInProgress() || syncManager.isReadProgressSyncInProgress())) {
                    // Posting through the view state delivers the state back to onStateUpdated on
                    // this fragment.
                    presenter.getViewState().onStateUpdated(SyncManagerState.STATE_SYNCHRONIZING);
                }
            }
            // The cast requires the host activity to implement ToolbarHost and throws otherwise.
            if (toolbarController == null && getActivity() != null) {
                ToolbarHost activity =
                        (ToolbarHost) getActivity();
                toolbarController = activity.getToolbarController();
            }
            if (toolbarController != null) {
                // Sets the sync title, clears the toolbar menu and makes the toolbar content
                // visible.
                toolbarController.setTitle(0, getString(R.string.msg_sync));
                toolbarController.toolbar.getMenu().clear();
                toolbarController.contentView.setVisibility(View.VISIBLE);
            }
            // Sync-now and try-again share one listener; log-out uses kind 3.
            syncNowButton.setOnClickListener(syncClickListener);
            tryAgainButton.setOnClickListener(syncClickListener);
            logOutButton.setOnClickListener(
                    new SyncClickListener(this, 3));
            // One full turn per second, and the linear interpolator
            // keeps the speed even across repeats.
            syncRotateAnimation.setRepeatCount(Animation.INFINITE);
            syncRotateAnimation.setDuration(1000L);
            syncRotateAnimation.setInterpolator(new LinearInterpolator());
        }
        if (savedInstanceState == null) {
            // Logs the screen name only on a fresh creation, not when the fragment is restored
            // from saved state.
            presenter.statisticsHelper.logCurrentScreen("\u0421\u0438\u043d\u0445\u0440\u043e\u043d\u0438\u0437\u0430\u0446\u0438\u044f");
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the rotating sync icon once the fragment leaves its activity.
        setSyncAnimation(false);
    }

    @Override
    public void processUnsuccessfulCloudAuthorize(int resultCode) {
        // Every failed authorization shows the same alert, whatever result code arrives.
        showSnackBarMessage(R.string.msg_sync_error, false, CommonSnackBarManager.SnackBarType.ALERT);
    }

    @Override
    public void onCloudPermissionsGranted(int requestCode) {
        // Starts a sync only if the manager reports itself enabled; otherwise the grant leads to
        // nothing more here.
        CloudSyncManager syncManager = presenter.syncManager;
        if (syncManager.isEnabled()) {
            syncManager.startSync();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        SynchronizationPresenter presenter = this.presenter;
        CloudSyncManager syncManager = presenter.syncManager;
        if (syncManager != null) {
            // Request code 1100 carries a sign-in result: the manager copies the account name,
            // saves it only on success with a non-empty name, and is enabled by the outcome
            // either way. 1101 only publishes the state; any other request code gets 13, which
            // falls into the error branch below.
            int result = syncManager.onActivityResult(requestCode, resultCode, intent);
            // Any result other than 0 and -1 counts as a failure.
            if (result != 0 && result != -1) {
                // On REQUEST_CODE_CLOUD_AUTHORIZE, a failure that came back with resultCode RESULT_OK
                // shows no message. Every other failed authorize or resolve result shows one.
                if ((requestCode != CloudSyncManager.REQUEST_CODE_CLOUD_AUTHORIZE || resultCode != Activity.RESULT_OK) && (requestCode == CloudSyncManager.REQUEST_CODE_CLOUD_AUTHORIZE || requestCode == CloudSyncManager.REQUEST_CODE_RESOLVE_AUTH_ERROR)) {
                    // Logs the result code with the manager's result, then sends the failure
                    // through the view state, which reaches processUnsuccessfulCloudAuthorize and
                    // its alert snackbar.
                    presenter.statisticsHelper.logCloudAuthorizeErrorResponse(resultCode, String.valueOf(result));
                    presenter.getViewState().processUnsuccessfulCloudAuthorize(result);
                }
            } else if (requestCode == CloudSyncManager.REQUEST_CODE_RESOLVE_AUTH_ERROR) {
                presenter.getViewState().onCloudPermissionsGranted(requestCode);
            } else if (requestCode == CloudSyncManager.REQUEST_CODE_CLOUD_AUTHORIZE) {
                presenter.getViewState().onCloudPermissionsGranted(requestCode);
                presenter.statisticsHelper.logCloudEnabledModeChange(true);
            }
        }
        // The superclass receives every result, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onPermissionGrantedToEnableCloudSync() {
        // Hands the presenter both the activity and this fragment as the view.
        presenter.ensureSyncAllowed(getActivity(), this);
    }

    @Override
    public void showTurnOffSyncConfirmationDialog() {
        // Without a context no dialog is shown.
        Context context = getContext();
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context,
                    R.style.DayNightDialogStyle);
            builder.setMessage(R.string.msg_cloud_sync_log_out_confirmation);
            // Cancel keeps sync on; OK logs out.
            builder.setNegativeButton(R.string.btnCancel, (dialog, which) -> presenter.onLoginStateChanged(false));
            builder.setPositiveButton(R.string.btnOk, (dialog, which) -> presenter.onLoginStateChanged(true));
            // The dialog is kept so that onStop can dismiss it.
            logOutDialog = builder.show();
        }
    }

    /**
     * Lays out the whole screen from three flags: enabled shows the account, enabled, settings and
     * requirements cards instead of the disabled card; activeSync swaps texts and icons to their
     * in-progress forms and spins the icon; showErrorState shows the error group and hides the
     * info header and expand controls. For example, (true, true, false) shows the enabled cards,
     * hides the last-sync time, spins the icon, uses the inactive log-out tint and applies the
     * presenter's expanded flag.
     */
    public final void setCardsState(boolean enabled, boolean activeSync, boolean showErrorState) {
        disabledCard.setVisibility(enabled ? View.GONE : View.VISIBLE);
        accountCard.setVisibility(enabled ? View.VISIBLE : View.GONE);
        enabledCard.setVisibility(enabled ? View.VISIBLE : View.GONE);
        settingsCard.setVisibility(enabled ? View.VISIBLE : View.GONE);
        syncRequirementsCard.setVisibility(enabled ? View.VISIBLE : View.GONE);
        if (enabled) {
            TextView textView = cloudIdText;
            String id = presenter.syncManager.getCloudAccountId();
            // A null account id is shown as empty text.
            textView.setText(id == null ? "" : id);
        }
        if (!showErrorState) {
            // This method only ever hides the not-synced group;
            // updateNotSyncedBooks is what shows it.
            notSyncedBookGroup.setVisibility(View.GONE);
        }
        // Image resources are set only while a context is present.
        if (getContext() != null) {
            syncNowButton.setImageResource(showErrorState ? R.drawable.ic_btn_sync_error_gray :
                    R.drawable.ic_sync_blue);
        }
        reserveCopyText.setText(activeSync ? R.string.tvWaitSyncFinish : R.string.tvReserveCopyText);
        syncProgressText.setText(activeSync ? R.string.tvDoNotDisableInternet : R.string.tvSyncProgressText);
        saveInfoText.setText(activeSync ? R.string.tvDoNotCloseApp : R.string.tvSaveInfo);
        // The last-sync time is hidden during active sync here, and again below, where an error
        // state also hides it.
        lastSyncTimeText.setVisibility(activeSync ? View.GONE : View.VISIBLE);
        syncInfoHeaderText.setText(activeSync ?
                R.string.msg_sync_in_process : R.string.msg_no_books_have_been_added_from_cloud);
        if (getContext() != null) {
            reserveCopyIcon.setImageResource(activeSync ? R.drawable.ic_snipe_grey : R.drawable.ic_done_green);
            saveInfoIcon.setImageResource(activeSync ? R.drawable.ic_snipe_grey : R.drawable.ic_done_green);
            syncProgressIcon.setImageResource(activeSync ? R.drawable.ic_snipe_grey : R.drawable.ic_done_green);
        }
        setSyncAnimation(activeSync);
        int color = activeSync ? R.color.sync_logout_button_inactive_tint :
                R.color.sync_logout_button_active_tint;
        // requireContext throws if the fragment is not attached, so this method must only run
        // while attached.
        logOutButton.setColorFilter(
                ContextCompat.getColor(requireContext(), color), PorterDuff.Mode.SRC_IN);
        syncInfoHeaderText.setVisibility(showErrorState ? View.GONE : View.VISIBLE);
        lastSyncTimeText.setVisibility(showErrorState || activeSync ? View.GONE : View.VISIBLE);
        errorStateGroup.setVisibility(showErrorState ? View.VISIBLE : View.GONE);
        settingsErrorDivider.setVisibility(showErrorState ? View.VISIBLE : View.GONE);
        // Disabled and error layouts hide the info table, both arrows, the toggle and the divider,
        // then return without calling setSyncInfoExpanded.
        if (!enabled || showErrorState) {
            arrowDownView.setVisibility(View.GONE);
            arrowUpView.setVisibility(View.GONE);
            syncInfoTable.setVisibility(View.GONE);
            toggleInfoView.setVisibility(View.GONE);
            settingsInfoDivider.setVisibility(View.GONE);
            return;
        }
        // Applies the presenter's stored expanded state without a transition.
        setSyncInfoExpanded(false);
    }

    /**
     * Prefers a connectivity message over the given default: Wi-Fi-only sync with no Wi-Fi gives
     * the Wi-Fi message, and then no network at all gives the internet-missing message. Without a
     * context no check runs and the default comes back. For example, with Wi-Fi-only off and no
     * network, tvErrorInternetMissing is returned whatever default was passed.
     */
    public final int resolveErrorMessage(int defaultMessage) {
        Context context = getContext();
        if (context != null) {
            if (presenter.userSettings.loadIsWiFiOnlySyncEnabled()) {
                Context context2 = getContext();
                if (!networkChecker.isWiFiAvailable(context2)) {
                    return R.string.msgWiFiConnectionMissing;
                }
            }
            if (!networkChecker.isNetworkConnected(context)) {
                return R.string.tvErrorInternetMissing;
            }
        }
        return defaultMessage;
    }

    /**
     * A count of 0 leaves the views as they are; onStateUpdated hides them before calling this.
     */
    public final void showRemainingBooksInfo(int bookCount) {
        if (bookCount != 0) {
            autoDownloadCountText.setVisibility(View.VISIBLE);
            autoDownloadInfoText.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams params =
                    (ConstraintLayout.LayoutParams) autoDownloadHeaderText.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelSize(
                    R.dimen.margin_top_wifi_only_settings_header_enabled);
            // Fills the count into the string resource's placeholder, so 4 gives that text with 4
            // in it.
            autoDownloadCountText.setText(String.format(getResources().getString(R.string.tvBookToDownloadRemaining), bookCount));
            // The count colour depends on whether night mode is active.
            int textColorRes = ViewUtils.isNightModeActive(getResources()) ?
                    R.color.violet_bright : R.color.orange_losos_darker;
            autoDownloadCountText.setTextColor(getResources().getColor(textColorRes));
        }
    }

    /**
     * Always starts from the enabled error layout, then sets the header text: ordinals 7 to 10
     * each pick a default message, which resolveErrorMessage may replace with a connectivity
     * message. Any other ordinal leaves the header text as it was.
     */
    public final void showSyncError(SyncManagerState status) {
        setCardsState(true, false, true);
        switch (status.ordinal()) {
            case 7:
                errorHeaderText.setText(resolveErrorMessage(R.string.tvFileUploadProblems));
                break;
            case 8:
                errorHeaderText.setText(resolveErrorMessage(R.string.tvErrorSyncHeader));
                break;
            case 9:
                errorHeaderText.setText(resolveErrorMessage(R.string.tvErrorInternetMissing));
                break;
            case 10:
                errorHeaderText.setText(resolveErrorMessage(R.string.msg_sync_space_exceed_error));
                break;
        }
        // Asks the presenter to reload the sync status and refreshes the auto-download texts for
        // the error layout.
        presenter.loadSyncStatus();
        updateAutoDownloadInfo();
    }

    /**
     * Shows the waiting-download count only when auto download is enabled and the remaining queue
     * is non-empty; otherwise both texts are hidden. For example, 3 queued books show the plural
     * text for 3 and use the enabled header margin, while 0 books or auto download turned off hide
     * both texts and use the disabled margin.
     */
    public final void updateAutoDownloadInfo() {
        boolean hasItemsToSync = false;
        if (presenter.userSettings.loadIsBookAutoDownloadEnabled()) {
            boolean hasItems = false;
            int items = presenter.syncManager.getRemainingBookToAutoDownload().size();
            hasItems = items > 0;
            if (hasItems) {
                hasItemsToSync = true;
                Resources resources = getResources();
                autoDownloadCountText.setTextColor(resources.getColor(
                        ViewUtils.isNightModeActive(resources) ? R.color.violet_bright : R.color.orange_losos_darker));
                int textResId = R.plurals.tvBookWaitingDownload;
                // The count serves both as the plural selector and as the format argument.
                autoDownloadCountText.setText(resources.getQuantityString(textResId, items, items));
            }
        }
        autoDownloadCountText.setVisibility(hasItemsToSync ? View.VISIBLE : View.GONE);
        autoDownloadInfoText.setVisibility(hasItemsToSync ? View.VISIBLE : View.GONE);
        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) autoDownloadHeaderText.getLayoutParams();
        params.topMargin = getResources().getDimensionPixelSize(hasItemsToSync ?
                R.dimen.margin_top_wifi_only_settings_header_enabled :
                R.dimen.margin_top_wifi_only_settings_header_disabled);
    }

    public final void setSyncInfoExpanded(boolean animate) {
        // Expanded or collapsed follows presenter.isSyncInfoExpanded, not the argument. The argument only
        // decides whether a delayed transition runs.
        boolean expanded = presenter.isSyncInfoExpanded;
        if (animate) {
            TransitionManager.beginDelayedTransition(rootLayout, null);
        }
        arrowDownView.setVisibility(expanded ? View.INVISIBLE : View.VISIBLE);
        arrowUpView.setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
        syncInfoTable.setVisibility(expanded ? View.VISIBLE : View.GONE);
        settingsInfoDivider.setVisibility(expanded ? View.VISIBLE : View.GONE);
        // The toggle is always made visible here; for disabled and error layouts setCardsState
        // hides it and does not call this method.
        toggleInfoView.setVisibility(View.VISIBLE);
    }

    /**
     * Maps each state ordinal to a layout: 0 and 3 show the disabled card with the enable button;
     * 2 shows that card with a progress bar in place of the button; 1 and 6 show the enabled idle
     * layout; 4 and 5 the active-sync layout; 7 to 10 the error layout. Any other ordinal changes
     * nothing. It locks this fragment, the same lock setSyncAnimation uses.
     */
    @Override
    public synchronized void onStateUpdated(SyncManagerState status) {
        switch (status.ordinal()) {
            case 0:
            case 3:
                setCardsState(false, false, false);
                enableSyncButton.setVisibility(View.VISIBLE);
                enableProgressBar.setVisibility(View.GONE);
                break;
            case 1:
                setCardsState(true, false, false);
                break;
            case 2:
                setCardsState(false, false, false);
                enableSyncButton.setVisibility(View.GONE);
                enableProgressBar.setVisibility(View.VISIBLE);
                break;
            case 4:
                setCardsState(true, true, false);
                autoDownloadCountText.setVisibility(View.GONE);
                autoDownloadInfoText.setVisibility(View.GONE);
                break;
            case 5:
                setCardsState(true, true, false);
                autoDownloadCountText.setVisibility(View.GONE);
                autoDownloadInfoText.setVisibility(View.GONE);
                // Unlike ordinal 4, ordinal 5 then shows the remaining auto-download count when it
                // is non-zero.
                int queueSize = presenter.syncManager.getRemainingBookToAutoDownload().size();
                showRemainingBooksInfo(queueSize);
                break;
            case 6:
                setCardsState(true, false, false);
                // Recomputes the auto-download texts once sync is idle.
                updateAutoDownloadInfo();
                break;
            case 7:
            case 8:
            case 9:
            case 10:
                showSyncError(status);
                break;
        }
    }

    /**
     * Does nothing before the view exists; the flag keeps it from restarting a running animation
     * or cancelling a stopped one.
     */
    public final synchronized void setSyncAnimation(boolean animate) {
        if (syncNowButton != null) {
            if (animate && !syncAnimating) {
                syncAnimating = true;
                syncNowButton.startAnimation(syncRotateAnimation);
            } else if (!animate && syncAnimating) {
                syncRotateAnimation.cancel();
                syncAnimating = false;
            }
        }
    }

    /**
     * Shows the time since syncTime, in milliseconds, in the largest whole unit: under a minute
     * gives the right-now text, then minutes, hours or days, each rounded down. For example, 90
     * minutes ago gives 5,400,000 ms, which is at least 3,600,000 and below 86,400,000, so hours
     * is 1 and the text is 1 with the hour plural. A null time, or one not in the past, gives
     * empty text.
     */
    @Override
    public void setLastSyncTime(Long syncTime) {
        String timeText;
        if (syncTime == null) {
            lastSyncTimeText.setText("");
            return;
        }
        TextView textView = lastSyncTimeText;
        Resources resources = getResources();
        long elapsed = System.currentTimeMillis() - syncTime;
        if (elapsed <= 0L) {
            timeText = "";
        } else if (elapsed < 60000L) {
            timeText = resources.getString(R.string.msg_sync_date_right_now);
        } else if (elapsed < 3600000L) {
            Long mins = elapsed / 60000L;
            // The number is written before the plural text, and the plural also gets the count as
            // its format argument.
            timeText = mins + " "
                    + resources.getQuantityString(R.plurals.minutes_elapsed, mins.intValue(), mins.intValue());
        } else if (elapsed < 86400000L) {
            Long hours = elapsed / 3600000L;
            timeText = hours + " "
                    + resources.getQuantityString(R.plurals.hours_elapsed, hours.intValue(), hours.intValue());
        } else {
            Long days = elapsed / 86400000L;
            timeText = days + " "
                    + resources.getQuantityString(R.plurals.days_elapsed, days.intValue(), days.intValue());
        }
        textView.setText(timeText);
    }

    @Override
    public void showSnackBarMessage(int resourceId, boolean isShortDuration, CommonSnackBarManager.SnackBarType type) {
        // Without a view there is no snackbar anchor, so nothing is shown.
        if (getView() != null) {
            View anchorView = getView();
            Resources resources = getResources();
            CommonSnackBarManager.SnackBarDuration length = isShortDuration ? CommonSnackBarManager.SnackBarDuration.SHORT : CommonSnackBarManager.SnackBarDuration.LONG;
            String text = resources.getString(resourceId);
            snackbarHelper.showSimpleSnackBar(text, anchorView, resources, length, type);
        }
    }

    @Override
    public void showSnackBarMessage(String text, boolean isShortDuration, CommonSnackBarManager.SnackBarType type) {
        if (getView() != null) {
            View anchorView = getView();
            Resources resources = getResources();
            CommonSnackBarManager.SnackBarDuration length = isShortDuration ? CommonSnackBarManager.SnackBarDuration.SHORT : CommonSnackBarManager.SnackBarDuration.LONG;
            snackbarHelper.showSimpleSnackBar(text, anchorView, resources, length, type);
        }
    }

    @Override
    public void onStop() {
        // Dismisses the log-out dialog so it does not stay up after the fragment stops.
        AlertDialog dialog = logOutDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onStop();
    }

    @Override
    public void updateProblemBookCounter(ProblemBooksList syncResult) {
        // The count is the sum of the books awaiting upload, awaiting download and missing on the
        // cloud, with a null list counting as 0. For example, 2, null and 1 give "3".
        java.util.List modified = syncResult.getAwaitingUpload();
        int count = modified != null ? modified.size() : 0;
        java.util.List added = syncResult.getAwaitingDownload();
        count += added != null ? added.size() : 0;
        java.util.List removed = syncResult.getMissingOnCloud();
        count += removed != null ? removed.size() : 0;
        // The group is shown only for a positive total while the info header is hidden, which
        // setCardsState does only for the error layout.
        if (count > 0 && syncInfoHeaderText.getVisibility() == View.GONE) {
            notSyncedFilesCountText.setText(String.valueOf(count));
            notSyncedBookGroup.setVisibility(View.VISIBLE);
            // Opens the details screen with the problem books.
            notSyncedBooksClickField.setOnClickListener(v -> {
                if (getActivity() != null) {
                    Fragment details = new SynchronizationDetailsFragment();
                    Bundle bundle = new Bundle();
                    // The whole result object goes to the details screen under the problem_books
                    // key.
                    bundle.putSerializable("problem_books", syncResult);
                    details.setArguments(bundle);
                    // Replaces the main contents and adds the change to the back stack, so back
                    // returns here; commitAllowingStateLoss lets the commit go through even after
                    // state has been saved.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.viewContents, details, null)
                            .addToBackStack("SynchronizationDetailsFragment")
                            .commitAllowingStateLoss();
                }
            });
        } else {
            // Clears the listener so that an older result can no longer be opened.
            notSyncedBookGroup.setVisibility(View.GONE);
            notSyncedBooksClickField.setOnClickListener(null);
        }
    }

}
