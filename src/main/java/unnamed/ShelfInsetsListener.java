/*
 * Applies system-bar and display-cutout insets to the views of one of two fragments, chosen by the
 * variant field: the about-book screen's close, fullscreen and delete buttons, or the shelf
 * selector's action bar, new-shelf input, title and approve button. The constructor stores a
 * fragment plus twelve integer offsets. onApplyInsets adds the current inset values to those fixed
 * offsets on every dispatch, so repeated dispatches never accumulate. What each offset means
 * depends on the variant, and the branch code below is the only mapping. The fragment must be the
 * type its variant expects, or the cast fails.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import dev.chrisbanes.insetter.OnApplyInsetsListener;
import dev.chrisbanes.insetter.ViewState;

import com.zalratec.books.gui.fragments.AboutBookFragment;
import com.zalratec.books.gui.fragments.BaseBackPressSupportFragment;
import com.zalratec.books.gui.fragments.ShelfSelectorFragment;

public final class ShelfInsetsListener implements OnApplyInsetsListener {
    // 0 applies insets to the about-book screen, any other value to the shelf selector
    public final int variant;
    /**
     * Cast to the concrete fragment type inside onApplyInsets; its view fields are read at each
     * dispatch rather than captured here.
     */
    public final BaseBackPressSupportFragment fragment;
    /**
     * These four are margins for the close button in variant 0 and padding for the shelf action
     * bar otherwise; start and top absorb the left and top insets in both branches, end absorbs
     * the right inset only in the shelf branch, and bottom never does.
     */
    public final int leftOffset;
    public final int topOffset;
    public final int rightOffset;
    public final int bottomOffset;
    /**
     * Margins of the fullscreen button in variant 0, padding of the new-shelf input otherwise.
     */
    public final int secondStart;
    public final int secondTop;
    public final int secondEnd;
    public final int secondBottom;
    /**
     * These four change role per branch: in variant 0 they are the delete button's relative
     * padding (start, top, end, base bottom); in the shelf branch paddingStart is the title's base
     * top margin, paddingTop the approve button's base bottom margin, minHeight the action bar's
     * base height and paddingBottomOffset the input's base height.
     */
    public final int paddingStart;
    public final int paddingTop;
    public final int minHeight;
    public final int paddingBottomOffset;

    /**
     * Stores every argument unchanged; variant comes last in the parameter list, and the twelve
     * offsets follow the field order above.
     */
    public ShelfInsetsListener(BaseBackPressSupportFragment fragment, int leftOffset, int topOffset, int rightOffset, int bottomOffset, int secondStart, int secondTop, int secondEnd, int secondBottom, int paddingStart, int paddingTop, int minHeight, int paddingBottomOffset, int variant) {
        this.variant = variant;
        this.fragment = fragment;
        this.leftOffset = leftOffset;
        this.topOffset = topOffset;
        this.rightOffset = rightOffset;
        this.bottomOffset = bottomOffset;
        this.secondStart = secondStart;
        this.secondTop = secondTop;
        this.secondEnd = secondEnd;
        this.secondBottom = secondBottom;
        this.paddingStart = paddingStart;
        this.paddingTop = paddingTop;
        this.minHeight = minHeight;
        this.paddingBottomOffset = paddingBottomOffset;
    }

    @Override
    public final void onApplyInsets(View view, WindowInsetsCompat insets, ViewState initialState) {
        switch (this.variant) {
            case 0:
                // Throws ClassCastException if the stored fragment is not an AboutBookFragment.
                AboutBookFragment aboutBookFragment = (AboutBookFragment) this.fragment;
                // Both branches read the left, top, right and bottom of the system bar and display
                // cutout insets.
                Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                View closeButton = aboutBookFragment.closeButton;
                int left = systemInsets.left;
                int top = systemInsets.top;
                int right = systemInsets.right;
                int bottom = systemInsets.bottom;
                // Only the start and top margins absorb insets; end and bottom stay fixed.
                // Example: a top inset of 63 and a topOffset of 16 give a top margin of 79.
                int closeStart = left + this.leftOffset;
                int closeTop = top + this.topOffset;
                ViewGroup.LayoutParams closeParams = closeButton.getLayoutParams();
                // Margins can only be set on MarginLayoutParams; with any other params type the
                // close button is left as is and the method moves on to the other buttons.
                ViewGroup.MarginLayoutParams closeMargins = closeParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) closeParams : null;
                if (closeMargins != null) {
                    closeMargins.setMarginStart(closeStart);
                    closeMargins.topMargin = closeTop;
                    closeMargins.setMarginEnd(this.rightOffset);
                    closeMargins.bottomMargin = this.bottomOffset;
                    // Reassigning the params object makes the view lay out again with the new
                    // margins; mutating the fields alone does not request a layout.
                    closeButton.setLayoutParams(closeMargins);
                }
                View fullscreenButton = aboutBookFragment.openFullscreenButton;
                // The fullscreen button follows the top and right insets, so a right cutout of 80
                // with secondEnd 12 gives an end margin of 92; its start and bottom margins ignore
                // insets.
                int fullscreenTop = top + this.secondTop;
                int fullscreenEnd = right + this.secondEnd;
                ViewGroup.LayoutParams fullscreenParams = fullscreenButton.getLayoutParams();
                ViewGroup.MarginLayoutParams fullscreenMargins = fullscreenParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) fullscreenParams : null;
                if (fullscreenMargins != null) {
                    fullscreenMargins.setMarginStart(this.secondStart);
                    fullscreenMargins.topMargin = fullscreenTop;
                    fullscreenMargins.setMarginEnd(fullscreenEnd);
                    fullscreenMargins.bottomMargin = this.secondBottom;
                    fullscreenButton.setLayoutParams(fullscreenMargins);
                }
                View deleteButton = aboutBookFragment.deleteBookButton;
                // Only the delete button's bottom padding follows the bottom inset, e.g. a 48
                // navigation bar plus paddingBottomOffset 24 gives 72; the other three paddings,
                // including minHeight used as end padding, are fixed.
                int deletePaddingBottom = bottom + this.paddingBottomOffset;
                deleteButton.setPaddingRelative(this.paddingStart, this.paddingTop, this.minHeight, deletePaddingBottom);
                return;
            default:
                ShelfSelectorFragment shelfSelectorFragment = (ShelfSelectorFragment) this.fragment;
                // These Kotlin checks throw if the view or the insets result is null, before any
                // view is touched.
                Intrinsics.checkNotNullParameter(view, "<anonymous parameter 0>");
                Insets shelfInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                Intrinsics.checkNotNullExpressionValue(shelfInsets, "getInsets(...)");
                int insetRight = shelfInsets.right;
                int insetBottom = shelfInsets.bottom;
                int insetLeft = shelfInsets.left;
                int insetTop = shelfInsets.top;
                // Action bar padding follows the left, top and right insets; its bottom padding
                // stays at bottomOffset.
                int barStart = insetLeft + this.leftOffset;
                int barTop = insetTop + this.topOffset;
                int barEnd = insetRight + this.rightOffset;
                int barBottom = this.bottomOffset;
                View actionBar = shelfSelectorFragment.selectShelfActionBar;
                if (actionBar != null) {
                    actionBar.setPaddingRelative(barStart, barTop, barEnd, barBottom);
                    View actionBarView = shelfSelectorFragment.selectShelfActionBar;
                    if (actionBarView != null) {
                        ViewGroup.LayoutParams actionBarParams = actionBarView.getLayoutParams();
                        if (actionBarParams != null) {
                            int barMinHeight = this.minHeight;
                            // A non-positive minHeight turns resizing off; otherwise the bar's
                            // height becomes its base plus the top inset, e.g. 56 + 24 = 80, so it
                            // grows by exactly the top inset.
                            if (barMinHeight > 0) {
                                int barHeight = barMinHeight + insetTop;
                                // Params are reassigned only when the height actually changes,
                                // which skips the setLayoutParams call on repeat dispatches with
                                // the same insets.
                                if (actionBarParams.height != barHeight) {
                                    actionBarParams.height = barHeight;
                                    View resizedActionBar = shelfSelectorFragment.selectShelfActionBar;
                                    if (resizedActionBar != null) {
                                        resizedActionBar.setLayoutParams(actionBarParams);
                                    } else {
                                        // A null view field is reported as an
                                        // uninitialized-property error naming that field, the same
                                        // pattern every later null view in this branch follows.
                                        Intrinsics.throwUninitializedPropertyAccessException("selectShelfActionBar");
                                        throw null;
                                    }
                                }
                            }
                        }
                        int inputStart = this.secondStart + insetLeft;
                        int inputTop = this.secondTop + insetTop;
                        int inputEnd = this.secondEnd + insetRight;
                        int inputBottom = this.secondBottom;
                        View input = shelfSelectorFragment.newShelfInput;
                        if (input != null) {
                            input.setPaddingRelative(inputStart, inputTop, inputEnd, inputBottom);
                            View inputView = shelfSelectorFragment.newShelfInput;
                            if (inputView != null) {
                                ViewGroup.LayoutParams inputParams = inputView.getLayoutParams();
                                if (inputParams != null) {
                                    // paddingBottomOffset serves here as the input's base height,
                                    // resized the same way as the action bar above when it is
                                    // positive.
                                    int inputMinHeight = this.paddingBottomOffset;
                                    if (inputMinHeight > 0) {
                                        int inputHeight = inputMinHeight + insetTop;
                                        if (inputParams.height != inputHeight) {
                                            inputParams.height = inputHeight;
                                            View resizedInput = shelfSelectorFragment.newShelfInput;
                                            if (resizedInput != null) {
                                                resizedInput.setLayoutParams(inputParams);
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("newShelfInput");
                                                throw null;
                                            }
                                        }
                                    }
                                }
                                // The title and approve button are reached only when the input
                                // view was non-null; their values depend only on insets and
                                // offsets, not on the padding steps above.
                                View newShelfTitle = shelfSelectorFragment.tvNewShelf;
                                if (newShelfTitle != null) {
                                    ViewGroup.LayoutParams titleParams = newShelfTitle.getLayoutParams();
                                    ViewGroup.MarginLayoutParams titleMargins = titleParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) titleParams : null;
                                    if (titleMargins != null) {
                                        // Example: paddingStart 8 and a top inset of 24 give the
                                        // title a top margin of 32.
                                        titleMargins.topMargin = this.paddingStart + insetTop;
                                        View updatedTitle = shelfSelectorFragment.tvNewShelf;
                                        if (updatedTitle != null) {
                                            updatedTitle.setLayoutParams(titleMargins);
                                            View approveButton = shelfSelectorFragment.tvAddShelfApprove;
                                            if (approveButton != null) {
                                                ViewGroup.LayoutParams approveParams = approveButton.getLayoutParams();
                                                ViewGroup.MarginLayoutParams approveMargins = approveParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) approveParams : null;
                                                if (approveMargins != null) {
                                                    // The approve button clears the bottom inset: an
                                                    // inset of 48 plus paddingTop 16 gives a bottom
                                                    // margin of 64.
                                                    approveMargins.bottomMargin = insetBottom + this.paddingTop;
                                                    View updatedApproveButton = shelfSelectorFragment.tvAddShelfApprove;
                                                    if (updatedApproveButton != null) {
                                                        updatedApproveButton.setLayoutParams(approveMargins);
                                                        return;
                                                    } else {
                                                        Intrinsics.throwUninitializedPropertyAccessException("tvAddShelfApprove");
                                                        throw null;
                                                    }
                                                }
                                                // Approve params that are not MarginLayoutParams are
                                                // skipped silently, unlike a null view, which
                                                // throws.
                                                return;
                                            }
                                            Intrinsics.throwUninitializedPropertyAccessException("tvAddShelfApprove");
                                            throw null;
                                        }
                                        Intrinsics.throwUninitializedPropertyAccessException("tvNewShelf");
                                        throw null;
                                    }
                                    // A title without MarginLayoutParams ends the method here, so
                                    // the approve button is not updated either.
                                    return;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("tvNewShelf");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("newShelfInput");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("newShelfInput");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("selectShelfActionBar");
                    throw null;
                }
                // Reached when selectShelfActionBar is null; since it is the first view handled,
                // nothing in this branch has been applied.
                Intrinsics.throwUninitializedPropertyAccessException("selectShelfActionBar");
                throw null;
        }
    }
}
