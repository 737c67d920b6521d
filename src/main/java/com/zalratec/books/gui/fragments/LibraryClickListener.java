/*
 * Maps each library screen control, chosen by mode, to one call on the library presenter's
 * coordinator: sort settings, the actions menu, select-all, search, leaving or clearing the
 * selection, and adding selected books to a shelf. Any other mode, such as 0, deletes the selected
 * books.
 */
package com.zalratec.books.gui.fragments;

import android.view.View;
import android.widget.CheckBox;

import com.zalratec.books.gui.activities.MainActivity;
import com.zalratec.books.mvp.presenters.LibraryPresenterController;

public final class LibraryClickListener implements View.OnClickListener
{
    public final int mode;
    public final LibraryFragment fragment;

    public LibraryClickListener(LibraryFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        // The coordinator is read once before the switch, so every mode, including the
        // fall-through to deletion, uses the same instance.
        LibraryPresenterController coordinator = fragment.presenter.coordinator;
        switch (mode)
        {
            // Sort settings button.
            case 2:
                coordinator.getClass();
                coordinator.onShowSortSettingsButtonClicked();
                return ;
            // The floating button opens the actions menu.
            case 3:
                coordinator.getClass();
                coordinator.onFabButtonClick();
                return ;
            case 1:
                // The checked state is read from the clicked view itself, and a view that is not a
                // checkbox makes this mode do nothing.
                if (v instanceof CheckBox) {
                    coordinator.onSelectAllCheckedStateUpdated(((CheckBox) v).isChecked());
                }
                return ;
            case 4: {
                // Show and configure search panel.
                LibraryFragment fragment = this.fragment;
                // Without an attached activity, the search panel is neither shown nor reported to
                // the coordinator.
                if (fragment.getActivity() != null)
                {
                    // Put to mode of setting search filter. The search filter starts empty.
                    ((MainActivity) fragment.getActivity()).showSearchTextInputView();
                    coordinator.onShowSearchPanelClicked();
                }
                return ;
            }
            // Leaves selection mode entirely.
            case 5:
                coordinator.onCancelEditModeClicked();
                return ;
            // Clears the selection without leaving selection mode.
            case 6:
                coordinator.onClearSelectionClick();
                return ;
            case 7:
            case 8:
                coordinator.onAddSelectedBooksToShelfClicked();
                return ;
            default:
                break;
        }
        // Reached only through the default branch's break, because each listed mode returns before
        // this line.
        coordinator.onMultiDeleteClicked();
    }
}
