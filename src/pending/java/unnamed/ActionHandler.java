/*
 * Dispatches to one of several behaviours chosen by a kind fixed at construction, so one class
 * serves as consumer, mapper, item-click listener, insets listener and touch-mode listener. Each
 * entry point casts target to the type its branch expects, so a kind paired with the wrong target
 * type fails with ClassCastException. accept forwards values to typed callbacks or sets a reader's
 * brightness. onApplyInsets pads a view by the system insets and grows its height. onItemClick
 * opens a quote-removal confirmation dialog. onFinished reports a background job's outcome.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.search.SearchBar;
import com.zalratec.books.R;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.gui.fragments.QuoteDialogClickListener;
import com.zalratec.books.gui.fragments.QuoteListFragment;
import com.zalratec.books.gui.fragments.ReaderFragment;

public final class ActionHandler implements FileListConsumer, ItemViewClickListener, InsetsListener, ResultMapper2, TouchModeListener {
    /**
     * The object each behaviour acts on; its real type depends on kind.
     */
    public final Object target;
    /**
     * Read only by accept, apply and onApplyInsets; the other entry points act on target whatever
     * kind is.
     */
    public final int kind;

    public ActionHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Sets kind to 24 so that apply takes its quote branch, with the quote as target.
     */
    public ActionHandler(Quote quote, long id) {
        kind = 24;
        target = quote;
    }

    @Override
    public void accept(Object obj) {
        // Kinds 1 to 10 all forward obj to a ValueCallback. Kinds 11, 13 and 14 forward to a
        // DataCallback, 12 to an ImportInfoMapper, 15 and 22 to a ResetTask, and 16 to 19 to an
        // ErrorHandler.
        switch (kind) {
            case 1:
                ((ValueCallback) target).invoke(obj);
                return;
            case 2:
                ((ValueCallback) target).invoke(obj);
                return;
            case 3:
                ((ValueCallback) target).invoke(obj);
                return;
            case 4:
                ((ValueCallback) target).invoke(obj);
                return;
            case 5:
                ((ValueCallback) target).invoke(obj);
                return;
            case 6:
                ((ValueCallback) target).invoke(obj);
                return;
            case 7:
                ((ValueCallback) target).invoke(obj);
                return;
            case 8:
                ((ValueCallback) target).invoke(obj);
                return;
            case 9:
                ((ValueCallback) target).invoke(obj);
                return;
            case 10:
                ((ValueCallback) target).invoke(obj);
                return;
            case 11:
                ((DataCallback) target).invoke(obj);
                return;
            case 12:
                ((ImportInfoMapper) target).invoke(obj);
                return;
            case 13:
                ((DataCallback) target).invoke(obj);
                return;
            case 14:
                ((DataCallback) target).invoke(obj);
                return;
            case 15:
                ((ResetTask) target).invoke(obj);
                return;
            case 16:
                ((ErrorHandler) target).invoke(obj);
                return;
            case 17:
                ((ErrorHandler) target).invoke(obj);
                return;
            case 18:
                ((ErrorHandler) target).invoke(obj);
                return;
            case 19:
                ((ErrorHandler) target).invoke(obj);
                return;
            case 22:
                ((ResetTask) target).invoke(obj);
                return;
            // Every kind not listed above lands here, including 21 and 24, which the other methods
            // use. Target must then be a SearchTransitionAnimator and obj a Float brightness.
            default:
                SearchTransitionAnimator animatorHolder = (SearchTransitionAnimator) target;
                Float brightness = (Float) obj;
                ReaderFragment readerFragment = (ReaderFragment) animatorHolder.readerFragment;
                // Without a reader fragment there is nothing to apply the brightness to, so the
                // value is dropped.
                if (readerFragment == null) return;
                readerFragment.setBrightness(brightness);
                return;
        }
    }

    @Override
    public Object apply(Object obj) {
        // Kind 24 returns the incoming quote as the mapped result. Any other kind returns the
        // stored PermissionResult, whatever obj is.
        switch (kind) {
            case 24:
                Quote existingQuote = (Quote) target;
                Quote updatedQuote = (Quote) obj;
                existingQuote.getId();
                return updatedQuote;
            default:
                PermissionResult permissionResult = (PermissionResult) target;
                PermissionEvent consumer = (PermissionEvent) obj;
                return permissionResult;
        }
    }

    @Override
    public void onApplyInsets(View view, mu3 insets, PaddingState paddingState) {
        Insets2 systemInsets;
        // Kind 21 pads a PaddedViewState's view; every other kind pads a SearchController's view.
        switch (kind) {
            case 21:
                PaddedViewState paddedViewState = (PaddedViewState) target;
                // 129: inset types taken into account for the padding
                systemInsets = insets.impl.getInsets(129);
                // The top padding includes extraTop as well as the base padding and the inset top,
                // and this whole top value is also added to the height below.
                int top = paddedViewState.extraTop + paddedViewState.paddingTop + systemInsets.top;
                View paddedView = paddedViewState.view;
                int start = paddedViewState.paddingStart;
                // The left and right insets are added to the start and end padding. The bottom
                // keeps its base padding with no inset.
                paddedView.setPaddingRelative(start + systemInsets.left, top, paddedViewState.paddingEnd + systemInsets.right, paddedViewState.paddingBottom);
                ViewGroup.LayoutParams layoutParams = paddedView.getLayoutParams();
                // The height is left alone when the view has no layout params or when
                // initialHeight is not positive.
                if (layoutParams == null) {
                    break;
                } else {
                    int initialHeight = paddedViewState.initialHeight;
                    if (initialHeight <= 0) {
                        break;
                    } else {
                        int currentHeight = layoutParams.height;
                        // Example: initialHeight 100, extraTop 0, paddingTop 8 and inset top 24
                        // give top 32 and height 132. A later call with the same insets finds 132
                        // and skips setLayoutParams, which avoids a needless new layout pass.
                        if (currentHeight == initialHeight + top) {
                            break;
                        } else {
                            layoutParams.height = initialHeight + top;
                            paddedView.setLayoutParams(layoutParams);
                        }
                    }
                }
                break;
            default:
                SearchController searchController = (SearchController) target;
                systemInsets = insets.impl.getInsets(129);
                View searchView = searchController.view;
                int paddingStart = searchController.paddingStart + systemInsets.left;
                int paddingTop = searchController.paddingTop + systemInsets.top;
                int paddingEnd = searchController.paddingEnd;
                searchView.setPaddingRelative(paddingStart, paddingTop, paddingEnd + systemInsets.right, searchController.paddingBottom);
                ViewGroup.LayoutParams layoutParams2 = searchView.getLayoutParams();
                if (layoutParams2 == null) {
                    break;
                } else {
                    int baseHeight = searchController.initialHeight;
                    if (baseHeight <= 0) {
                        break;
                    } else {
                        int currentHeight = layoutParams2.height;
                        // Unlike kind 21, the height grows only by the inset top and not by the
                        // padding: initialHeight 56 with inset top 24 gives 80.
                        if (currentHeight != baseHeight + systemInsets.top) {
                            layoutParams2.height = baseHeight + systemInsets.top;
                            searchView.setLayoutParams(layoutParams2);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(View view, Object quoteObj, int position) {
        // The clicked quote goes to a confirmation dialog whose positive button passes the
        // fragment and the quote on to QuoteDialogClickListener.
        QuoteListFragment quoteListFragment = (QuoteListFragment) target;
        Quote quote = (Quote) quoteObj;

        AttributeState materialAlertDialogBuilder = new AttributeState(quoteListFragment.getContext(), R.style.DayNightDialogStyle);

        String message = quoteListFragment.getString(R.string.msg_remove_quote_confirmation);
        DialogParams dialogParams = (DialogParams) materialAlertDialogBuilder.chars;
        dialogParams.message = message;
        // The message and the cancelable flag are written straight into the builder's params
        // before any buttons are added.
        dialogParams.cancelable = true;

        materialAlertDialogBuilder
                .setPositiveButton(R.string.btnDelete, new QuoteDialogClickListener(quoteListFragment, quote));

        // The negative button is registered with no listener.
        materialAlertDialogBuilder
                .setNegativeButton(null);

        materialAlertDialogBuilder
                .show();
    }

    /**
     * Only code 4 is acted on. A result of 1 reports success and any other result reports failure,
     * to the job's callback when one is set. The job's future is then cancelled with interruption,
     * after the callback has already been told the outcome.
     */
    public void onFinished(int code, int result) {
        if (code == 4) {
            boolean success = result == 1;
            if (success) {
                CompletionCallback callback = ((BackgroundJob) target).callback;
                if (callback != null) {
                    callback.onComplete(true);
                }
            } else {
                String destination = ((BackgroundJob) target).request.destination;
                CompletionCallback callback = ((BackgroundJob) target).callback;
                if (callback != null) {
                    callback.onComplete(false);
                }
            }
            ((BackgroundJob) target).future.cancel(true);
        } else {
            ((BackgroundJob) target).getClass();
        }
    }

    @Override
    public void onTouchExplorationStateChanged(boolean enabled) {
        SearchBar searchBar = (SearchBar) target;
        int ignored = SearchBar.u0;
        // Turning touch exploration on makes the search bar focusable in touch mode, and turning
        // it off clears that.
        searchBar.setFocusableInTouchMode(enabled);
    }
}
