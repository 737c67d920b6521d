package unnamed;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zalratec.books.R;

/**
 * Drives the screen's toolbar: the androidx Toolbar and the action bar content laid out inside it
 * (layout_action_bar_content: navigation button, title, progress indicator, search and action
 * buttons). menuMode 0 shows the toolbar's own menu; any other mode hides it.
 */
public class ToolbarController {
    public final Toolbar toolbar;
    public final ImageView navigationButton;
    public final TextView titleView;
    /** The action bar content laid out in the toolbar. */
    public final View contentView;
    public final ImageView actionButton;
    public final ImageView searchButton;
    public final View indicatorView;
    public final ActionMenuView actionMenuView;
    /** The host screen's own navigation (MainActivity: open the sidebar), restored by a null listener. */
    @Nullable
    public View.OnClickListener homeListener;
    private final Drawable homeIcon;
    /** Read by refresh(): the progress indicator stands in place of the action button. */
    public boolean showProgress;
    /** Set while refresh() keeps a showing action button hidden for the progress indicator. */
    private boolean actionHiddenForProgress;
    /** Set by the library's title updates, in selection mode and out of it; the menu does not go by it. */
    public boolean editMode;
    private int menuMode;
    private boolean actionsEnabled = true;

    public ToolbarController(Toolbar toolbar, int menuMode) {
        this.toolbar = toolbar;
        navigationButton = toolbar.findViewById(R.id.imgActionBarLeftButton);
        titleView = toolbar.findViewById(R.id.tvActionBarTitle);
        contentView = (View) titleView.getParent();
        actionButton = toolbar.findViewById(R.id.imgRightIcon);
        searchButton = toolbar.findViewById(R.id.searchNowIcon);
        indicatorView = toolbar.findViewById(R.id.searchPreloader);
        toolbar.getMenu();
        ActionMenuView menuView = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ActionMenuView) {
                menuView = (ActionMenuView) toolbar.getChildAt(i);
            }
        }
        actionMenuView = menuView;
        homeIcon = navigationButton.getDrawable();
        setMenuMode(menuMode);
    }

    public void setTitle(@Nullable String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    /** style 1 shows the title in bold. */
    public void setTitle(int style, @Nullable String title) {
        titleView.setTypeface(titleView.getTypeface(), style == 1 ? Typeface.BOLD : Typeface.NORMAL);
        setTitle(title);
    }

    public void setTitleAppearance(@Nullable Typeface typeface, @Nullable String title) {
        titleView.setTypeface(typeface);
        setTitle(title);
    }

    /** The icon is drawn at the start of the title, tinted with color. */
    public void setTitleIcon(@Nullable Drawable icon, int color) {
        if (icon != null) {
            icon = DrawableCompat.wrap(icon.mutate());
            DrawableCompat.setTint(icon, color);
        }
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
    }

    /** A null icon hides the navigation button; a null listener gives back the host's own navigation. */
    public void setNavigationButton(@Nullable Integer iconRes, @Nullable View.OnClickListener listener) {
        if (listener == null && homeListener != null) {
            navigationButton.setImageDrawable(homeIcon);
            navigationButton.setVisibility(View.VISIBLE);
            navigationButton.setOnClickListener(homeListener);
            return;
        }
        if (iconRes == null) {
            navigationButton.setVisibility(View.GONE);
        } else {
            navigationButton.setImageResource(iconRes);
            navigationButton.setVisibility(View.VISIBLE);
        }
        navigationButton.setOnClickListener(listener);
    }

    /** Whether the navigation button shows the host's own icon rather than an arrow a screen has set. */
    public boolean showsHome() {
        return navigationButton.getDrawable() == homeIcon;
    }

    public void setNavigationEnabled(boolean enabled) {
        navigationButton.setEnabled(enabled);
    }

    public void setHomeVisibility(int visibility) {
        navigationButton.setVisibility(visibility);
    }

    /** Null menuRes clears the toolbar's menu. */
    public void setMenuActions(@Nullable Integer menuRes, @Nullable Toolbar.OnMenuItemClickListener listener) {
        toolbar.getMenu().clear();
        if (menuRes != null) {
            toolbar.inflateMenu(menuRes);
        }
        toolbar.setOnMenuItemClickListener(listener);
    }

    public void setMenuMode(int menuMode) {
        this.menuMode = menuMode;
        showMenu();
    }

    public void setActionsEnabled(boolean enabled) {
        actionsEnabled = enabled;
        showMenu();
    }

    public void setActionButtonVisibility(int visibility) {
        actionButton.setVisibility(visibility);
    }

    public void setActionButtonClickListener(@Nullable View.OnClickListener listener) {
        actionButton.setOnClickListener(listener);
        actionButton.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }

    public void setSearchListener(@Nullable View.OnClickListener listener) {
        searchButton.setOnClickListener(listener);
        searchButton.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }

    public void setProgressVisibility(int visibility) {
        showProgress = visibility == View.VISIBLE;
        refresh();
    }

    public void setToolbarVisibility(int visibility) {
        toolbar.setVisibility(visibility);
    }

    public void setColors(@Nullable Drawable background, int textColor) {
        toolbar.setBackground(background);
        titleView.setTextColor(textColor);
    }

    /** Collapsed hides the title; the menu is left as it is (the library hides it while selecting). */
    public void setCollapsed(boolean collapsed) {
        titleView.setVisibility(collapsed ? View.GONE : View.VISIBLE);
    }

    /** Applies showProgress; an action button that the progress hid shows again once it ends. */
    public void refresh() {
        indicatorView.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        if (showProgress) {
            actionHiddenForProgress |= actionButton.getVisibility() == View.VISIBLE;
            actionButton.setVisibility(View.GONE);
        } else if (actionHiddenForProgress) {
            actionHiddenForProgress = false;
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    /** The menu shows in menu mode 0 while actions are enabled. */
    private void showMenu() {
        if (actionMenuView != null) {
            actionMenuView.setVisibility(actionsEnabled && menuMode == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
