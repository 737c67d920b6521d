/*
 * A Runnable that performs one of several small UI updates, chosen by kind, on a target object
 * with one boolean argument. Each branch casts target to the type its kind expects, so a
 * mismatched pair fails with ClassCastException when run. The branches show progress, finish a
 * data import, open or close a menu, move a floating button, scroll to the bottom, set a sync
 * status, or show or hide a slider's tap indicator.
 */
package unnamed;

import android.view.View;
import android.widget.ScrollView;

import com.zalratec.books.gui.fragments.LibraryFragment;
import com.zalratec.books.gui.views.verticalslider.VerticalSlider;
import com.zalratec.books.mvp.presenters.BookOpenPresenter;
import com.zalratec.books.mvp.presenters.LibraryFloatingActionsMenuPresenter;
import com.zalratec.books.mvp.presenters.SynchronizationPresenter;

import ru.solrira.reader.mvp.presenters.DataImportPresenter;

public final class UiRunnable implements Runnable {

    public final int kind;

    public final Object target;
    public final boolean flag;

    public UiRunnable(Object target, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }


    /**
     * Shortcut for kind 4, the scroll branch.
     */
    public UiRunnable(boolean flag, ThemeOwner target) {
        this(target, flag, 4);
    }

    @Override
    public void run() {
        switch (kind) {

            case 0: {
                BookOpenPresenter presenter = (BookOpenPresenter) target;
                boolean isVisible = flag;

                BookOpenView viewState = (BookOpenView) presenter.getViewState();

                viewState.showProgress(isVisible);

                return;
            }

            case 1: {
                DataImportPresenter presenter = (DataImportPresenter) target;

                boolean isOk = flag;

                // The outcome picks the FinishImportRunnable kind, 0 on success and 1 otherwise,
                // and that runnable is posted to the UI thread through the presenter.
                if (isOk) {
                    presenter.runOnUiThread(new FinishImportRunnable(presenter, 0));
                } else {
                    presenter.runOnUiThread(new FinishImportRunnable(presenter, 1));
                }

                return;
            }

            case 2: {
                LibraryFloatingActionsMenuPresenter presenter = (LibraryFloatingActionsMenuPresenter) target;
                boolean animate = flag;

                LibraryFloatingActionsMenuView viewState = presenter.getViewState();
                // The open state comes from the presenter's menuOpen field; the flag only supplies
                // the second argument of setMenuOpen.
                viewState.setMenuOpen(presenter.menuOpen, animate);

                return;
            }

            case 3: {
                LibraryFragment fragment = (LibraryFragment) target;
                boolean isOnscreen = flag;
                // When onscreen, the button's translation is 0; otherwise it is pushed 1000 pixels
                // down.
                int i2 = isOnscreen ? 0 : 1000;

                fragment.actionsFab.setTranslationY((float) i2);

                fragment.actionsFab.setTranslationX(0.0f);

                return;
            }

            case 4: {
                ThemeOwner themes = (ThemeOwner) target;
                boolean animateToEnd = flag;

                Preconditions.requireParameter(themes, "this$0");

                ScrollView scrollView = (ScrollView) themes.scrollView;

                // Both paths scroll to the view's own bottom coordinate: true animates the scroll,
                // and false jumps there at once.
                if (animateToEnd) {
                    int bottom = scrollView.getBottom();
                    scrollView.smoothScrollTo(0, bottom);
                } else {
                    int bottom2 = scrollView.getBottom();
                    scrollView.scrollTo(0, bottom2);
                }

                return;
            }

            case 5: {
                SynchronizationPresenter presenter = (SynchronizationPresenter) target;
                boolean isInProgress = flag;


                presenter.syncInProgress = isInProgress;

                // In progress maps to status 2, otherwise to 1.
                int i = presenter.syncInProgress ? 2 : 1;

                presenter.getViewState().setSyncStatus(i);

                return;
            }

            default: {
                VerticalSlider slider = (VerticalSlider) target;
                boolean showIndicator = flag;

                // Inverse progress is reset to 0 in both branches before visibility changes.
                slider.tapIndicator.setInverseProgress(0);

                if (showIndicator) {
                    slider.tapIndicator.clearAnimation();

                    slider.tapIndicator.setAlpha(0.0f);

                    slider.tapIndicator.setVisibility(View.VISIBLE);

                    // Fades in from fully transparent over 40% of the long-press timeout, so a
                    // timeout of 500 gives a 200 ms fade.
                    slider.tapIndicator.animate()

                            .alpha(1.0f)

                            .setDuration(Math.round(((float) slider.longPressTimeout) * 0.4f))

                            .start();
                } else {
                    // Hiding is immediate, with no fade out.
                    if (slider.tapIndicator.getVisibility() != View.INVISIBLE) {
                        slider.tapIndicator.setVisibility(View.INVISIBLE);
                    }
                }

                return;
            }

        }
    }

}
