/*
 * Immutable state of the donate popup: flags for a completed purchase, the do-not-remind choice
 * and a finished dialog, plus an optional product list. Every field is final, so a state change
 * means a new instance, and the no-argument and list-only constructors start every flag at false.
 */
package com.zalratec.books.mvp.model;

import androidx.annotation.Nullable;

import com.zalratec.books.data.donate.Product;

import java.util.List;

/**
 * State of the donate popup dialog.
 */
public class DonatePopupDialogModel {
    public final boolean isPurchased;
    public final boolean isDoNotRemindMeChecked;
    public final boolean isFinished;
    @Nullable
    public final List<Product> products;

    public DonatePopupDialogModel() {
        this.isPurchased = false;
        this.isDoNotRemindMeChecked = false;
        this.isFinished = false;
        this.products = null;
    }

    /**
     * Takes isFinished first, which is not the field declaration order.
     */
    public DonatePopupDialogModel(boolean isFinished, boolean isPurchased, boolean isDoNotRemindMeChecked,
                                  @Nullable List<Product> products) {
        this.isFinished = isFinished;
        this.isPurchased = isPurchased;
        this.isDoNotRemindMeChecked = isDoNotRemindMeChecked;
        this.products = products;
    }

    public DonatePopupDialogModel(@Nullable List<Product> products) {
        this.products = products;
        this.isFinished = false;
        this.isPurchased = false;
        this.isDoNotRemindMeChecked = false;
    }
}
