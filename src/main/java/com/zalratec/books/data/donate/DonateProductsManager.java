/*
 * Keeps the donation product catalogue and its purchase state in step with the Play Billing
 * library. The constructor reads the bundled JSON list, resolves its resource names and builds
 * productList, productsById and productIds, with the list and map sharing the same Product
 * objects. restorePurchases fills in store prices, marks owned products acquired, acknowledges
 * them and then sets isLoaded. As the billing listener, onPurchasesUpdated marks new purchases
 * acquired, reports the outcome on eventBus and acknowledges purchases in the background, and
 * pendingPurchase decides which product id those events carry.
 */
package com.zalratec.books.data.donate;

import android.content.Context;
import android.util.Pair;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.gson.Gson;
import com.zalratec.books.R;
import com.zalratec.books.utils.StatisticsHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

public final class DonateProductsManager implements PurchasesUpdatedListener {

    /**
     * Receives this manager as its PurchasesUpdatedListener, so purchase results from the billing
     * library arrive in onPurchasesUpdated; getBillingClient supplies the BillingClient as a
     * reactive source for every chain below.
     */
    public final BillingClientHolder billingClient;
    /**
     * Product ids in the JSON file's order; restorePurchases sends all of them in a single price
     * query.
     */
    public String[] productIds;
    public final ArrayList<Product> productList;
    public final HashMap<String, Product> productsById;
    /**
     * Set to true only when the restore chain completes; a failed restore leaves it unchanged.
     */
    public boolean isLoaded;
    /**
     * As a PublishSubject it replays nothing, so subscribers see only the updates emitted after
     * they subscribe.
     */
    public final PublishSubject<PurchaseUpdate> eventBus;
    /**
     * Holds the product id in first and the page name in second, as cast in onPurchasesUpdated.
     */
    public Pair pendingPurchase;
    public final StatisticsHelper statisticsHelper;

    public DonateProductsManager(Context context, StatisticsHelper statisticsHelper) {

        this.statisticsHelper = statisticsHelper;
        this.billingClient = new BillingClientHolder(
                context,
                this
        );
        this.eventBus = PublishSubject.create();
        this.productList = new ArrayList<>();
        this.productsById = new HashMap<>();
        this.productIds = new String[0];

        // Product descriptions are bundled as a JSON raw resource
        InputStream inStream = context.getResources().openRawResource(R.raw.donate_products);
        BufferedReader bufReader = new BufferedReader(new InputStreamReader(inStream));
        // Gson fills a Products list with one ProductInfo per JSON entry; a key missing from an
        // entry leaves that field's default, which is null for the names and false for archived.
        ArrayList products = new Gson().fromJson(bufReader, Products.class);
        ArrayList productIdsList = new ArrayList<>(products.size());

        for (ProductInfo productInfo : (ArrayList<ProductInfo>) products) {

            // A null resource name gives a null title or description. A name with no matching
            // string resource makes getIdentifier return 0, and getString then throws
            // Resources.NotFoundException out of the constructor.
            String title = productInfo.titleResName == null ? null : context.getString(context.getResources().getIdentifier(productInfo.titleResName, "string", context.getPackageName()));
            String description = productInfo.descriptionResName == null ? null : context.getString(context.getResources().getIdentifier(productInfo.descriptionResName, "string", context.getPackageName()));
            // Image ids fall back to 0 both for a null name and for a name getIdentifier cannot
            // find.
            int activeImageId = productInfo.activeImageResName == null ? 0 : context.getResources().getIdentifier(productInfo.activeImageResName, "drawable", context.getPackageName());
            int inactiveImageId = productInfo.inactiveImageResName == null ? 0 : context.getResources().getIdentifier(productInfo.inactiveImageResName, "drawable", context.getPackageName());
            // The price starts as a single space until restorePurchases sets the store price.
            Product product = new Product(productInfo.productId, title, " ", activeImageId, inactiveImageId, description, productInfo.isArchived);
            // A duplicated product_id keeps only the last Product in the map but adds both to
            // productList and productIds, so markAcquired and price updates reach only the last
            // one.
            this.productsById.put(productInfo.productId, product);
            this.productList.add(product);
            String productId = productInfo.productId;
            productIdsList.add(productId);
        }
        Object obj;
        obj = ((ArrayList) productIdsList).toArray(new String[0]);
        this.productIds = (String[]) obj;
    }

    // Chains acknowledgement of the purchases when any of them is not acknowledged yet
    public static final Completable acknowledgePurchases(DonateProductsManager donateProductsManager, BillingClient billingClient, List list) {
        Completable result;
        ArrayList filtered = new ArrayList();
        for (Object element : list) {
            if (!((Purchase) element).isAcknowledged()) {
                filtered.add(element);
            }
        }
        // When every purchase is already acknowledged, a completed Completable is returned and
        // acknowledgePurchase is never called.
        if (filtered.isEmpty()) {
            result = Completable.complete();
        } else {
            result = null;
            // The first completable starts the chain. Each later one is appended after it, so
            // the acknowledgements keep the list order. Only the filtered purchases are
            // acknowledged.
            for (Object purchase : filtered) {
                // acknowledgePurchase only builds a deferred Completable; no acknowledge request
                // is sent until the returned chain is subscribed.
                Completable completable = donateProductsManager.acknowledgePurchase(billingClient, (Purchase) purchase);
                if (result == null) {
                    result = completable;
                } else {
                    // andThen starts the next acknowledgement only after the previous one
                    // completes, so an error ends the chain there and the later purchases in it
                    // are not acknowledged.
                    result = result.andThen(completable);
                }
            }
        }
        return result;
    }

    /**
     * Each subscription sends one acknowledge request for the purchase token and completes on an
     * OK response; any other response code becomes an error.
     */
    public final Completable acknowledgePurchase(BillingClient billingClient, Purchase purchase) {
        return Completable.create(subscriber -> {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(params, billingResult -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    subscriber.onComplete();
                } else {
                    // tryOnError drops the error instead of passing it to the global RxJava error
                    // handler when the subscriber is already disposed.
                    subscriber.tryOnError(new RuntimeException("Error acknowledge purchase"));
                }
            });
        });
    }

    /**
     * Example: with pendingPurchase set to ("p1", "page") and an OK result listing a purchase of
     * p1, subscribers get PurchaseUpdate(true, "p1") and then PurchaseUpdate(false, "p1"). With a
     * cancelled result they get only PurchaseUpdate(false, "p1"). pendingPurchase is not cleared
     * here, so later updates still carry its id.
     */
    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

        int resultCode = billingResult.getResponseCode();
        PublishSubject<PurchaseUpdate> eventBus = this.eventBus;
        if (resultCode == 0 && list != null) {
            markAcquired(list);
            Pair pendingPurchase = this.pendingPurchase;
            if (pendingPurchase != null) {
                // Looks for a purchase whose product ids contain the pending id. If none does,
                // NoSuchElementException propagates out of the listener, and neither event nor the
                // acknowledgement below runs.
                Iterator iterator = list.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }
                    Purchase purchase = (Purchase) iterator.next();
                    ArrayList products = purchase.getSkus();
                    if (products.contains(pendingPurchase.first)) {
                        break;
                    }
                }
                String productId = (String) pendingPurchase.first;
                String pageName = (String) pendingPurchase.second;
                // Analytics are sent only for the donate screen and the popup. Other pages still
                // get the success event.
                statisticsHelper.logDonateSuccessfulPurchase(productId, pageName);
                eventBus.onNext(new PurchaseUpdate(true, (String) pendingPurchase.first));
            }
        }
        // Emitted on every call that gets this far, after the success event when there was one,
        // carrying the pending id or null when nothing is pending.
        Pair pendingPurchase2 = this.pendingPurchase;
        eventBus.onNext(new PurchaseUpdate(false, pendingPurchase2 != null ? (String) pendingPurchase2.first : null));
        // Runs for any non-empty list, whatever the response code. The work is subscribed on the
        // io scheduler; neither completion nor an error needs handling.
        if (list != null && !list.isEmpty()) {
            this.billingClient.getBillingClient()
                    .flatMapCompletable(client -> acknowledgePurchases(this, client, list))
                    .subscribeOn(Schedulers.io())
                    .subscribe(() -> { }, error -> { });
        }
    }

    /**
     * Builds the restore chain over the billing client from the configured product ids: prices
     * of the products, then the owned purchases (marked acquired), then their acknowledgement.
     * Completion marks the products as loaded.
     */
    public final Completable restorePurchases() {
        // Read once when the chain is built, so ids assigned later do not affect a chain already
        // returned.
        String[] productIds = this.productIds;
        return this.billingClient.getBillingClient()
                .flatMap(client -> Single.<BillingClient>create(emitter -> {
                    SkuDetailsParams params = SkuDetailsParams.newBuilder()
                            .setSkusList(new ArrayList<>(Arrays.asList(productIds)))
                            .setType(BillingClient.SkuType.INAPP)
                            .build();
                    client.querySkuDetailsAsync(params, (billingResult, details) -> {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // An OK answer with no details fails the chain, so isLoaded stays
                            // false when the store returns nothing for the configured ids.
                            if (details != null && !details.isEmpty()) {
                                for (SkuDetails next : details) {
                                    // Details for ids outside the catalogue are skipped, and
                                    // catalogue products missing from the answer keep their
                                    // previous price.
                                    Product product = this.productsById.get(next.getSku());
                                    if (product != null) {
                                        product.setPrice(next.getPrice());
                                    }
                                }
                                emitter.onSuccess(client);
                                return;
                            }
                            emitter.tryOnError(new RuntimeException("Received purchase details list is empty"));
                        } else {
                            emitter.tryOnError(new RuntimeException("Billing result is not ok, response code is = "
                                    + billingResult.getResponseCode() + " Message is: " + billingResult.getDebugMessage()));
                        }
                    });
                }))
                .flatMap(client -> Single.<Pair<BillingClient, List<Purchase>>>create(emitter ->
                        client.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, purchases) -> {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // Owned purchases are marked acquired before acknowledgement, so
                                // the flags are set even if acknowledging later fails.
                                markAcquired(purchases);
                                emitter.onSuccess(new Pair<>(client, purchases));
                                return;
                            }
                            emitter.tryOnError(new RuntimeException("Billing result is not ok, response code is = "
                                    + billingResult.getResponseCode() + " Message is: " + billingResult.getDebugMessage()));
                        })))
                .flatMapCompletable(result -> acknowledgePurchases(this, result.first, result.second))
                .doOnComplete(() -> isLoaded = true);
    }

    /**
     * Sets isAcquired on each catalogue product named in any purchase; ids not in productsById are
     * ignored and nothing is set back to false. The list must be non-null and hold Purchase
     * objects.
     */
    public final void markAcquired(List list) {
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ArrayList products = ((Purchase)iterator.next()).getSkus();
            for (String productId : (ArrayList<String>) products) {
                Product product = (Product) this.productsById.get(productId);
                if (product != null) {
                    product.setAcquired(true);
                }
            }
        }
    }
}
