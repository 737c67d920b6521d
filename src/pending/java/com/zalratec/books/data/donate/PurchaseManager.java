/*
 * Keeps the catalogue of donation products and tracks which of them the user owns, using an in-app
 * billing service passed into each call. The constructor reads a JSON list from a raw resource
 * with Gson, resolves each entry's resource names to strings and drawable ids, and indexes the
 * resulting Product objects both in file order and by product id. The ownership flags on those
 * Product objects are then set from an owned-purchases query or a completed buy flow, and cleared
 * by a consume-everything reset. A purchase request stores a random payload in pendingPayload, and
 * processOnActivityResult accepts a returned purchase only if its payload matches.
 */
package com.zalratec.books.data.donate;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.Fragment;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.Gson;
import com.zalratec.books.R;
import com.zalratec.books.data.ICompletionEventListener;
import com.zalratec.books.utils.StatisticsHelper;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ProductsInfoLoader;

import static com.zalratec.books.utils.InAppPurchaseService.BILLING_RESPONSE_RESULT_OK;

public class PurchaseManager
{
    @NonNull
    public final String packageName;
    /**
     * Products in resource-file order; these are the same objects as in productsById, so a flag
     * set through one collection is seen through the other.
     */
    @NonNull
    public final ArrayList<Product> products = new ArrayList<>();
    /**
     * Keyed by product id; when an id appears twice in the resource, this map keeps the last entry
     * while products holds both.
     */
    @NonNull
    public final HashMap<String, Product> productsById = new HashMap<>();
    public final StatisticsHelper statisticsHelper;
    /**
     * Random token of the latest purchase request; null until requestProductPurchase has reached
     * getBuyIntent.
     */
    public String pendingPayload = null;
    /**
     * Ids of all configured products in file order; requestProductPurchase only buys ids listed
     * here.
     */
    public String[] productIds = new String[0];
    public boolean purchasesLoaded = false;

    public PurchaseManager(@NonNull Context context, @NonNull StatisticsHelper statisticsHelper)
    {
        packageName = context.getPackageName();

        this.statisticsHelper = statisticsHelper;

        Resources resources = context.getResources();
        // Gson parses the whole raw JSON stream into a Products object, which the loop below
        // iterates as ProductInfo entries.
        InputStream rawProductsInfo = resources.openRawResource(R.raw.donate_products);
        BufferedReader reader = new BufferedReader(new InputStreamReader(rawProductsInfo));
        Products productsInfo = new Gson().fromJson(reader, Products.class);

        ArrayList<String> productIdsList = new ArrayList<>(productsInfo.size());

        for (ProductInfo productInfo : productsInfo)
        {
            // A null resource name gives a null text, but an unknown name makes getIdentifier
            // return 0 and getString then throws Resources.NotFoundException.
            String titleText = productInfo.titleResName == null ? null : context.getString(
                    resources.getIdentifier(productInfo.titleResName, "string", context.getPackageName()));

            String descriptionText = productInfo.descriptionResName == null ? null : context.getString(
                    resources.getIdentifier(productInfo.descriptionResName, "string", context.getPackageName()));

            // Image ids default to 0 when no name is given; getIdentifier also returns 0 for a
            // name it cannot find.
            int activeImageResId = productInfo.activeImageResName == null ? 0 :
                    resources.getIdentifier(productInfo.activeImageResName, "drawable", context.getPackageName());

            int inactiveImageResId = productInfo.inactiveImageResName == null ? 0 :
                    resources.getIdentifier(productInfo.inactiveImageResName, "drawable", context.getPackageName());

            // The third constructor argument is always a single space.
            Product product = new Product(
                    productInfo.productId, titleText, " ", activeImageResId, inactiveImageResId, descriptionText,
                    productInfo.isArchived);

            productsById.put(productInfo.productId, product);

            products.add(product);

            productIdsList.add(productInfo.productId);
        }

        // Copies the collected ids into the array field, replacing the empty default.
        productIds = new String[productIdsList.size()];
        productIdsList.toArray(productIds);
    }

    /**
     * Asks the billing service for owned one-time products and marks each one known to this
     * manager as acquired, ignoring unknown ids. It blocks on a remote call, so it belongs on a
     * worker thread. When a page carries a continuation token, the method recurses for the next
     * page and returns that page's result instead of this one's.
     */
    @WorkerThread
    public final boolean loadOwnedPurchases(@NonNull IInAppBillingService billingService,
                                            @NonNull String packageName,
                                            @Nullable String continuationToken)
    {
        boolean purchasesRetrieved = false;

        try
        {
            Bundle response = billingService.getPurchases(3, packageName, "inapp", continuationToken);

            int responseCode = response.getInt("RESPONSE_CODE");

            if (responseCode == BILLING_RESPONSE_RESULT_OK)
            {
                ArrayList<String> ownedSkus = response.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList = response.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = response.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                String continueToken = response.getString("INAPP_CONTINUATION_TOKEN");

                // All three lists must be present. The loop runs to purchaseDataList's size and
                // reads ownedSkus at the same index.
                if (purchaseDataList != null && ownedSkus != null && signatureList != null)
                {
                    purchasesRetrieved = true;

                    int count = purchaseDataList.size();

                    for (int i = 0; i < count; i++)
                    {
                        String sku = ownedSkus.get(i);

                        Product product = productsById.get(sku);

                        if (product != null)
                        {
                            product.setAcquired(true);
                        }
                    }
                }

                // if continuation token was present
                // we should load the next page of purchased items list
                if (continueToken != null)
                {
                    return loadOwnedPurchases(billingService, packageName, continueToken);
                }
            }
        }
        catch (RemoteException ignored)
        {
        }

        // False on a non-OK response code, a missing list or a RemoteException.
        return purchasesRetrieved;
    }

    /**
     * Consumes every one-time purchase in the service's first result page, since the token is null
     * and no continuation follows. It then clears the acquired flag on all local products, even
     * when the service is null or the calls fail.
     */
    public void discardAllPurchasedProducts(IInAppBillingService billingService)
    {
        if (billingService != null)
        {
            try
            {
                Bundle result = billingService.getPurchases(3, packageName, "inapp", null);

                int response = result.getInt("RESPONSE_CODE");

                ArrayList<String> purchasesList = result.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                if (response == BILLING_RESPONSE_RESULT_OK && purchasesList != null)
                {
                    for (String printedPurchase : purchasesList)
                    {
                        if (printedPurchase != null)
                        {
                            try
                            {
                                JSONObject jsonObject = new JSONObject(printedPurchase);

                                // Reads the purchase token from the token field and falls back to
                                // purchaseToken when token is absent.
                                String token = jsonObject.optString("token", jsonObject.optString(
                                        "purchaseToken"));

                                // The consume response is not inspected; a JSON parse error skips
                                // only that one entry.
                                billingService.consumePurchase(3, packageName, token);
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            catch (RemoteException ignored)
            {
            }
        }

        for (Product product : productsById.values())
        {
            product.setAcquired(false);
        }
    }

    @Nullable
    public Product getProductById(String productId)
    {
        return productsById.get(productId);
    }

    @NonNull
    public ArrayList<Product> getProducts()
    {
        return products;
    }

    /**
     * Stops at the first product that is both acquired and not archived; an empty product list
     * yields false.
     */
    public boolean hasPurchasedNotArchivedProduct()
    {
        boolean hasPurchasedVersion = false;

        for (Product product : products)
        {
            if (!product.isArchived() && product.isAcquired())
            {
                hasPurchasedVersion = true;
                break;
            }
        }

        return hasPurchasedVersion;
    }

    public boolean isPurchasesInfoLoadedFromPlayStore()
    {
        return purchasesLoaded;
    }

    /**
     * Marks the returned product acquired and logs the purchase with requestSourceName only when
     * data is present, the purchase data parses, and its developerPayload equals pendingPayload. A
     * missing RESPONSE_CODE extra defaults to 0, which equals BILLING_RESPONSE_RESULT_OK.
     */
    public boolean processOnActivityResult(int requestCode, @Nullable Intent data, @NonNull String requestSourceName)
    {
        boolean result = false;

        if (requestCode == Activity.RESULT_OK && data != null)
        {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

            if (purchaseData != null && responseCode == BILLING_RESPONSE_RESULT_OK)
            {
                try
                {
                    JSONObject jo = new JSONObject(purchaseData);
                    // getString throws JSONException when productId or developerPayload is absent,
                    // which leaves the result false.
                    String sku = jo.getString("productId");

                    String payload = jo.getString("developerPayload");

                    // A null pendingPayload or a different payload means the result does not
                    // belong to this manager's latest request, so it is ignored.
                    if (pendingPayload != null && pendingPayload.equals(payload))
                    {
                        Product product = productsById.get(sku);

                        if (product != null)
                        {
                            product.setAcquired(true);

                            result = true;

                            statisticsHelper.logDonateSuccessfulPurchase(product.getProductId(), requestSourceName);
                        }
                    }
                }
                catch (JSONException ignored)
                {
                }
            }
        }

        return result;
    }

    /**
     * Runs ProductsInfoLoader with this manager and the service on an io thread. After normal
     * completion it calls completionEventListener.onComplete on the main thread, while this method
     * itself returns at once.
     */
    @MainThread
    public void refreshProductsInfo(@NonNull IInAppBillingService billingService,
                                    @NonNull ICompletionEventListener completionEventListener)
    {
        Completable.fromCallable(new ProductsInfoLoader(this, billingService))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(completionEventListener::onComplete)
                .subscribe();
    }

    /**
     * Method to send a request to buy a product
     * Returns false if no such product found, or the billing request failed
     *
     * @param triggeredActivity Activity from which user initiated purchase
     * @param targetFragment    Fragment to which response should be sent (returned)
     * @param billingService    Billing service instance with which request should be submitted
     * @param productId         SKU identifier of the product user wants to buy
     * @param requestCode       RequestCode which identifies the request among others produced by the caller
     * @return Whether the request was sent or not
     */
    public boolean requestProductPurchase(@Nullable Activity triggeredActivity,
                                          @Nullable Fragment targetFragment,
                                          @NonNull IInAppBillingService billingService,
                                          @NonNull String productId,
                                          int requestCode)
    {
        boolean requestSent = false;

        // The id must map to a Product, and that product's own id must also appear in productIds.
        Product product = productsById.get(productId);

        if (product != null)
        {
            String sku = product.getProductId();

            boolean productFound = false;

            if (sku != null)
            {
                for (String productToBuyId : productIds)
                {
                    if (sku.equals(productToBuyId))
                    {
                        productFound = true;
                        break;
                    }
                }
            }

            if (productFound)
            {
                try
                {
                    // Each request replaces the previous payload, so processOnActivityResult can
                    // only accept the result of the latest request.
                    pendingPayload = UUID.randomUUID().toString();

                    Bundle buyIntentBundle =
                            billingService.getBuyIntent(3, packageName, sku, "inapp", pendingPayload);

                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

                    if (pendingIntent != null)
                    {
                        // The fragment takes precedence so the result reaches its
                        // onActivityResult; with neither a fragment nor an activity, nothing is
                        // launched.
                        if (targetFragment != null)
                        {
                            targetFragment.startIntentSenderForResult(
                                    pendingIntent.getIntentSender(), requestCode, new Intent(),
                                    0, 0, 0, new Bundle());
                        }
                        else if (triggeredActivity != null)
                        {
                            triggeredActivity.startIntentSenderForResult(
                                    pendingIntent.getIntentSender(), requestCode, new Intent(),
                                    0, 0, 0);
                        }
                    }

                    requestSent = true;
                }
                catch (RemoteException | IntentSender.SendIntentException ignored)
                {
                }
            }
        }

        return requestSent;
    }
}
