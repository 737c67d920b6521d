package com.zalratec.books.gui.fragments;

import android.view.View;

import com.zalratec.books.data.donate.Product;
import com.zalratec.books.mvp.presenters.DonatePopupDialogPresenter;

import java.util.List;

import unnamed.DonatePopupState;
import unnamed.ProductsAdapter;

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
                // Purchases need an adapter, an activity and a selection. A selected index of -1
                // or one beyond the list buys nothing.
                if (sender.productsAdapter != null && sender.getActivity() != null) {
                    String productId = null;
                    ProductsAdapter adapter = sender.productsAdapter;
                    int selectedIndex = adapter.selectedPosition;
                    if (selectedIndex >= 0) {
                        List products = adapter.products;
                        if (selectedIndex < products.size()) {
                            productId = ((Product) products.get(adapter.selectedPosition)).getProductId();
                        }
                    }
                    if (productId != null) {
                        sender.donatePresenter.purchaseProduct(sender.getActivity(),
                                productId, "Поп-ап");
                    }
                }
                break;
            }
            default: {

                DonatePopupDialogFragment sender = this.fragment;
                DonatePopupDialogPresenter presenter = sender.presenter;
                boolean checked = sender.doNotShowAgainBox.isChecked();
                // A new state is built with the same products, the flag set to false and the
                // checkbox value. It is saved before it is shown.
                presenter.state = new DonatePopupState((List) presenter.state.products, false, checked);
                presenter.saveState();
                presenter.getViewState().showState(presenter.state);
            }
        }
    }
}
