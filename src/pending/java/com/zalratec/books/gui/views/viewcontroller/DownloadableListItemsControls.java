/*
 * Shows the status area under a downloadable list: a full loading panel for the first page, a
 * footer spinner for later pages, an error panel that fades in and out, and a no-data panel the
 * caller toggles. Callers report each phase through onIdle, onFirstLoadingStarted,
 * onLoadingMoreStarted and onError, which set the views and then the current mode. Loading starts
 * switch views at once and bump a generation counter. Fades read that counter when they end, so a
 * fade begun before a newer load cannot hide that load's indicators.
 */
package com.zalratec.books.gui.views.viewcontroller;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.books.R;

public class DownloadableListItemsControls extends RelativeLayout
{
	private static final String logTag = "DownloadableListItemsControls";
	private View loadingInProgressPanel;
	private ProgressBar loadingFooterProgress;
	private View errorMessagePanel;
	private TextView errorMessageText;
	private View noDataMessagePanel;

	/**
	 * Starts as Idle and is assigned last in each state method, so getMode reports the latest
	 * phase the caller announced.
	 */
	@NonNull private ListMode mode = ListMode.Idle;
	/**
	 * Incremented only by the two loading-start methods, and each fade captures it. A mismatch at
	 * fade end means a load began mid-fade: a fade begun at generation 3 followed by
	 * onLoadingMoreStarted ends at 4, so the footer spinner is left showing.
	 */
	private int loadGeneration;

	public DownloadableListItemsControls(Context context)
	{
		this(context, null);
	}

	public DownloadableListItemsControls(Context context, @Nullable AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public DownloadableListItemsControls(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		View rootView = LayoutInflater.from(context).inflate(R.layout.layout_downloadable_list_items_controls, this);

		loadingFooterProgress = rootView.findViewById(R.id.prgLoadingFooter);
		loadingInProgressPanel = rootView.findViewById(R.id.layoutLoadingInProgress);
		errorMessagePanel = rootView.findViewById(R.id.layoutErrorMessage);
		errorMessageText = rootView.findViewById(R.id.tvErrorMessage);
		noDataMessagePanel = rootView.findViewById(R.id.layoutNoDataMessage);
		TextView tvRefreshHint = rootView.findViewById(R.id.tvRefresh);
		// The error panel is hidden before onIdle, so onIdle finds it already gone and no fade-out
		// runs at creation.
		errorMessagePanel.setVisibility(GONE);
		// ORs the underline flag into the hint's existing paint flags, so the other flags are
		// kept.
		tvRefreshHint.setPaintFlags(tvRefreshHint.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		onIdle();
	}

	public void setNoDataMessagePanelVisibility(boolean visible)
	{
		setPanelVisibility(visible, noDataMessagePanel);
	}

	private void setErrorMessagePanelVisibility(boolean visible)
	{
		setPanelVisibility(visible, errorMessagePanel);
	}

	private void setPanelVisibility(final boolean visible, final View panel)
	{
		new StringBuilder("setErrorMessagePanelVisibility: ").append(visible).append("; mode = ").append(mode);

		// Animates only when the requested state differs from the current one; repeated calls with
		// the same value do nothing.
		if (visible != (panel.getVisibility() == VISIBLE))
		{
			// Alpha fades from 0 to 1 over 600 ms when showing, and from 1 to 0 over 300 ms when
			// hiding.
			ObjectAnimator animator = ObjectAnimator.ofFloat(panel, "alpha", visible ? 0.0f : 1.0f,
					!visible ? 0.0f : 1.0f);
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
			animator.setDuration(visible ? 600 : 300);
			final int generation = loadGeneration;
			animator.addListener(new Animator.AnimatorListener()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{
					// The panel must be visible for either fade to be seen, including the
					// fade-out.
					panel.setVisibility(VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animator animation)
				{
					if (generation != loadGeneration)
					{
						// Load starts hide the error panel directly, so a stale error fade must
						// not make it visible again. Other panels still get their final
						// visibility.
						if (panel != errorMessagePanel)
							panel.setVisibility(visible ? VISIBLE : GONE);
						return;
					}
					panel.setVisibility(visible ? VISIBLE : GONE);
					// When any panel fade ends with no newer load started, both loading indicators
					// are hidden too, whichever panel was animated.
					loadingInProgressPanel.setVisibility(GONE);
					loadingFooterProgress.setVisibility(GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation)
				{
				}

				@Override
				public void onAnimationRepeat(Animator animation)
				{
				}
			});
			animator.start();
		}
	}

	public void onIdle()
	{
		new StringBuilder("onIdle: prevMode = ").append(mode);

		// The loading indicators are hidden at once while the error panel, if shown, fades out.
		// onIdle leaves the generation unchanged, so that fade's end hides the indicators again.
		loadingInProgressPanel.setVisibility(GONE);
		loadingFooterProgress.setVisibility(GONE);
		setErrorMessagePanelVisibility(false);

		mode = ListMode.Idle;
	}

	public void onFirstLoadingStarted()
	{
		new StringBuilder("onFirstLoadingStarted: prevMode = ").append(mode);
		loadGeneration++;

		loadingInProgressPanel.setVisibility(VISIBLE);
		loadingFooterProgress.setVisibility(GONE);
		// Hidden with no fade, which also overrides any error fade still running, since that
		// fade's end skips the error panel once the generation has moved on.
		errorMessagePanel.setVisibility(GONE);

		mode = ListMode.LoadingFirst;
	}

	public void onLoadingMoreStarted()
	{
		new StringBuilder("onLoadingMoreStarted: prevMode = ").append(mode);
		loadGeneration++;

		loadingInProgressPanel.setVisibility(GONE);
		loadingFooterProgress.setVisibility(VISIBLE);
		errorMessagePanel.setVisibility(GONE);

		mode = ListMode.LoadingMore;
	}

	public void onError(@NonNull String message, @NonNull OnClickListener errorMessageClickListener)
	{
		new StringBuilder("onError: prevMode = ").append(mode);

		// The text and the click listener are set before the fade-in. If the panel is already
		// visible, only the text and listener change and no fade runs.
		errorMessageText.setText(message);
		errorMessagePanel.setOnClickListener(errorMessageClickListener);
		setErrorMessagePanelVisibility(true);

		mode = ListMode.Error;
	}

	@NonNull
	public ListMode getMode()
	{
		return mode;
	}

	public enum ListMode
	{
		Idle, LoadingFirst, LoadingMore, Error
	}
}
