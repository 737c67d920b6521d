/*
 * Runs the library's floating actions menu, a full-screen overlay with a round menu button,
 * entries for adding a local book, finding one on the web and creating a shelf, and a first-shelf
 * name input. The presenter drives it through the view methods, which replace the button's
 * animator, show or hide controls and move the create-shelf entry between two guidelines. Back
 * press, background taps and the cancel button all lead to closeMenu. When the close animation
 * ends, restoreLibraryState shows the parent's add button again and pops the parent's child back
 * stack.
 */
package com.zalratec.books.gui.fragments;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalratec.books.R;
import com.zalratec.books.gui.activities.MainActivity;
import com.zalratec.books.mvp.presenters.LibraryFloatingActionsMenuPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.presenter.InjectPresenter;

import dev.chrisbanes.insetter.Insetter;

import unnamed.PaddingInsetsListener;
import com.zalratec.books.gui.activities.IBackButtonPressDelegatesHolder.IBackButtonPressDelegate;
import com.zalratec.books.utils.HolidayFeaturesManager;
import com.zalratec.books.gui.animators.FloatingButtonAnimator;
import com.zalratec.books.mvp.views.ILibraryFloatingActionsMenuView;
import com.zalratec.books.utils.SoftwareKeyboardUtils;
import unnamed.ToolbarController;
import unnamed.ToolbarHost;
import androidx.transition.TransitionManager;
import androidx.core.view.ViewCompat;

public class LibraryFloatingActionsMenuFragment extends BaseBackPressSupportFragment implements ILibraryFloatingActionsMenuView, IBackButtonPressDelegate {


    /**
     * Package-private so the presenters binder in this package can assign it; onCreateView reads
     * it, so it must be bound by then.
     */
    @InjectPresenter
    LibraryFloatingActionsMenuPresenter presenter;

    /**
     * Used by showKeyboard for both opening and closing, always against shelfNameInput.
     */
    public final SoftwareKeyboardUtils keyboardHelper = new SoftwareKeyboardUtils();

    public FloatingActionButton fabMenuButton;
    public ConstraintLayout addLocalBookLayout;
    public ConstraintLayout findOnWebLayout;
    public ConstraintLayout createShelfLayout;
    public ConstraintLayout rootLayout;
    public View newShelfControlsGroup;
    public View firstShelfCreateLayout;
    public EditText shelfNameInput;
    /**
     * Replaced on each updateFabState call and null until the first; closeMenu does nothing while
     * it is null.
     */
    public FloatingButtonAnimator fabAnimator;
    /**
     * Looked up once from a ToolbarHost activity in onCreateView; while null, titles and landscape
     * toolbar visibility are left untouched.
     */
    public ToolbarController toolbarController;
    public View addButtonClickSpace;

    @Override
    public final void changeFloatingButtonState(boolean suppressAnimation, boolean isNewYearTimeNow) {
        // The menu's button takes its opened look; in the New Year season its icon changes too.
        updateFabState(true, !suppressAnimation);
        if (isNewYearTimeNow) {
            showNewYearDecoration();
        }
    }

    /**
     * Returns without changes when the fragment has no context. Otherwise it stops the previous
     * animator and builds a new one on fabMenuButton with the given animate flag. Opened puts the
     * close-menu drawable on at once, while false starts the open-menu animation.
     */
    public final void updateFabState(boolean opened, boolean animate) {
        if (getContext() == null) return;

        if (fabAnimator != null) {
            fabAnimator.resetAnimations();
        }
        // The newest animator is the one closeMenu later uses, so the latest call here decides
        // which animator runs the close animation.
        fabAnimator = new FloatingButtonAnimator(getContext(), fabMenuButton, animate);

        // Pending state updates and any running animation are dropped first (resetAnimations),
        // so a late callback cannot overwrite the state set here.
        if (opened) {
            fabAnimator.applyCloseMenuDrawableWithoutAnimation();
        } else {
            // The icon swap runs 400 ms later, the same delay closeMenu uses.
            fabAnimator.startOpenMenuAnimation();
        }
    }

    @Override
    public final void showFloatingButton(boolean show) {
        // Shown, the button is back in place; hidden, it moves 10000 px down, well off screen.
        // Either way its horizontal offset is cleared.
        float outsideTranslationY = 10000;

        fabMenuButton.setTranslationY(show ? 0 : outsideTranslationY);
        fabMenuButton.setTranslationX(0);
    }

    /**
     * The sidebar is disabled whether the input is being shown or hidden; only onDetach enables it
     * again. A null firstShelfCreateLayout is skipped by setVisibleIfChanged.
     */
    @Override
    public final void showNewShelfInput(boolean visible) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setSidebarEnabled(false);
        }
        int newVisibility = visible ? View.VISIBLE : View.GONE;
        setVisibleIfChanged(firstShelfCreateLayout, newVisibility);
        if (visible) {
            // Asks for a fresh insets dispatch once the layout is visible, so inset-based padding
            // is applied to it.
            ViewCompat.requestApplyInsets(firstShelfCreateLayout);
        }
    }

    @Override
    public final void showKeyboard(boolean visible) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        // The input is made visible before the keyboard opens on it; hiding the keyboard leaves
        // the input's visibility as it is. With no activity nothing happens.
        if (visible) {
            shelfNameInput.setVisibility(View.VISIBLE);
            keyboardHelper.openKeyboard(shelfNameInput, activity);
        } else {
            keyboardHelper.closeKeyboard(shelfNameInput, activity);
        }
    }

    @Override
    public final void toggleExpandMenuVisibility() {
        // A visible add-local-book entry counts as opened, and the toggle switches to the other
        // layout. Example: visible entry, so the create-shelf entry is anchored to glOpenedMenu,
        // the new-shelf controls are shown and the add and find entries go. Hidden entry, so the
        // anchor is glClosedMenu, the controls are invisible and both entries are visible.
        boolean isMenuOpened = addLocalBookLayout.getVisibility() == View.VISIBLE;

        ConstraintSet constraintSet =
                new ConstraintSet();
        // Cloning copies the current constraints of rootLayout, so only the changes made below
        // differ when the set is applied.
        constraintSet.clone(rootLayout);

        // The old top anchor is cleared first so the entry ends with a single top constraint.
        constraintSet.clear(R.id.vgCreateShelf, ConstraintSet.TOP);
        constraintSet.connect(R.id.vgCreateShelf, ConstraintSet.TOP,
                isMenuOpened ? R.id.glOpenedMenu : R.id.glClosedMenu, ConstraintSet.TOP);

        // Set fields visibility
        constraintSet.setVisibility(R.id.groupNewShelfControls,
                isMenuOpened ? View.VISIBLE : View.INVISIBLE);
        constraintSet.setVisibility(R.id.vgAddLocalBook,
                isMenuOpened ? View.GONE : View.VISIBLE);
        constraintSet.setVisibility(R.id.vgFindOnWeb,
                isMenuOpened ? View.GONE : View.VISIBLE);

        // Must come before applyTo so the constraint change is animated; a null transition makes
        // TransitionManager use its default one.
        TransitionManager.beginDelayedTransition(rootLayout, null);
        constraintSet.applyTo(rootLayout);

        // Runs after applyTo, so when the entries come back the group ends GONE rather than the
        // INVISIBLE set in the constraint set.
        newShelfControlsGroup.setVisibility(isMenuOpened ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the four controls, skipping any that are null or already gone.
     */
    @Override
    public final void hideCommonControls() {
        setVisibleIfChanged(newShelfControlsGroup, View.GONE);
        setVisibleIfChanged(findOnWebLayout, View.GONE);
        setVisibleIfChanged(addLocalBookLayout, View.GONE);
        setVisibleIfChanged(createShelfLayout, View.GONE);
    }

    /**
     * Puts the star icon on the button, sizes it from size_fab_new_year_icon and tints the
     * background with green_new_year. With no context nothing changes.
     */
    @Override
    public final void showNewYearDecoration() {
        if (getContext() == null) {
            return;
        }

        fabMenuButton.setImageResource(R.drawable.ic_float_btn_star_white);
        fabMenuButton.setMaxImageSize(getResources().getDimensionPixelSize(R.dimen.size_fab_new_year_icon));
        fabMenuButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.green_new_year)));
    }

    /**
     * Null views are ignored, and visibility is set only when it differs from the current value.
     */
    public static void setVisibleIfChanged(final View view, int newVisibility) {
        if (view != null && view.getVisibility() != newVisibility) {
            view.setVisibility(newVisibility);
        }
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {

        // Inflated without attaching; the container only supplies layout params.
        View fragementView = inflater.inflate(R.layout.fragment_book_list_floating_actions_menu, container,
                false);

        if (fragementView != null) {
            fabMenuButton = fragementView.findViewById(R.id.fabBookListOpenedMenuButton);
            firstShelfCreateLayout = fragementView.findViewById(R.id.layout_first_shelf_create);
            newShelfControlsGroup = fragementView.findViewById(R.id.groupNewShelfControls);
            shelfNameInput = fragementView.findViewById(R.id.etShelfNameInput);
            rootLayout = (ConstraintLayout) fragementView.findViewById(R.id.fragment_book_list_floating_actions_menu);
            findOnWebLayout = fragementView.findViewById(R.id.vgFindOnWeb);
            addLocalBookLayout = fragementView.findViewById(R.id.vgAddLocalBook);
            createShelfLayout = fragementView.findViewById(R.id.vgCreateShelf);
            addButtonClickSpace = fragementView.findViewById(R.id.vAddButtonClickSpace);

            // Each entry gets its own FloatingMenuClickListener carrying this fragment and a
            // distinct code from 0 to 4.
            addLocalBookLayout.setOnClickListener(
                    new FloatingMenuClickListener(this, 0));

            createShelfLayout.setOnClickListener(
                    new FloatingMenuClickListener(this, 1));

            findOnWebLayout.setOnClickListener(
                    new FloatingMenuClickListener(this, 2));

            fragementView.findViewById(R.id.vgCreateNewShelf).setOnClickListener(
                    new FloatingMenuClickListener(this, 3));

            fragementView.findViewById(R.id.vgLinkFolderToShelf).setOnClickListener(
                    new FloatingMenuClickListener(this, 4));

            // The cancel text, the bare background and the add-button click space all close the
            // menu.
            fragementView.findViewById(R.id.tvCancelButton)
                    .setOnClickListener(view -> closeMenu());

            // Clicks reach the root only where no clickable child takes them first.
            fragementView.setOnClickListener(view -> closeMenu());

            // Padding follows window insets on top of the padding the view had at inflation.
            // CONSUME_NONE passes the insets on unchanged to the children.
            Insetter.builder()
                    .setOnApplyInsetsListener(new PaddingInsetsListener(fragementView,
                            fragementView.getPaddingStart(), fragementView.getPaddingTop(),
                            fragementView.getPaddingEnd(), fragementView.getPaddingBottom(), 1))
                    .consume(Insetter.CONSUME_NONE)
                    .applyToView(fragementView);

            // Commands go through the presenter's view state, not to this fragment directly. With
            // suppressAnimation false, changeFloatingButtonState calls updateFabState(true, true).
            // In New Year mode the decoration is requested once more below.
            LibraryFloatingActionsMenuPresenter menuPresenter = presenter;
            boolean newYearMode = HolidayFeaturesManager.isNewYearTimeNow();
            menuPresenter.getViewState().changeFloatingButtonState(false, newYearMode);
            // Marks the presenter initialized; later view creations find it already set.
            if (!menuPresenter.initialized) {
                menuPresenter.initialized = true;
            }
            if (newYearMode) {
                menuPresenter.getViewState().showNewYearDecoration();
            }

            // The controller is fetched once per fragment instance; a recreated view keeps the one
            // found earlier.
            if (toolbarController == null
                    && getActivity() != null
                    && getActivity() instanceof ToolbarHost) {
                toolbarController = ((ToolbarHost) getActivity()).getToolbarController();
            }

            addButtonClickSpace.setOnClickListener(view -> closeMenu());

        }

        return fragementView;
    }

    /**
     * Restores the sidebar that showNewShelfInput disabled.
     */
    @Override
    public final void onDetach() {
        super.onDetach();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setSidebarEnabled(true);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // In landscape the activity toolbar is hidden while this menu is resumed, and onStop shows
        // it again.
        if (toolbarController != null && getResources().getBoolean(R.bool.is_landscape)) {
            toolbarController.setToolbarVisibility(View.GONE);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        if (toolbarController != null && getResources().getBoolean(R.bool.is_landscape)) {
            toolbarController.setToolbarVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void updateActionBarTitleForState(ActionMenuState fabMenuState) {
        Context context = getContext();
        if (context == null || toolbarController == null) {
            return;
        }

        // STATE_HIDE and STATE_SHOW_MENU show the library title and STATE_SHOW_INPUT_NAME_SHELF
        // shows the new-shelf title.
        int menuState = fabMenuState.ordinal();
        // Compares ordinals, so this mapping depends on the declaration order of ActionMenuState;
        // any other ordinal leaves the title unchanged.
        if (menuState == 0 || menuState == 1) {
            toolbarController.setTitle(context.getString(R.string.menu_item_library));
        } else if (menuState == 2) {
            toolbarController.setTitle(context.getString(R.string.title_new_shelf_screen));
        }
    }

    /**
     * Always consumes the back press and closes the menu in place of the default handling.
     */
    @Override
    public final boolean onBackPressed() {
        closeMenu();
        return true;
    }

    /**
     * Hides the keyboard and resets the title at once; the rest waits for the close animation.
     * Without an animator, restoreLibraryState is never reached from here.
     */
    public final void closeMenu() {
        showKeyboard(false);
        updateActionBarTitleForState(ActionMenuState.STATE_HIDE);

        if (fabAnimator != null) {
            // The listener is attached before the animation starts so its callbacks are not
            // missed; once the button is back, the library takes over again.
            fabAnimator.startCloseMenuAnimation(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    restoreLibraryState();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * With a LibraryFragment parent, this shows its add-book FAB again and tells the coordinator
     * the menu closed. The child fragment manager step runs for any parent.
     */
    public final void restoreLibraryState() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof LibraryFragment) {
            LibraryFragment lf = (LibraryFragment) parentFragment;
            if (lf.fab != null
                    && lf.fab.getVisibility() != View.VISIBLE) {
                lf.fab.show();
            }

            // The FAB menu is closed for the coordinator too.
            lf.presenter.coordinator.onActionMenuClosed();
        }

        if (parentFragment != null) {
            FragmentManager fm = parentFragment.getChildFragmentManager();
            // popBackStack throws IllegalStateException once the manager has saved its state, so
            // the pop is skipped then.
            if (!fm.isStateSaved()) {
                fm.popBackStack();
            }
        }
    }
}
