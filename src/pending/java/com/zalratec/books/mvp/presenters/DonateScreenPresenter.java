package com.zalratec.books.mvp.presenters;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.zalratec.books.App;
import com.zalratec.books.data.donate.DonateProductsManager;
import com.zalratec.books.data.donate.Product;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import unnamed.AnalyticsEvents;
import unnamed.AppComponent;
import unnamed.Bd0;
import unnamed.BoundCallback;
import unnamed.CO;
import unnamed.ConnectivityChecker;
import unnamed.DonateScreenCallback;
import unnamed.ErrorConsumer;
import unnamed.LX;
import unnamed.Nl;
import unnamed.PurchaseFunction;
import unnamed.PurchaseRequest;
import unnamed.ReaderPreferences;
import unnamed.ReaderView2;
import unnamed.Ta0;
import unnamed.V6;
import unnamed.Zk;
import unnamed.bl;
import unnamed.dl;
import unnamed.mh;

/**
 * Presenter for the donate screen. It restores and starts purchases and listens to the product
 * store's event bus. Every subscription is released in onDestroy.
 */
@InjectViewState
public class DonateScreenPresenter extends MvpPresenter<ReaderView2> {

    public final ReaderPreferences settings;
    public final DonateProductsManager productStore;

    public final ConnectivityChecker uiHandler = new ConnectivityChecker();
    public final Nl disposables = new Nl();

    public DonateScreenPresenter() {
        AppComponent appComponent = App.component;
        Context appContext = (Context) appComponent.contextProvider.get();
        AnalyticsEvents appUtils = (AnalyticsEvents) appComponent.analyticsProvider.get();
        this.productStore = (DonateProductsManager) appComponent.donateManagerProvider.get();
        this.settings = (ReaderPreferences) appComponent.readerPreferencesProvider.get();
    }

    /**
     * Shows the header first, then restores purchases.
     */
    public final void loadProducts() {
        showHeader();

        Zk restore = productStore.restorePurchases()
                .e(Ta0.c)
                .c(V6.a());

        DonateScreenCallback restoreDone = new DonateScreenCallback(this, 0);
        DonateScreenCallback restoreFailed = new DonateScreenCallback(this, 1);

        mh observer = new mh(restoreFailed, restoreDone);
        restore.b(observer);
        // Added so onDestroy cancels a restore still running.
        disposables.a(observer);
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
        DonateProductsManager productStore = this.productStore;
        Product product = (Product) productStore.productMap.get(productId);
        if (product != null) {
            if (product.isArchived()) {
                AppComponent appComponent = App.component;
                String title = product.getTitle();
                if (title != null) {
                    getViewState().showMessage(title, true);
                    return;
                }
            }
            if (!product.isAcquired()) {
                String productLabel = product.getProductId();
                // Second lookup by the product's own id. A miss gives a failing purchase instead
                // of throwing.
                Product storedProduct = (Product) productStore.productMap.get(productLabel);
                Zk purchase;
                if (storedProduct != null) {
                    String storedId = storedProduct.getProductId();
                    String[] validProductIds = productStore.validProductIds;
                    int length = validProductIds.length;
                    int index = 0;
                    // Покупать можно только товары из списка допустимых
                    while (true) {
                        if (index >= length) {
                            RuntimeException e = new RuntimeException("Product with id " + storedId
                                    + " is not valid product");
                            purchase = new dl(e, 1);
                            break;
                        }
                        if (storedId.equals(validProductIds[index])) {
                            Bd0 connection = productStore.billingClient.connect();
                            PurchaseRequest request = new PurchaseRequest(storedId, productStore, activity, email, 1);
                            PurchaseFunction function = new PurchaseFunction(24, request);
                            purchase = new bl(connection, 1, function);
                            break;
                        }
                        index++;
                    }
                } else {
                    RuntimeException e = new RuntimeException("Product is not found in products map");
                    purchase = new dl(e, 1);
                }
                // Failing and real purchases are subscribed the same way, so both reach the same
                // observer.
                Zk purchaseOnMain = purchase.e(Ta0.c)
                        .c(V6.a());
                ErrorConsumer errorConsumer = new ErrorConsumer(22);
                BoundCallback productCallback = new BoundCallback(this, 4, product);
                mh observer = new mh(productCallback, errorConsumer);
                purchaseOnMain.b(observer);
                // Added so onDestroy cancels a purchase still running.
                disposables.a(observer);
            }
        }
    }

    public final void showHeader() {
        getViewState().displayHeader(productStore.title);
    }

    @Override
    public final void onDestroy() {
        disposables.e();
    }

    /**
     * Subscribes to the event bus once per presenter. It is disposed in onDestroy.
     */
    @Override
    public final void onFirstViewAttach() {
        LX events = productStore.eventBus
                .i(Ta0.c)
                .e(V6.a());

        DonateScreenCallback onEvent = new DonateScreenCallback(this, 2);
        DonateScreenCallback onError = new DonateScreenCallback(this, 3);
        CO observer = new CO(onEvent, onError);
        events.g(observer);
        disposables.a(observer);
    }

}
