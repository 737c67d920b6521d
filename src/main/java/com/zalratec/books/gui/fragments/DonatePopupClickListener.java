/*
 * Button handler for the donation pop-up. Action 0 buys the product currently selected in the
 * adapter. Any other action saves a reminder state built from the do-not-show-again checkbox and
 * closes the dialog.
 */
package com.zalratec.books.gui.fragments;

import android.view.View;

import com.zalratec.books.gui.adapters.SelectablePurchasableProductsAdapter;
import com.zalratec.books.mvp.model.DonatePopupDialogModel;
import com.zalratec.books.mvp.presenters.DonatePopupDialogPresenter;

/**
 * Слушатель нажатия на кнопку.
 */
public final class DonatePopupClickListener implements View.OnClickListener {
    public final DonatePopupDialogFragment fragment;
    public final int action;

    public DonatePopupClickListener(DonatePopupDialogFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                DonatePopupDialogFragment sender = this.fragment;
                // Both the adapter and the activity must exist; if nothing is selected,
                // getSelectedProductId gives null and no purchase starts.
                if (sender.productsAdapter != null && sender.getActivity() != null) {
                    SelectablePurchasableProductsAdapter adapter = sender.productsAdapter;
                    String productId = adapter.getSelectedProductId();
                    if (productId != null) {
                        // The third argument is the source label passed with the purchase.
                        sender.donatePresenter.buyProduct(sender.getActivity(),
                                productId, "Поп-ап");
                    }
                }
                break;
            }
            default: {

                DonatePopupDialogFragment sender = this.fragment;
                DonatePopupDialogPresenter presenter = sender.presenter;
                boolean checked = sender.doNotShowAgainBox.isChecked();
                // A new state is built with the same products, not purchased, and the checkbox
                // value. It is saved, then the dialog closes.
                presenter.reminderState = new DonatePopupDialogModel(false, false, checked, presenter.reminderState.products);
                presenter.handleDonateReminder();
                // The state-loss-tolerant dismissal lets the dialog close even if the host has
                // already saved its state.
                sender.dismissAllowingStateLoss();
            }
        }
    }
}
