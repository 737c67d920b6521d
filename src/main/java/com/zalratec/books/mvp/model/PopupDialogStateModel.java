/*
 * Immutable record of which popup controls were used: star, OK and the do-not-remind checkbox, all
 * false by default.
 */
package com.zalratec.books.mvp.model;

/**
 * State of a popup dialog.
 */
public class PopupDialogStateModel {
    public final boolean isStarClicked;
    public final boolean isOkClicked;
    public final boolean isDoNotRemindMeChecked;

    public PopupDialogStateModel() {
        this.isStarClicked = false;
        this.isOkClicked = false;
        this.isDoNotRemindMeChecked = false;
    }

    /**
     * isOkClicked comes before isStarClicked here, the reverse of the field order.
     */
    public PopupDialogStateModel(boolean isOkClicked, boolean isStarClicked, boolean isDoNotRemindMeChecked) {
        this.isStarClicked = isStarClicked;
        this.isOkClicked = isOkClicked;
        this.isDoNotRemindMeChecked = isDoNotRemindMeChecked;
    }
}
