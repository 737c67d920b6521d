/*
 * Drives a view's visibility around an animation for either the book shop or the OPDS list
 * fragment. The view is shown when the animation starts. When it ends, the view is set visible or
 * gone, and the fragment's loading indicator is hidden. The constructor used fixes the mode, and
 * the mode decides the cast applied to the fragment.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;

import com.zalratec.books.gui.fragments.BaseBackPressSupportFragment;
import com.zalratec.books.gui.fragments.BookShopFragment;
import com.zalratec.books.gui.fragments.OpdsListFragment;
import com.zalratec.books.gui.views.FootnoteProgressBar;

public final class VisibilityAnimatorListener extends AnimatorAdapter {
    // 0: book shop fragment, 1: OPDS list fragment
    public final int mode;
    public final View view;
    public final boolean visible;
    public final BaseBackPressSupportFragment fragment;

    public VisibilityAnimatorListener(BookShopFragment bookShopFragment, View view, boolean visible) {
        super(0);
        this.mode = 0;
        this.fragment = bookShopFragment;
        this.view = view;
        this.visible = visible;
    }

    public VisibilityAnimatorListener(View view, boolean visible, OpdsListFragment opdsListFragment) {
        super(0);
        this.mode = 1;
        this.view = view;
        this.visible = visible;
        this.fragment = opdsListFragment;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.mode) {
            case 0: {
                // 0 is VISIBLE and 8 is GONE, so a listener built with visible false leaves the
                // view gone once the animation has finished.
                this.view.setVisibility(this.visible ? 0 : 8);
                ((BookShopFragment) this.fragment).loadingFooter.setVisibility(8);
                return;
            }
            default: {
                // Every mode other than 0 lands here, and the shown constructors only set 1. The
                // OPDS path also null-checks the animator, which the book shop path does not.
                Preconditions.checkNotNullParameter(animator, "animator");
                this.view.setVisibility(this.visible ? 0 : 8);
                FootnoteProgressBar progressBar = ((OpdsListFragment) this.fragment).progressBar;
                // An unset progress bar raises the uninitialized-property error named pbLoading.
                // The throw null only ends the branch for the compiler.
                if (progressBar == null) {
                    Preconditions.throwUninitializedPropertyAccess("pbLoading");
                    throw null;
                }
                progressBar.setVisibility(8);
                return;
            }
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (this.mode) {
            case 0: {
                // The view is made visible at the start in both modes, so it can be seen while
                // animating even when it ends gone.
                this.view.setVisibility(0);
                return;
            }
            default: {
                Preconditions.checkNotNullParameter(animator, "animator");
                this.view.setVisibility(0);
                return;
            }
        }
    }
}
