/*
 * Serves two setups, one per constructor, and all fields are loosely typed and cast at each use.
 * Built from a reader layout, it finds the page, default-scale and blur views and the zoom label.
 * It sends scale changes through a subject piped with a one-second operator, installs click
 * listeners and blur, and onScaleChanged switches the controls. Built from a SearchView, it reuses
 * the same fields for that view's children. It then builds AnimatorSets that move, fade and clip
 * them between a search bar's rect and the view's rect, over 300 ms when showing and 250 ms when
 * hiding. Each method therefore relies on the fields the matching constructor, or another writer,
 * has set.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.internal.ClippableRoundedCornerLayout;
import com.google.android.material.internal.TouchObserverFrameLayout;
import com.google.android.material.search.SearchBar;
import com.google.android.material.search.SearchView;
import com.zalratec.books.R;
import com.zalratec.books.gui.fragments.ReaderFragment;
import com.zalratec.books.gui.views.PageInfoViewExtended;
import com.zalratec.books.gui.views.reader.BookViewer;

import eightbitlab.com.blurview.BlurView;

import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

public final class SearchTransitionAnimator {
    public final Object nextPageBlur;
    public final ViewGroup bookViewer;
    /**
     * createSearchAnimator reads this as an AnimatorSet and adds the icon and toolbar motion only
     * while it is null.
     */
    public Object prevPageBlur;
    public final View defaultScaleButton;
    /**
     * Holds a SideSheetHolder for the zoom label in the reader setup. In the search setup it holds
     * the SearchView's h child, which createSearchAnimator casts to Toolbar.
     */
    public Object navigationIcon;
    public final KeyEvent.Callback activity;
    public final Object readerFragment;
    public final Object toolbar;
    public final TextView zoomValueText;
    public final View pageInfoView;
    public final View container;
    /**
     * Holds the ObserverParent in the reader setup and the SearchView in the search setup; methods
     * cast it to whichever they need.
     */
    public final Object scaleSubject;
    public final View prevPageButton;
    public final View nextPageButton;
    /**
     * hide() tests this for null to choose between the search-bar transition and the background
     * slide.
     */
    public ViewGroup defaultScaleBlur;

    /**
     * Reader setup: each looked-up view may be absent, which is why the listeners are attached
     * behind null checks.
     */
    public SearchTransitionAnimator(final ConstraintLayout constraintLayout, final BookViewer bookViewer, final androidx.fragment.app.j activity, final ReaderFragment readerFragment, final ViewGroup container, final ReadProgressController toolbar, final PageInfoViewExtended pageInfoView) {
        super();
        final ObserverParent scaleSubject = new ObserverParent();

        this.scaleSubject = scaleSubject;
        this.activity = activity;
        this.readerFragment = readerFragment;
        this.bookViewer = bookViewer;
        this.toolbar = toolbar;
        this.pageInfoView = pageInfoView;
        this.container = container;
        this.defaultScaleButton = (View) constraintLayout.findViewById(R.id.ivDefaultScale);
        this.nextPageButton = (ImageView) constraintLayout.findViewById(R.id.ivNextPage);
        this.prevPageButton = (ImageView) constraintLayout.findViewById(R.id.ivPrevPage);
        this.defaultScaleBlur = (BlurView) constraintLayout.findViewById(R.id.bvDefaultScale);
        this.nextPageBlur = (BlurView) constraintLayout.findViewById(R.id.bvNextPage);
        this.prevPageBlur = (BlurView) constraintLayout.findViewById(R.id.bvPrevPage);
        this.zoomValueText = (TextView) constraintLayout.findViewById(R.id.tvPdfZoomValue);
        // The stream derived from the subject, through i(1, SECONDS) and h(d13.c), is observed by
        // ActionHandler, with wh1 handlers for the other callbacks.
        final wb2 wb = scaleSubject.i(1L, TimeUnit.SECONDS).h(d13.c);
        final ActionHandler handler = new ActionHandler(this, 27);
        wb.f(new ConsumerObserver(handler, wh1.t0, wh1.r0));
        // The viewer reports scale changes through OptionalJsonAdapter, which holds this instance.
        bookViewer.setScaleChangeListener(new OptionalJsonAdapter(this, 27));
        if (this.prevPageButton != null) {
            // One listener class serves all three buttons: code 0 for previous page, 1 for next
            // page, 2 for default scale.
            this.prevPageButton.setOnClickListener(new ZoomControlClickListener(this, 0));
        }
        if (this.nextPageButton != null) {
            this.nextPageButton.setOnClickListener(new ZoomControlClickListener(this, 1));
        }
        if (this.defaultScaleButton != null) {
            this.defaultScaleButton.setOnClickListener(new ZoomControlClickListener(this, 2));
        }
        if (this.zoomValueText != null) {
            // The wrapper is created only when the zoom label exists; otherwise navigationIcon
            // stays null.
            this.navigationIcon = new SideSheetHolder(this.zoomValueText);
        }
        this.setupBlur((BlurView)this.nextPageBlur);
        this.setupBlur((BlurView)this.prevPageBlur);
        this.setupBlur((BlurView)this.defaultScaleBlur);
    }

    /**
     * Applies one alpha to the container and to the previous-page and next-page children. When the
     * SearchView's flag w is set, the toolbar's menu view gets it too. The casts expect the search
     * setup.
     */
    public static void setViewsAlpha(final SearchTransitionAnimator searchTransitionAnimator, final float alpha) {
        ((ImageButton)searchTransitionAnimator.container).setAlpha(alpha);
        searchTransitionAnimator.prevPageButton.setAlpha(alpha);
        ((TouchObserverFrameLayout)searchTransitionAnimator.nextPageButton).setAlpha(alpha);
        if (((SearchView)searchTransitionAnimator.scaleSubject).w) {
            final View menuView = rc0.u((MaterialToolbar)searchTransitionAnimator.toolbar);
            if (menuView != null) {
                menuView.setAlpha(alpha);
            }
        }
    }

    /**
     * Works on the drawable of the toolbar's navigation icon. When the SearchView's flag v is set,
     * it adds a 0→1 animator to the set for a wm0 drawable and another for a ju0 drawable.
     * Otherwise it jumps them straight to 1. The two type checks run independently.
     */
    public void addIconAnimations(final AnimatorSet set) {
        final ImageView iconView = rc0.y((MaterialToolbar)this.toolbar);
        if (iconView != null) {
            final Drawable drawable = GbkDecoder.W(iconView.getDrawable());
            if (((SearchView)this.scaleSubject).v) {
                if (drawable instanceof wm0) {
                    final wm0 progressDrawable = (wm0)drawable;
                    final ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
                    ofFloat.addUpdateListener((ValueAnimator.AnimatorUpdateListener)new AnimatorUpdateHandler(progressDrawable, 6));
                    set.playTogether(ofFloat);
                }
                if (drawable instanceof ju0) {
                    final ju0 fadeDrawable = (ju0)drawable;
                    final ValueAnimator ofFloat2 = ValueAnimator.ofFloat(0.0f, 1.0f);
                    ofFloat2.addUpdateListener((ValueAnimator.AnimatorUpdateListener)new AnimatorUpdateHandler(fadeDrawable, 7));
                    set.playTogether(ofFloat2);
                }
            }
            else {
                if (drawable instanceof wm0) {
                    ((wm0)drawable).setProgress(1.0f);
                }
                if (drawable instanceof ju0) {
                    ((ju0)drawable).a(1.0f);
                }
            }
        }
    }

    /**
     * Any scale other than exactly 1.0 counts as zoomed. At 1.0 the controller's controls show and
     * the zoom controls get 8 (View.GONE). At 1.5 the bookmark and controller controls hide and
     * the zoom controls get 0 (View.VISIBLE). A null scale throws when unboxed.
     */
    public void onScaleChanged(final Float scale) {
        final boolean scaled = scale != 1.0f;
        final ReadProgressController controller = (ReadProgressController)this.toolbar;
        controller.bookmarkHidden = scaled;
        // Same as !scaled: the controller's controls show only at scale 1.
        controller.setControlsVisibility(scaled ^ true);
        if (scaled) {
            // Arrow icons change only when both buttons exist, vertical for VERTICAL_TEXT_SCROLL
            // and horizontal for any other switch type.
            if (this.prevPageButton != null && this.nextPageButton != null) {
                if (((BookViewer)this.bookViewer).getPageSwitchType() == PageThumbAnimation.VERTICAL_TEXT_SCROLL) {
                    ((ImageView)this.prevPageButton).setImageResource(R.drawable.ic_btn_pdf_scaled_page_prev_vert);
                    ((ImageView)this.nextPageButton).setImageResource(R.drawable.ic_btn_pdf_scaled_page_next_vert);
                }
                else {
                    ((ImageView)this.prevPageButton).setImageResource(R.drawable.ic_btn_pdf_scaled_page_prev_hor);
                    ((ImageView)this.nextPageButton).setImageResource(R.drawable.ic_btn_pdf_scaled_page_next_hor);
                }
            }
            this.setControlsVisibility(0);
        }
        else {
            this.setControlsVisibility(8);
        }
        // The fragment's top panel is laid out again after every change, zoomed or not.
        final ReaderFragment readerFragment = (ReaderFragment)this.readerFragment;
        if (readerFragment != null) {
            readerFragment.updateTopPanelLayout();
        }
    }

    /**
     * Moves the toolbar's navigation button and menu view from offsets that line them up with the
     * search bar back to 0. The horizontal offset comes from the left or right calculation and the
     * vertical one from calculateVerticalOffset. Only views that exist are animated.
     */
    public AnimatorSet createToolbarAnimator(final boolean show) {
        final AnimatorSet set = new AnimatorSet();
        final MaterialToolbar materialToolbar = (MaterialToolbar)this.toolbar;
        final ImageButton navigationButton = rc0.y(materialToolbar);
        if (navigationButton != null) {
            final ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[] { this.calculateLeftOffset((View)navigationButton), 0.0f });
            ofFloat.addUpdateListener((ValueAnimator.AnimatorUpdateListener)new f40(new yu1(17), new View[] { (View)navigationButton }));
            final ValueAnimator ofFloat2 = ValueAnimator.ofFloat(new float[] { this.calculateVerticalOffset(), 0.0f });
            ofFloat2.addUpdateListener(f40.a((View)navigationButton));
            set.playTogether(ofFloat, ofFloat2);
        }
        final ActionMenuView menuView = rc0.u(materialToolbar);
        if (menuView != null) {
            final ValueAnimator ofFloat3 = ValueAnimator.ofFloat(new float[] { this.calculateRightOffset((View)menuView), 0.0f });
            ofFloat3.addUpdateListener((ValueAnimator.AnimatorUpdateListener)new f40(new yu1(17), new View[] { (View)menuView }));
            final ValueAnimator ofFloat4 = ValueAnimator.ofFloat(new float[] { this.calculateVerticalOffset(), 0.0f });
            ofFloat4.addUpdateListener(f40.a((View)menuView));
            set.playTogether(ofFloat3, ofFloat4);
        }
        long duration;
        if (show) {
            duration = 300L;
        }
        else {
            duration = 250L;
        }
        set.setDuration(duration);
        // The interpolator is vf.b, passed through maybeReverse with the direction flag; the same
        // pattern recurs below.
        set.setInterpolator(ReversedInterpolator.maybeReverse(show, vf.b));
        return set;
    }

    /**
     * Builds the whole search transition, played as one set. It covers optional icon and toolbar
     * motion, a fade of defaultScaleButton, and a bounds animation from the search bar's rect to
     * the view's rect with corner values for k23. It adds a short late fade of the container, a
     * fade, slide and scale of the content, horizontal and vertical moves for the activity view,
     * toolbar, text field and label, and a menu animator.
     */
    public AnimatorSet createSearchAnimator(final boolean show) {
        final Toolbar toolbar = (Toolbar)this.navigationIcon;
        final SearchView searchView = (SearchView)this.scaleSubject;
        final AnimatorSet set = new AnimatorSet();
        // Icon and toolbar motion run in their own subset, whose duration and interpolator match
        // the rest.
        if ((AnimatorSet)this.prevPageBlur == null) {
            final AnimatorSet set2 = new AnimatorSet();
            this.addIconAnimations(set2);
            long duration;
            if (show) {
                duration = 300L;
            }
            else {
                duration = 250L;
            }
            set2.setDuration(duration);
            set2.setInterpolator(ReversedInterpolator.maybeReverse(show, vf.b));
            set.playTogether(set2, this.createToolbarAnimator(show));
        }
        TimeInterpolator timeInterpolator2;
        if (show) {
            timeInterpolator2 = vf.a;
        }
        else {
            timeInterpolator2 = vf.b;
        }
        final ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[] { 0.0f, 1.0f });
        long duration2;
        if (show) {
            duration2 = 300L;
        }
        else {
            duration2 = 250L;
        }
        ofFloat.setDuration(duration2);
        // Works out to vf.a when showing and vf.b when hiding.
        TimeInterpolator maybeReverse;
        if (show) {
            maybeReverse = vf.a;
        }
        else {
            maybeReverse = timeInterpolator2;
        }
        ofFloat.setInterpolator(ReversedInterpolator.maybeReverse(show, maybeReverse));
        ofFloat.addUpdateListener((ValueAnimator.AnimatorUpdateListener)new f40(new yu1(20), new View[] { this.defaultScaleButton }));
        final ClippableRoundedCornerLayout clippableRoundedCornerLayout = (ClippableRoundedCornerLayout)this.bookViewer;
        final d22 boundsHelper = (d22)this.nextPageBlur;
        Rect toBounds;
        // Target bounds fall back to the SearchView's current layout rect when the helper's j is
        // null. Source bounds fall back to the bar's rect that DensityUtils.c computes against the
        // clipping layout.
        if ((toBounds = boundsHelper.j) == null) {
            toBounds = new Rect(searchView.getLeft(), searchView.getTop(), searchView.getRight(), searchView.getBottom());
        }
        Rect fromBounds;
        if ((fromBounds = boundsHelper.k) == null) {
            fromBounds = DensityUtils.c(clippableRoundedCornerLayout, (SearchBar)this.defaultScaleBlur);
        }
        // The evaluator and the k23 listener share this copy, leaving fromBounds intact as the
        // start value.
        final Rect rect = new Rect(fromBounds);
        final float cornerSize = ((SearchBar)this.defaultScaleBlur).getCornerSize();
        // k23 gets the bar's corner size and the larger of the layout's corner radius and the
        // helper's c().
        final float max = Math.max(clippableRoundedCornerLayout.getCornerRadius(), boundsHelper.c());
        final ValueAnimator ofObject = ValueAnimator.ofObject(new as2(rect), fromBounds, toBounds);
        ofObject.addUpdateListener((ValueAnimator.AnimatorUpdateListener)new k23(this, cornerSize, max, rect));
        long duration3;
        if (show) {
            duration3 = 300L;
        }
        else {
            duration3 = 250L;
        }
        ofObject.setDuration(duration3);
        ofObject.setInterpolator(ReversedInterpolator.maybeReverse(show, vf.b));
        // Showing runs 50 ms after a 250 ms delay, ending at the 300 ms mark with the rest; hiding
        // runs 42 ms at once.
        final ValueAnimator ofFloat2 = ValueAnimator.ofFloat(new float[] { 0.0f, 1.0f });
        long duration4;
        if (show) {
            duration4 = 50L;
        }
        else {
            duration4 = 42L;
        }
        ofFloat2.setDuration(duration4);
        long startDelay;
        if (show) {
            startDelay = 250L;
        }
        else {
            startDelay = 0L;
        }
        ofFloat2.setStartDelay(startDelay);
        ofFloat2.setInterpolator(ReversedInterpolator.maybeReverse(show, vf.a));
        ofFloat2.addUpdateListener((ValueAnimator.AnimatorUpdateListener)new f40(new yu1(20), new View[] { (ImageButton)this.container }));
        final View contentContainer = (TouchObserverFrameLayout)this.nextPageButton;
        final AnimatorSet s = new AnimatorSet();
        final ValueAnimator contentFade = ValueAnimator.ofFloat(new float[] { 0.0f, 1.0f });
        // Showing fades over 150 ms after a 75 ms delay, ending at 225 ms; hiding takes 83 ms with
        // no delay.
        contentFade.setDuration(show ? 150L : 83L);
        contentFade.setStartDelay(show ? 75L : 0L);
        contentFade.setInterpolator(ReversedInterpolator.maybeReverse(show, vf.a));
        contentFade.addUpdateListener((ValueAnimator.AnimatorUpdateListener)new f40(new yu1(20), new View[] { this.prevPageButton, contentContainer }));
        // 0.050000012 is 1 − 0.95 in float arithmetic, the same shrink as the scale animator
        // below. A height of 800 gives 800 × 0.05 / 2 ≈ 20.
        final ValueAnimator contentTranslation = ValueAnimator.ofFloat(new float[] { contentContainer.getHeight() * 0.050000012f / 2.0f, 0.0f });
        contentTranslation.setDuration(show ? 300L : 250L);
        contentTranslation.setInterpolator(ReversedInterpolator.maybeReverse(show, vf.b));
        contentTranslation.addUpdateListener(f40.a(this.prevPageButton));
        final ValueAnimator contentScale = ValueAnimator.ofFloat(new float[] { 0.95f, 1.0f });
        contentScale.setDuration(show ? 300L : 250L);
        contentScale.setInterpolator(ReversedInterpolator.maybeReverse(show, vf.b));
        contentScale.addUpdateListener((ValueAnimator.AnimatorUpdateListener)new f40(new yu1(19), new View[] { contentContainer }));
        s.playTogether(contentFade, contentTranslation, contentScale);
        // The activity view and toolbar use right-edge offsets; the text field and label below use
        // left-edge offsets.
        final AnimatorSet s2 = this.createSetAnimator(show, false, (FrameLayout)this.activity);
        final AnimatorSet s3 = this.createSetAnimator(show, false, toolbar);
        final ValueAnimator ofFloat3 = ValueAnimator.ofFloat(new float[] { 0.0f, 1.0f });
        long duration5;
        if (show) {
            duration5 = 300L;
        }
        else {
            duration5 = 250L;
        }
        ofFloat3.setDuration(duration5);
        ofFloat3.setInterpolator(ReversedInterpolator.maybeReverse(show, vf.b));
        // Without flag w this animator runs with no listener and changes nothing.
        if (searchView.w) {
            ofFloat3.addUpdateListener((ValueAnimator.AnimatorUpdateListener)new ku0(rc0.u(toolbar), rc0.u((MaterialToolbar)this.toolbar)));
        }
        set.playTogether(ofFloat, ofObject, ofFloat2, s, s2, s3, ofFloat3, this.createSetAnimator(show, true, (EditText)this.pageInfoView), this.createSetAnimator(show, true, this.zoomValueText));
        // Attached to the outer set, so it sees the start and end of the combined transition.
        set.addListener(new AnimatorVisibilityListener(this, show));
        return set;
    }

    /**
     * Usually measures from the bar's right edge to the SearchView's width, plus the i12.b margin:
     * right 900, width 1080 and margin 16 give −164. When DensityUtils.o holds for the bar, it
     * uses the bar's left edge minus that margin.
     */
    public int calculateRightOffset(final View view) {
        final int margin = i12.b((ViewGroup.MarginLayoutParams)view.getLayoutParams());
        if (DensityUtils.o((SearchBar)this.defaultScaleBlur)) {
            return this.defaultScaleBlur.getLeft() - margin;
        }
        return this.defaultScaleBlur.getRight() - ((SearchView)this.scaleSubject).getWidth() + margin;
    }

    /**
     * Usually the bar's left edge, minus the i12.c margin, plus the padding from
     * ViewCompatPadding.f: 24 − 16 + 8 = 16. When DensityUtils.o holds, it is width − right +
     * margin − padding.
     */
    public int calculateLeftOffset(final View view) {
        final int margin = i12.c((ViewGroup.MarginLayoutParams)view.getLayoutParams());
        final SearchBar defaultScaleBlur = (SearchBar)this.defaultScaleBlur;
        final WeakHashMap cache = yp3.a;
        final int padding = ViewCompatPadding.f((View)defaultScaleBlur);
        if (DensityUtils.o((SearchBar)this.defaultScaleBlur)) {
            return this.defaultScaleBlur.getWidth() - this.defaultScaleBlur.getRight() + margin - padding;
        }
        return this.defaultScaleBlur.getLeft() - margin + padding;
    }

    /**
     * Gap between the bar's vertical center and the frame's, using integer division. A bar
     * spanning 100 to 156 centers at 128 and a frame spanning 0 to 1920 at 960, giving −832.
     */
    public int calculateVerticalOffset() {
        final FrameLayout frameLayout = (FrameLayout)this.readerFragment;
        final int top = frameLayout.getTop();
        final SearchBar searchBar = (SearchBar)this.defaultScaleBlur;
        return (searchBar.getTop() + searchBar.getBottom()) / 2 - (frameLayout.getBottom() + top) / 2;
    }

    /**
     * Slides the clipping layout from its full height back to 0 and animates the icon in the same
     * set, over 350 ms when showing or 300 ms when hiding.
     */
    public AnimatorSet createBackgroundAnimator(final boolean show) {
        final AnimatorSet set = new AnimatorSet();
        final View view = (ClippableRoundedCornerLayout)this.bookViewer;
        final ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[] { (float)view.getHeight(), 0.0f });
        ofFloat.addUpdateListener(f40.a(view));
        set.playTogether(ofFloat);
        // The icon animators join this set, so the duration and interpolator set afterwards apply
        // to them as well.
        this.addIconAnimations(set);
        set.setInterpolator(ReversedInterpolator.maybeReverse(show, vf.b));
        long duration;
        if (show) {
            duration = 350L;
        }
        else {
            duration = 300L;
        }
        set.setDuration(duration);
        return set;
    }

    /**
     * Moves one view from its offset, left-based when alignLeft and right-based otherwise, and
     * from the vertical center offset back to 0, with both running together.
     */
    public AnimatorSet createSetAnimator(final boolean show, final boolean alignLeft, final View view) {
        float offset;
        if (alignLeft) {
            offset = (float)this.calculateLeftOffset(view);
        }
        else {
            offset = (float)this.calculateRightOffset(view);
        }
        final ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[] { offset, 0.0f });
        ofFloat.addUpdateListener((ValueAnimator.AnimatorUpdateListener)new f40(new yu1(17), new View[] { view }));
        final ValueAnimator ofFloat2 = ValueAnimator.ofFloat(new float[] { (float)this.calculateVerticalOffset(), 0.0f });
        ofFloat2.addUpdateListener(f40.a(view));
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(ofFloat, ofFloat2);
        long duration;
        if (show) {
            duration = 300L;
        }
        else {
            duration = 250L;
        }
        set.setDuration(duration);
        set.setInterpolator(ReversedInterpolator.maybeReverse(show, vf.b));
        return set;
    }

    /**
     * Calls the SearchView's f() first whenever g() is true. It then starts the bar transition
     * with m23 code 1 when a search bar is stored, or the background slide with code 3 when none
     * is. The started set is returned.
     */
    public AnimatorSet hide() {
        final SearchView searchView = (SearchView)this.scaleSubject;
        if (this.defaultScaleBlur != null) {
            if (searchView.g()) {
                searchView.f();
            }
            final AnimatorSet set = this.createSearchAnimator(false);
            set.addListener(new m23(this, 1));
            set.start();
            return set;
        }
        if (searchView.g()) {
            searchView.f();
        }
        final AnimatorSet set2 = this.createBackgroundAnimator(false);
        set2.addListener(new m23(this, 3));
        set2.start();
        return set2;
    }

    /**
     * Runs only when the activity context exists. It attaches blur to the container as root, sets
     * TextPositionMapper as d and a to 25, and applies the bright-theme panel background color
     * through e.
     */
    public void setupBlur(final BlurView blurView) {
        final ViewGroup rootView = (ViewGroup)this.container;
        final Context context = (androidx.fragment.app.j)this.activity;
        if (context != null) {
            context.getResources().getColor(R.color.read_progress_panel_background_bright_theme);
            Objects.toString(rootView);
            Objects.toString(context);
            final bs blurSetup = blurView.b(rootView);
            blurSetup.d = new TextPositionMapper(context);
            blurSetup.a = 25.0f;
            blurSetup.e(context.getResources().getColor(R.color.read_progress_panel_background_bright_theme));
            blurSetup.n = true;
        }
    }

    /**
     * Applies one visibility to each control and blur view that exists, skipping nulls. Page info
     * is in strict mode exactly when the value is 0 (View.VISIBLE).
     */
    public void setControlsVisibility(final int visibility) {
        if (this.prevPageButton != null) {
            this.prevPageButton.setVisibility(visibility);
        }
        if (this.defaultScaleButton != null) {
            this.defaultScaleButton.setVisibility(visibility);
        }
        if (this.nextPageButton != null) {
            this.nextPageButton.setVisibility(visibility);
        }
        if (this.prevPageBlur != null) {
            ((BlurView)this.prevPageBlur).setVisibility(visibility);
        }
        if (this.nextPageBlur != null) {
            ((BlurView)this.nextPageBlur).setVisibility(visibility);
        }
        if (this.defaultScaleBlur != null) {
            this.defaultScaleBlur.setVisibility(visibility);
        }
        ((PageInfoViewExtended)this.pageInfoView).setStrictMode(visibility == 0);
    }

    /**
     * Search setup: copies the SearchView's child references into the shared fields and wraps
     * bookViewer in a d22 bounds helper. prevPageBlur and defaultScaleBlur are not assigned here.
     */
    public SearchTransitionAnimator(final SearchView searchView) {
        this.scaleSubject = searchView;
        this.defaultScaleButton = searchView.a;
        this.bookViewer = searchView.b;
        this.activity = searchView.e;
        this.readerFragment = searchView.f;
        this.toolbar = searchView.g;
        this.navigationIcon = searchView.h;
        this.zoomValueText = searchView.i;
        this.pageInfoView = searchView.j;
        this.container = searchView.k;
        this.prevPageButton = searchView.l;
        this.nextPageButton = searchView.m;
        this.nextPageBlur = new d22(this.bookViewer);
    }
}
