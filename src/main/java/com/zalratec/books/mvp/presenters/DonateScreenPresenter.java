package com.zalratec.books.mvp.presenters;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.donate.Product;
import com.zalratec.books.data.donate.PurchaseInteractor;
import com.zalratec.books.mvp.views.IDonateScreenMvpView;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import moxy.InjectViewState;
import moxy.MvpPresenter;

/**
 * Presenter for the donate screen. It restores and starts purchases and listens to the product
 * store's event bus. Every subscription is released in onDestroy.
 */
@InjectViewState
public class DonateScreenPresenter extends MvpPresenter<IDonateScreenMvpView> {

    @Inject
    public UserSettings userSettings;
    @Inject
    public PurchaseInteractor purchaseInteractor;

    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The component fills the @Inject fields (DonateScreenPresenter_MembersInjector).
     */
    public DonateScreenPresenter() {
        App.components.inject(this);
    }

    /**
     * Shows the header first, then restores purchases.
     */
    public final void loadProducts() {
        showHeader();

        // Added so onDestroy cancels a restore still running. A failed restore leaves the list
        // that showHeader gave.
        disposables.add(purchaseInteractor.loadPurchasesInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showHeader, error -> { }));
    }

    /**
     * Does nothing for an unknown id or an already acquired product. An archived product with a
     * title only shows that title and returns. An archived product without a title goes on to
     * purchase.
     */
    public final void buyProduct(
            FragmentActivity activity,
            String productId,
            String email
    ) {
        Product product = purchaseInteractor.getProductById(productId);
        if (product != null) {
            if (product.isArchived()) {
                String title = product.getTitle();
                if (title != null) {
                    getViewState().showMessage(title, true);
                    return;
                }
            }
            if (!product.isAcquired()) {
                // The interactor looks the product up again by its own id and buys only the valid
                // product ids; a miss gives a failing purchase instead of throwing. Failing and
                // real purchases are subscribed the same way, so both reach the same observer.
                // Added so onDestroy cancels a purchase still running.
                disposables.add(purchaseInteractor.requestProductPurchase(activity, product.getProductId(), email)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> { }, error -> {
                            // The error is shown only when the product has an id; with a null id
                            // nothing is shown.
                            if (product.getProductId() != null) {
                                getViewState().showMessage(R.string.err_failed_to_purchase_product, false, product.getProductId());
                            }
                        }));
            }
        }
    }

    public final void showHeader() {
        getViewState().populateProductsInfo(purchaseInteractor.getProducts());
    }

    @Override
    public final void onDestroy() {
        disposables.dispose();
    }

    /**
     * Subscribes to the event bus once per presenter. It is disposed in onDestroy.
     */
    @Override
    public final void onFirstViewAttach() {
        disposables.add(purchaseInteractor.getPurchaseEventChannel()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(update -> {
                    if (update.isSuccessful()) {
                        getViewState().onProductPurchased();
                        showHeader();
                    }
                }, error -> { }));
    }

}
