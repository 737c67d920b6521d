package com.zalratec.books.data.donate;

import android.content.Context;
import android.util.Pair;

import com.android.billingclient.api.Purchase;
import com.zalratec.books.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import unnamed.AnalyticsEvents;
import unnamed.BillingClient;
import unnamed.Big5Decoder;
import unnamed.BoundsDrawer;
import unnamed.CallbackObserver;
import unnamed.CharBuffer;
import unnamed.ConsumerAdapter;
import unnamed.DispatchingOperator;
import unnamed.ErrorConsumer;
import unnamed.Event3;
import unnamed.EventPublisher;
import unnamed.FunctionInterface;
import unnamed.HookedCompletable;
import unnamed.JsonTokenReader;
import unnamed.Logger2;
import unnamed.ManagerLambda;
import unnamed.MappedSource;
import unnamed.Observable2;
import unnamed.ObservableChain;
import unnamed.ParseCallback2;
import unnamed.PrimitiveWrapperMap;
import unnamed.PurchaseUpdate;
import unnamed.ReaderLambda;
import unnamed.ReaderUtils;
import unnamed.ResponseBuilder;
import unnamed.SchedulerHolder;
import unnamed.ActionDispatcher;
import unnamed.UnitValue;

/**
 * Loads donation products from a bundled JSON resource, marks purchased ones as acquired, and
 * publishes PurchaseUpdate events from billing callbacks.
 */
public final class DonateProductsManager implements ParseCallback2 {

    public final CharBuffer billingClient;
    public String[] productIds;
    public final ArrayList<Product> productList;
    public final HashMap<String, Product> productsById;
    public boolean isLoaded;
    public final EventPublisher eventBus;
    /**
     * Holds the product id in first and the page name in second, as cast in deliver.
     */
    public Pair pendingPurchase;
    public final AnalyticsEvents statisticsHelper;

    public DonateProductsManager(Context context, AnalyticsEvents statisticsHelper) {

        this.statisticsHelper = statisticsHelper;
        this.billingClient = new CharBuffer(
                context,
                this
        );
        this.eventBus = new EventPublisher();
        this.productList = new ArrayList<>();
        this.productsById = new HashMap<>();
        // Starts as an empty array so productIds is never null, even before the loop below fills
        // it.
        this.productIds = new String[0];

        // Product descriptions are bundled as a JSON raw resource
        InputStream inStream = context.getResources().openRawResource(R.raw.donate_products);
        BufferedReader bufReader = new BufferedReader(new InputStreamReader(inStream));
        ResponseBuilder gson = new ResponseBuilder();
        JsonTokenReader jsonReader = new JsonTokenReader(bufReader);
        jsonReader.leniency = gson.leniency;
        Class<Products> productsClass = Products.class;
        Object parsed = gson.fromJson(jsonReader, Products.class);
        ResponseBuilder.assertFullConsumption(parsed, jsonReader);
        Class wrapperClass = (Class) PrimitiveWrapperMap.WRAPPERS.get(Products.class);
        Object converted = (wrapperClass != null ? wrapperClass : productsClass).cast(parsed);
        ArrayList products = (ArrayList) converted;
        ArrayList productIdsList = new ArrayList<>(products.size());

        for (ProductInfo productInfo : (ArrayList<ProductInfo>) products) {

            // A null name yields a null title or description. A name that matches no string gives
            // identifier 0, and getString(0) then throws, so every named string resource must
            // exist.
            String title = productInfo.titleResName == null ? null : context.getString(context.getResources().getIdentifier(productInfo.titleResName, "string", context.getPackageName()));
            String description = productInfo.descriptionResName == null ? null : context.getString(context.getResources().getIdentifier(productInfo.descriptionResName, "string", context.getPackageName()));
            // Image ids are 0 when the name is null or matches no drawable, so consumers must
            // treat 0 as no image.
            int activeImageId = productInfo.activeImageResName == null ? 0 : context.getResources().getIdentifier(productInfo.activeImageResName, "drawable", context.getPackageName());
            int inactiveImageId = productInfo.inactiveImageResName == null ? 0 : context.getResources().getIdentifier(productInfo.inactiveImageResName, "drawable", context.getPackageName());
            // A single space stands in for the price until setPrice is called.
            Product product = new Product(productInfo.productId, title, " ", activeImageId, inactiveImageId, description, productInfo.isArchived);
            // A duplicate product id replaces the earlier map entry, but both entries remain in
            // productList and productIds.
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
    public static final Observable2 acknowledgePurchases(DonateProductsManager donateProductsManager, BillingClient billingClient, List list) {
        Observable2 result;
        ArrayList filtered = new ArrayList();
        for (Object element : list) {
            // optBoolean defaults to true, so a purchase without an "acknowledged" key counts as
            // already acknowledged.
            if (!((Purchase) element).c.optBoolean("acknowledged", true)) {
                filtered.add(element);
            }
        }
        // When every purchase is already acknowledged, UnitValue.INSTANCE is returned and
        // acknowledgePurchase is never called.
        if (filtered.isEmpty()) {
            result = UnitValue.INSTANCE;
        } else {
            filtered.size();
            FunctionInterface acknowledge = new BoundsDrawer(2, donateProductsManager, DonateProductsManager.class, "acknowledgePurchase", "acknowledgePurchase(Lcom/android/billingclient/api/BillingClient;Lcom/android/billingclient/api/Purchase;)Lio/reactivex/Completable;", 0, 8);
            if (list.isEmpty()) {
                result = UnitValue.INSTANCE;
            } else {
                result = null;
                // The first completable starts the chain. Each later one is appended after it, so
                // the acknowledgements keep the list order.
                for (Object purchase : list) {
                    Observable2 completable = (Observable2) acknowledge.invoke(billingClient, purchase);
                    if (result == null) {
                        result = completable;
                    } else {
                        // A null result from acknowledgePurchase fails here with "next is null"
                        // instead of later, inside the chain.
                        Big5Decoder.requireNonNull(completable, "next is null");
                        result = new DispatchingOperator(result, 0, completable);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public final void deliver(Event3 billingResult, List list) {

        int resultCode = billingResult.responseCode;
        EventPublisher eventBus = this.eventBus;
        if (resultCode == 0 && list != null) {
            markAcquired(list);
            Pair pendingPurchase = this.pendingPurchase;
            if (pendingPurchase != null) {
                // If no purchase in the list contains the pending product id,
                // NoSuchElementException is thrown. The analytics report and the success event are
                // reached only when a match is found.
                Iterator iterator = list.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }
                    Purchase purchase = (Purchase) iterator.next();
                    ArrayList products = purchase.a();
                    if (products.contains(pendingPurchase.first)) {
                        break;
                    }
                }
                String productId = (String) pendingPurchase.first;
                String pageName = (String) pendingPurchase.second;
                // Analytics are sent only for these two page names. Other pages still get the
                // success event.
                if (pageName.equals("Экран \"Покорми solriRa\"") || pageName.equals("Поп-ап")) {
                    AnalyticsEvents.reportEvent("Донаты", pageName, productId);
                }
                eventBus.publish(new PurchaseUpdate((String) pendingPurchase.first, true));
            }
        }
        // A false PurchaseUpdate follows every callback, including a successful one. Subscribers
        // therefore see true and then false for the same id, with null when nothing is pending.
        Pair pendingPurchase2 = this.pendingPurchase;
        eventBus.publish(new PurchaseUpdate(pendingPurchase2 != null ? (String) pendingPurchase2.first : null, false));
        // Runs for any non-empty list, whatever the response code. The work is subscribed on the
        // main scheduler.
        if (list != null && !list.isEmpty()) {
            ObservableChain bd = this.billingClient.getClient();
            ReaderLambda l = new ReaderLambda(this, 11, list);
            ConsumerAdapter yp = new ConsumerAdapter(26, l);
            Observable2 zk = new DispatchingOperator(bd, 1, yp).subscribeOn(SchedulerHolder.mainScheduler);
            ErrorConsumer onError = new ErrorConsumer(22);
            ErrorConsumer onSuccess = new ErrorConsumer(23);
            zk.subscribe(new CallbackObserver(onSuccess, onError));
        }
    }

    /**
     * Builds the restore chain over the billing client from the configured product ids. The chain
     * maps, filters, then flat-maps, and errors go to Logger2.EMPTY.
     */
    public final HookedCompletable restorePurchases() {
        // Reads the array at call time; the constructor fills it with every configured id.
        String[] productIds = this.productIds;
        ObservableChain bd = this.billingClient.getClient();
        ReaderLambda l = new ReaderLambda(productIds, 12, this);
        ConsumerAdapter yp = new ConsumerAdapter(25, l);
        MappedSource kd = new MappedSource(bd, yp, 0);
        ManagerLambda filter = new ManagerLambda(this, 1);
        ConsumerAdapter filterConsumer = new ConsumerAdapter(28, filter);
        MappedSource jd = new MappedSource(kd, filterConsumer, 0);
        ManagerLambda flatMapper = new ManagerLambda(this, 2);
        ConsumerAdapter flatConsumer = new ConsumerAdapter(29, flatMapper);
        DispatchingOperator jm = new DispatchingOperator(jd, 1, flatConsumer);
        ActionDispatcher completeAction = new ActionDispatcher(this, 25);
        ReaderUtils emptyConsumer = Logger2.EMPTY;
        return new HookedCompletable(jm, emptyConsumer, completeAction);
    }

    /**
     * Only ever sets the flag to true and never clears it. Strings missing from productsById are
     * skipped.
     */
    public final void markAcquired(List list) {
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ArrayList products = ((Purchase)iterator.next()).a();
            for (String productId : (ArrayList<String>) products) {
                Product product = (Product) this.productsById.get(productId);
                if (product != null) {
                    product.setAcquired(true);
                }
            }
        }
    }
}
