/*
 * Switches the reader's scaled-mode controls on and off and styles their blurred backdrops. The
 * constructor finds the page buttons, the default-scale button, their BlurViews and the zoom text
 * inside rootLayout. It attaches listeners to them and to the BookViewer's scale changes, then
 * sets up the blurs. checkScaledMode shows or hides those controls for a given scale factor and
 * adjusts the progress panel and top panel, while initBlurColor recolours the blurs for a reader
 * theme.
 */
package com.zalratec.books.pdf.view;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.eightbitlab.supportrenderscriptblur.SupportRenderScriptBlur;
import com.zalratec.books.R;
import com.zalratec.books.gui.fragments.ReaderColorThemeType;
import com.zalratec.books.gui.fragments.ReaderFragment;
import com.zalratec.books.gui.views.PageInfoViewExtended;
import com.zalratec.books.gui.views.reader.BookViewer;
import com.zalratec.books.gui.views.reader.PageSwitchType;
import com.zalratec.books.gui.views.viewcontroller.ReadProgressPanelViewController;
import com.zalratec.books.utils.ImageBlurringUtils;

import eightbitlab.com.blurview.BlurView;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

import unnamed.DebugLog;
import unnamed.DefaultScaleClickListener;
import unnamed.NextPageClickListener;
import unnamed.PrevPageClickListener;
import unnamed.ScaleChangeListener;

public class ScaledModeController
{
	@Nullable
	public final FragmentActivity activity;
	@Nullable
	public final ReaderFragment readerFragment;
	@NonNull
	public final BookViewer bookViewer;
	@NonNull
	public final ConstraintLayout rootLayout;
	@Nullable
	public ViewAppearanceAlphaController zoomValueAlphaController;
	@NonNull
	public final ReadProgressPanelViewController readProgressPanelController;
	@NonNull
	public PageInfoViewExtended pageInfoView;
	@NonNull
	public ViewGroup readerContainer;

	public View defaultScaleView;
	public ImageView nextPageButton;
	public ImageView prevPageButton;
	public BlurView defaultScaleBlur;
	public BlurView nextPageBlur;
	public BlurView prevPageBlur;
	public TextView zoomValueText;

	/**
	 * Scale values pushed here pass through the throttled subscription made in the constructor.
	 */
	public PublishSubject<Float> scaleSubject = PublishSubject.create();

	public ScaledModeController(
			@NonNull final ConstraintLayout rootLayout,
			@NonNull final BookViewer pdfViewer,
			@Nullable final FragmentActivity activity,
			@Nullable final ReaderFragment readerFragment,
			@NonNull final ViewGroup readerContainer,
			@NonNull final ReadProgressPanelViewController readProgressPanelController,
			@NonNull final PageInfoViewExtended pageInfoView)
	{
		this.activity = activity;
		this.readerFragment = readerFragment;
		bookViewer = pdfViewer;
		this.rootLayout = rootLayout;
		this.readProgressPanelController = readProgressPanelController;
		this.pageInfoView = pageInfoView;
		this.readerContainer = readerContainer;
		// Any of these lookups returns null when the layout lacks that id, and every later use of
		// these views checks for null first.
		defaultScaleView = rootLayout.findViewById(R.id.ivDefaultScale);
		nextPageButton = rootLayout.findViewById(R.id.ivNextPage);
		prevPageButton = rootLayout.findViewById(R.id.ivPrevPage);

		defaultScaleBlur = rootLayout.findViewById(R.id.bvDefaultScale);
		nextPageBlur = rootLayout.findViewById(R.id.bvNextPage);
		prevPageBlur = rootLayout.findViewById(R.id.bvPrevPage);

		zoomValueText = rootLayout.findViewById(R.id.tvPdfZoomValue);

		// Only the first scale in each one-second window reaches the subscriber; later values in
		// that window are dropped.
		scaleSubject.throttleFirst(1, TimeUnit.SECONDS)
				.subscribeOn(Schedulers.io())
				.subscribe(scale -> {
					// With no fragment the scale is dropped; otherwise the fragment publishes it.
					if (readerFragment != null) {
						readerFragment.setBrightness(scale);
					}
				});
		// The viewer listener and the three click listeners are each built around this controller
		// instance.
		bookViewer.setScaleChangeListener(new ScaleChangeListener(this));

		if (prevPageButton != null)
			prevPageButton.setOnClickListener(new PrevPageClickListener(this));

		if (nextPageButton != null)
			nextPageButton.setOnClickListener(new NextPageClickListener(this));

		if (defaultScaleView != null)
			defaultScaleView.setOnClickListener(new DefaultScaleClickListener(this));

		if (zoomValueText != null)
			zoomValueAlphaController = new ViewAppearanceAlphaController(zoomValueText);

		// Each call does nothing for a null view or a null activity.
		setupBlurView(nextPageBlur);
		setupBlurView(prevPageBlur);
		setupBlurView(defaultScaleBlur);
	}

	/**
	 * Any factor other than exactly 1 counts as scaled. At 1.0 the book details show, bookmarks
	 * are not hidden and the scaled controls are gone, while 1.05 or 0.9 does the reverse. Arrow
	 * icons are chosen only when both page buttons exist: vertical ones for VERTICAL_TEXT_SCROLL
	 * and horizontal ones for every other switch type.
	 */
	public final void checkScaledMode(@NonNull final Float scaleFactor)
	{
		boolean isScaled = (scaleFactor != 1);
		String message = "checkScaledMode scaleFactor = " + scaleFactor + " isScaled = " + isScaled;

		readProgressPanelController.setHideBookmarks(isScaled);
		readProgressPanelController.setVisibilityBookDetails(!isScaled);

		if (isScaled)
		{
			if ((prevPageButton != null) && (nextPageButton != null))
			{
				if (bookViewer.getPageSwitchType() == PageSwitchType.VERTICAL_TEXT_SCROLL)
				{
					prevPageButton.setImageResource(R.drawable.ic_btn_pdf_scaled_page_prev_vert);
					nextPageButton.setImageResource(R.drawable.ic_btn_pdf_scaled_page_next_vert);
				}
				else
				{
					prevPageButton.setImageResource(R.drawable.ic_btn_pdf_scaled_page_prev_hor);
					nextPageButton.setImageResource(R.drawable.ic_btn_pdf_scaled_page_next_hor);
				}
			}

			setScaledControlsVisibility(View.VISIBLE);
		}
		else
		{
			setScaledControlsVisibility(View.GONE);
		}

		// Runs on every call, scaled or not, so the top panel is laid out again after the controls
		// change visibility.
		if (readerFragment != null)
		{
			readerFragment.updateTopPanelLayout();
		}
	}

	/**
	 * From Lollipop on, the view blurs readerContainer behind it at radius 25, with the
	 * bright-theme panel colour as overlay. On older versions it just gets that colour as a flat
	 * background. Nothing happens without an activity or a view.
	 */
	public final void setupBlurView(BlurView blurView)
	{
		if ((activity != null) && (blurView != null))
		{
			int backgroundColor = activity.getResources().getColor(R.color.read_progress_panel_background_bright_theme);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				DebugLog.newBuilder("blur initReadProgressPanel readerContainer = ").append(readerContainer).append(" BLUR_RADIUS = ")
						.append(25.0F).append(" backgroundColor = ").append(backgroundColor)
						.append(" activity = ").append(activity).toString();
				blurView.setupWith(readerContainer)
						.setBlurAlgorithm(new SupportRenderScriptBlur(activity))
						.setBlurRadius(25.0F)
						.setOverlayColor(activity.getResources().getColor(R.color.read_progress_panel_background_bright_theme))
						.setHasFixedTransformationMatrix(true);
			}
			else
			{
				blurView.setBackgroundColor(backgroundColor);
			}
		}
	}

	/**
	 * Uses the same version split as setupBlurView, so the colour lands on the overlay where a
	 * blur exists and on the background where it does not.
	 */
	public final void setBlurColor(@NonNull final BlurView view, final int blurColor)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			view.setOverlayColor(blurColor);
		}
		else
		{
			view.setBackgroundColor(blurColor);
		}
	}

	/**
	 * Applies one visibility value to each of the six scaled controls that exist. Page info strict
	 * mode is on only for VISIBLE, so both GONE and INVISIBLE turn it off.
	 */
	public final void setScaledControlsVisibility(final int visibility)
	{
		if (prevPageButton != null)
		{
			prevPageButton.setVisibility(visibility);
		}

		if (defaultScaleView != null)
		{
			defaultScaleView.setVisibility(visibility);
		}

		if (nextPageButton != null)
		{
			nextPageButton.setVisibility(visibility);
		}

		if (prevPageBlur != null)
		{
			prevPageBlur.setVisibility(visibility);
		}

		if (nextPageBlur != null)
		{
			nextPageBlur.setVisibility(visibility);
		}

		if (defaultScaleBlur != null)
		{
			defaultScaleBlur.setVisibility(visibility);
		}

		pageInfoView.setStrictMode(visibility == View.VISIBLE);
	}

	/**
	 * Without an activity the blur colours are left unchanged; otherwise all three blurs get the
	 * single colour derived for the theme.
	 */
	public void initBlurColor(@NonNull final ReaderColorThemeType colorTheme)
	{
		if (activity != null)
		{
			final int blurColor = ImageBlurringUtils.getBlurColor(activity, colorTheme);
			if (nextPageBlur != null)
				setBlurColor(nextPageBlur, blurColor);
			if (prevPageBlur != null)
				setBlurColor(prevPageBlur, blurColor);
			if (defaultScaleBlur != null)
				setBlurColor(defaultScaleBlur, blurColor);
		}
	}
}
