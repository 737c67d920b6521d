/*
 * Two unrelated callbacks share one set of loosely typed fields, each filled by its own
 * constructor. The donation constructor feeds onSkuDetailsResponse. That method picks the SKU that
 * matches a product id, records it as the pending purchase, and builds the buy parameters. It then
 * takes the billing client through capability checks before requesting a buy intent and launching
 * it. The document constructor feeds resolveBuyIntent, which turns a permission result into a
 * document-open attempt or a failure message. Each method casts the fields back to the types its
 * own constructor stored, so it only works on instances built by that constructor.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import com.zalratec.books.R;
import com.zalratec.books.data.donate.DonateProductsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public final class PurchaseFlow implements Consumer, BuyIntentResolver {
    /**
     * The DonateProductsManager or the DocumentOpener, depending on the constructor.
     */
    public final Object owner;
    /**
     * The billing client, which the launch path also casts to md, or the Intent to open.
     */
    public final Object primary;
    /**
     * The purchase callback, read back as both PurchaseListener and PurchaseCallback, or the
     * document Uri.
     */
    public final Object secondary;
    public final Activity activity;
    /**
     * The product id to match against SKU ids, or the document name.
     */
    public final String name;
    /**
     * The purchase location stored with the pending purchase, or the BookLibrary passed to the
     * opener.
     */
    public final Object extra;

    public PurchaseFlow(DocumentOpener opener, Activity activity, Intent intent, Uri uri, String documentName, BookLibrary bookLibrary) {
        this.owner = opener;
        this.activity = activity;
        this.primary = intent;
        this.secondary = uri;
        this.name = documentName;
        this.extra = bookLibrary;
    }

    public PurchaseFlow(DonateProductsManager donateProductsManager, ld billingClient, PurchaseCallback purchaseCallback, FragmentActivity activity, String productId, String purchaseLocation) {
        this.owner = donateProductsManager;
        this.primary = billingClient;
        this.secondary = purchaseCallback;
        this.activity = activity;
        this.name = productId;
        this.extra = purchaseLocation;
    }

    /**
     * The subscriber hears onError when the billing result is not OK or when no SKU matches. It
     * hears onComplete after the launch attempt, and nothing when an OK response carries a null or
     * empty list. Launch rejections never reach the subscriber: they go to the billing client
     * through reportResult, or only through logPayload when the service is unavailable.
     */
    @Override
    public void onSkuDetailsResponse(Event3 billingResult, ArrayList skuDetails) {
        DonateProductsManager this$0 = (DonateProductsManager) this.owner;
        ld $billingClient = (ld) this.primary;
        PurchaseListener $subscriber = (PurchaseListener) this.secondary;
        Activity $activity = this.activity;
        String $productId = this.name;
        String $purchaseLocation = (String) this.extra;
        // skuDetails is not checked here; a null list falls into the empty-list case below.
        Preconditions.checkNotNull(this$0, "this$0");
        Preconditions.checkNotNull($billingClient, "$billingClient");
        Preconditions.checkNotNull($subscriber, "$subscriber");
        Preconditions.checkNotNull($activity, "$activity");
        Preconditions.checkNotNull($productId, "$productId");
        Preconditions.checkNotNull($purchaseLocation, "$purchaseLocation");
        Preconditions.checkNotNull(billingResult, "billingResult");
        // Only response code 0 continues; any other code goes to onError with the code and debug
        // message in the exception text.
        if (billingResult.responseCode != 0) {
            ((PurchaseCallback) $subscriber).onError(new RuntimeException("Billing result is not ok, response code is = " + billingResult.responseCode + " Message is: " + billingResult.debugMessage));
        } else if (!(skuDetails == null || skuDetails.isEmpty())) {
            // The loop does not stop at a match, so if two entries carry the product id the later
            // one wins; with no match selectedSku stays null and onError reports that loading
            // failed.
            Iterator it = skuDetails.iterator();
            SkuDetails selectedSku = null;
            while (it.hasNext()) {
                SkuDetails candidate = (SkuDetails) it.next();
                if (Preconditions.areEqual(candidate.getSku(), $productId)) {
                    selectedSku = candidate;
                }
            }
            if (selectedSku != null) {
                ArrayList selectedSkus = new ArrayList();
                selectedSkus.add(selectedSku);
                // Same checks the billing flow parameters get when they are built
                boolean hasSkus = !selectedSkus.isEmpty();
                if (!hasSkus) {
                    throw new IllegalArgumentException("Details of the products must be provided.");
                }
                if (!hasSkus) {
                    throw null;
                }
                if (selectedSkus.contains(null)) {
                    throw new IllegalArgumentException("SKU cannot be null.");
                }
                // With several SKUs, each type must equal the first one's unless either is
                // play_pass_subs; for example, subs with inapp throws, while play_pass_subs with
                // inapp passes.
                if (selectedSkus.size() > 1) {
                    SkuDetails firstSelected = (SkuDetails) selectedSkus.get(0);
                    String firstType = firstSelected.getType();
                    int count = selectedSkus.size();
                    for (int index = 0; index < count; index++) {
                        SkuDetails other = (SkuDetails) selectedSkus.get(index);
                        if (!firstType.equals("play_pass_subs")
                                && (!other.getType().equals("play_pass_subs") && !firstType.equals(other.getType()))) {
                            throw new IllegalArgumentException("SKUs should have the same type.");
                        }
                    }
                    String firstPackage = firstSelected.b.optString("packageName");
                    int packageCount = selectedSkus.size();
                    // Package names must match the first SKU's, with the same play_pass_subs
                    // exemption; index 0 just compares the first SKU with itself.
                    for (int index = 0; index < packageCount; index++) {
                        SkuDetails other = (SkuDetails) selectedSkus.get(index);
                        if (!firstType.equals("play_pass_subs") && !other.getType().equals("play_pass_subs")
                                && !firstPackage.equals(other.b.optString("packageName"))) {
                            throw new IllegalArgumentException("All SKUs must have the same package name.");
                        }
                    }
                }
                // Apart from the SKU list, every option keeps its default: no account or profile
                // id, no old-SKU data, no personalized offer and an empty product details list.
                BuyParams params = new BuyParams();
                // optString yields an empty string for a missing key, so this is true only when
                // the first SKU's JSON has a non-empty packageName.
                params.useSkuPackage = hasSkus && !((SkuDetails) selectedSkus.get(0)).b.optString("packageName").isEmpty();
                params.accountId = null;
                params.obfuscatedProfileId = null;
                boolean hasOldSku = !(TextUtils.isEmpty(null) && TextUtils.isEmpty(null));
                boolean hasExternalTransactionId = !TextUtils.isEmpty(null);
                if (hasOldSku && hasExternalTransactionId) {
                    throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                }
                // A proration mode of 0 keeps prorationMode out of the request bundle below.
                OldSkuInfo oldSku = new OldSkuInfo();
                oldSku.purchaseToken = null;
                oldSku.prorationMode = 0;
                oldSku.originalTransactionId = null;
                params.oldSku = oldSku;
                params.skuList = new ArrayList<>(selectedSkus);
                params.offerPersonalized = false;
                ProductDetailsIterator emptyIterator = ProductDetailsList.EMPTY_ITERATOR;
                params.productDetails = RegularProductDetailsList.EMPTY;
                // The pending purchase pairs the SKU id with the purchase location and is stored
                // before the client checks, so it stays set even if the launch is rejected.
                this$0.pendingPurchase = new Pair<>(selectedSku.getSku(), $purchaseLocation);
                md billingClientImpl = (md) $billingClient;
                // Each rejection in this block is logged and then leaves the block, either through
                // the if chain or through break launch, so control reaches onComplete afterwards.
                launch:
                {
                    // A missing service holder, or a holder without a callback, is only logged as
                    // SERVICE_UNAVAILABLE; unlike the later rejections it does not call
                    // reportResult.
                    if (billingClientImpl.serviceHolder == null || (ParseCallback2) billingClientImpl.serviceHolder.callback == null) {
                        billingClientImpl.logPayload(BillingLogPayloads.createLoggingPayload(12, 2, BillingResults.SERVICE_UNAVAILABLE));
                    } else {
                        // A client that is not ready logs and reports SERVICE_DISCONNECTED without
                        // sending any request.
                        if (!billingClientImpl.isReady()) {
                            Event3 serviceDisconnected = BillingResults.SERVICE_DISCONNECTED;
                            billingClientImpl.logPayload(BillingLogPayloads.createLoggingPayload(2, 2, serviceDisconnected));
                            billingClientImpl.reportResult(serviceDisconnected);
                        } else {
                            // The first entry of this copy supplies the sku id and type sent as
                            // the main item.
                            ArrayList skuList = new ArrayList();
                            skuList.addAll(params.skuList);
                            ProductDetailsList productDetailsList = params.productDetails;
                            Iterator skuIterator = skuList.iterator();
                            SkuDetails firstSku = skuIterator.hasNext() ? (SkuDetails) skuIterator.next() : null;
                            Iterator productIterator = productDetailsList.iterator();
                            FragmentHelper.assertNullObject(productIterator.hasNext() ? productIterator.next() : null);
                            // Calling getClass on a null firstSku throws NullPointerException,
                            // before getSku or getType runs.
                            firstSku.getClass();
                            String sku = firstSku.getSku();
                            String skuType = firstSku.getType();
                            // SKUs of type subs need supportsSubscriptions; any other type, such
                            // as inapp, passes this check.
                            if (!skuType.equals("subs") || billingClientImpl.supportsSubscriptions) {
                                // Any non-default option needs supportsExtraParams. With the
                                // values set above only useSkuPackage can be true, so a SKU with a
                                // package name on a client without extra params ends in
                                // EXTRA_PARAMS_UNSUPPORTED.
                                if ((params.accountId == null && params.obfuscatedProfileId == null && params.oldSku.originalTransactionId == null && (params.oldSku.prorationMode != 0 ? 1 : 0) == 0 && (params.useSkuPackage ? 1 : 0) == 0 && (params.offerPersonalized ? 1 : 0) == 0) || billingClientImpl.supportsExtraParams) {
                                    // The single-SKU purchase built here, with an empty product
                                    // details list, passes both this multi-item check and the
                                    // product-details check after it.
                                    if (skuList.size() > 1 && !billingClientImpl.supportsMultiItem) {
                                        BillingLogger.log("BillingClient", "Current client doesn't support multi-item purchases.");
                                        Event3 multiItemUnsupported = BillingResults.MULTI_ITEM_UNSUPPORTED;
                                        billingClientImpl.logPayload(BillingLogPayloads.createLoggingPayload(19, 2, multiItemUnsupported));
                                        billingClientImpl.reportResult(multiItemUnsupported);
                                    } else if (productDetailsList.isEmpty() || billingClientImpl.supportsProductDetails) {
                                        Future submitTask;
                                        // Logged when the service answers with an error but without a bundle
                                        int missingBundleCode;
                                        // There are two request routes. With extra params, the
                                        // options go into a bundle and a request code is chosen.
                                        // Without them, BillingServiceTask sends only the sku id
                                        // and type. missingBundleCode is the route's logging code,
                                        // used when an error arrives without a response bundle.
                                        if (billingClientImpl.supportsExtraParams) {
                                            boolean pendingPurchasesEnabled = billingClientImpl.pendingPurchasesEnabled;
                                            billingClientImpl.billingExtras.getClass();
                                            billingClientImpl.billingExtras.getClass();
                                            boolean alternativeBillingEnabled = billingClientImpl.alternativeBillingEnabled;
                                            String playBillingVersion = billingClientImpl.playBillingVersion;
                                            // Each option is added only when set, so an unset
                                            // value leaves its key out of the bundle rather than
                                            // sending it empty.
                                            Bundle bundle = new Bundle();
                                            bundle.putString("playBillingLibraryVersion", playBillingVersion);
                                            if (params.oldSku.prorationMode != 0) {
                                                bundle.putInt("prorationMode", params.oldSku.prorationMode);
                                            }
                                            if (!TextUtils.isEmpty(params.accountId)) {
                                                bundle.putString("accountId", params.accountId);
                                            }
                                            if (!TextUtils.isEmpty(params.obfuscatedProfileId)) {
                                                bundle.putString("obfuscatedProfileId", params.obfuscatedProfileId);
                                            }
                                            if (params.offerPersonalized) {
                                                bundle.putBoolean("isOfferPersonalizedByDeveloper", true);
                                            }
                                            if (!TextUtils.isEmpty(null)) {
                                                bundle.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(new String[]{null})));
                                            }
                                            if (!TextUtils.isEmpty(params.oldSku.purchaseToken)) {
                                                bundle.putString("oldSkuPurchaseToken", params.oldSku.purchaseToken);
                                            }
                                            if (!TextUtils.isEmpty(null)) {
                                                bundle.putString("oldSkuPurchaseId", null);
                                            }
                                            if (!TextUtils.isEmpty(params.oldSku.originalTransactionId)) {
                                                bundle.putString("originalExternalTransactionId", params.oldSku.originalTransactionId);
                                            }
                                            if (!TextUtils.isEmpty(null)) {
                                                bundle.putString("paymentsPurchaseParams", null);
                                            }
                                            // These two flags come from the client's own settings,
                                            // not from the buy parameters.
                                            if (pendingPurchasesEnabled) {
                                                bundle.putBoolean("enablePendingPurchases", true);
                                            }
                                            if (alternativeBillingEnabled) {
                                                bundle.putBoolean("enableAlternativeBilling", true);
                                            }
                                            // The offer token, offer id, offer type and docid
                                            // lists get one entry per SKU, empty or 0 when absent,
                                            // so their indexes follow the SKU order. Each list is
                                            // attached only if at least one entry is set. Details
                                            // tokens are collected only when non-empty, so that
                                            // list can be shorter.
                                            if (!skuList.isEmpty()) {
                                                ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                                ArrayList<String> offerIdTokens = new ArrayList<>();
                                                ArrayList<String> offerIds = new ArrayList<>();
                                                ArrayList<Integer> offerTypes = new ArrayList<>();
                                                ArrayList<String> serializedDocIds = new ArrayList<>();
                                                boolean hasOfferIdToken = false;
                                                boolean hasOfferId = false;
                                                boolean hasOfferType = false;
                                                boolean hasSerializedDocId = false;
                                                Iterator detailsIterator = skuList.iterator();
                                                while (detailsIterator.hasNext()) {
                                                    SkuDetails details = (SkuDetails) detailsIterator.next();
                                                    if (!details.b.optString("skuDetailsToken").isEmpty()) {
                                                        skuDetailsTokens.add(details.b.optString("skuDetailsToken"));
                                                    }
                                                    JSONObject json = details.b;
                                                    // The token is read from offerIdToken first and
                                                    // falls back to offer_id_token when that is empty.
                                                    String offerIdToken = json.optString("offerIdToken");
                                                    if (offerIdToken.isEmpty()) {
                                                        offerIdToken = json.optString("offer_id_token");
                                                    }
                                                    String offerId = details.b.optString("offer_id");
                                                    int offerType = details.b.optInt("offer_type");
                                                    String serializedDocId = details.b.optString("serializedDocid");
                                                    offerIdTokens.add(offerIdToken);
                                                    // XOR with true negates isEmpty, so the flag turns
                                                    // true at the first non-empty value and stays true;
                                                    // offer ids "" and "x" send SKU_OFFER_ID_LIST as
                                                    // ["", "x"].
                                                    hasOfferIdToken |= TextUtils.isEmpty(offerIdToken) ^ true;
                                                    offerIds.add(offerId);
                                                    hasOfferId |= TextUtils.isEmpty(offerId) ^ true;
                                                    offerTypes.add(Integer.valueOf(offerType));
                                                    // optInt gives 0 for a missing key, so only a
                                                    // non-zero offer type sets the flag.
                                                    hasOfferType |= offerType != 0;
                                                    hasSerializedDocId |= TextUtils.isEmpty(serializedDocId) ^ true;
                                                    serializedDocIds.add(serializedDocId);
                                                }
                                                if (!skuDetailsTokens.isEmpty()) {
                                                    bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                                }
                                                if (hasOfferIdToken) {
                                                    bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                                }
                                                if (hasOfferId) {
                                                    bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                                }
                                                if (hasOfferType) {
                                                    bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                                }
                                                if (hasSerializedDocId) {
                                                    bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                                                }
                                                // The first SKU travels as the main item, so only
                                                // entries from index 1 on are listed; three SKUs
                                                // give two additionalSkus with their types in the
                                                // same order.
                                                if (skuList.size() > 1) {
                                                    ArrayList<String> additionalSkus = new ArrayList<>(skuList.size() - 1);
                                                    ArrayList<String> additionalSkuTypes = new ArrayList<>(skuList.size() - 1);
                                                    for (int index = 1; index < skuList.size(); index++) {
                                                        additionalSkus.add(((SkuDetails) skuList.get(index)).getSku());
                                                        additionalSkuTypes.add(((SkuDetails) skuList.get(index)).getType());
                                                    }
                                                    bundle.putStringArrayList("additionalSkus", additionalSkus);
                                                    bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                                }
                                            } else {
                                                // This branch handles an empty SKU list and always
                                                // attaches an offer token list, even an empty one,
                                                // which brings it under the offer token check below.
                                                ArrayList<String> additionalSkus = new ArrayList<>(productDetailsList.size() - 1);
                                                ArrayList<String> additionalSkuTypes = new ArrayList<>(productDetailsList.size() - 1);
                                                ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                                ArrayList<String> offerIdTokens = new ArrayList<>();
                                                ArrayList<String> serializedDocIds = new ArrayList<>();
                                                if (productDetailsList.size() > 0) {
                                                    FragmentHelper.assertNullObject(productDetailsList.get(0));
                                                    throw null;
                                                }
                                                bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                                if (!skuDetailsTokens.isEmpty()) {
                                                    bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                                }
                                                if (!serializedDocIds.isEmpty()) {
                                                    bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                                                }
                                                if (!additionalSkus.isEmpty()) {
                                                    bundle.putStringArrayList("additionalSkus", additionalSkus);
                                                    bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                                }
                                            }
                                            // An offer token list in the bundle needs
                                            // supportsOfferTokens; otherwise OFFER_ID_UNSUPPORTED
                                            // is reported and break launch skips the request.
                                            if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !billingClientImpl.supportsOfferTokens) {
                                                Event3 unsupported = BillingResults.OFFER_ID_UNSUPPORTED;
                                                billingClientImpl.logPayload(BillingLogPayloads.createLoggingPayload(21, 2, unsupported));
                                                billingClientImpl.reportResult(unsupported);
                                                break launch;
                                            }
                                            // Read from the first SKU directly and reused below
                                            // when choosing the request code.
                                            boolean hasSkuPackage = TextUtils.isEmpty(firstSku.b.optString("packageName")) ^ true;
                                            if (hasSkuPackage) {
                                                bundle.putString("skuPackageName", firstSku.b.optString("packageName"));
                                            }
                                            if (!TextUtils.isEmpty(null)) {
                                                bundle.putString("accountName", null);
                                            }
                                            // When the activity's intent names a PROXY_PACKAGE,
                                            // its name and installed version go into the bundle. A
                                            // package that cannot be found records the literal
                                            // text "package not found" as its version. A null
                                            // intent is only logged.
                                            Intent activityIntent = $activity.getIntent();
                                            if (activityIntent == null) {
                                                BillingLogger.log("BillingClient", "Activity's intent is null.");
                                            } else if (!TextUtils.isEmpty(activityIntent.getStringExtra("PROXY_PACKAGE"))) {
                                                String proxyPackage = activityIntent.getStringExtra("PROXY_PACKAGE");
                                                bundle.putString("proxyPackage", proxyPackage);
                                                try {
                                                    bundle.putString("proxyPackageVersion",
                                                            billingClientImpl.context.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                                } catch (PackageManager.NameNotFoundException e) {
                                                    bundle.putString("proxyPackageVersion", "package not found");
                                                }
                                            }
                                            // The request code follows a fixed priority: product
                                            // details in use, then a SKU package name the client
                                            // supports, then pending purchases, then the base
                                            // code. With no product details, a package name and
                                            // supportsSkuPackageName, the result is 15 even when
                                            // pending purchases are enabled.
                                            int requestCode = billingClientImpl.supportsProductDetails && !productDetailsList.isEmpty() ? 17
                                                    : billingClientImpl.supportsSkuPackageName && hasSkuPackage ? 15
                                                    : billingClientImpl.pendingPurchasesEnabled ? 9 : 6;
                                            // Both routes submit on the client's executor with a
                                            // 5000 ms limit; a null Future is treated as a
                                            // disconnected service below.
                                            submitTask = billingClientImpl.submitTask(new BuyIntentRunnable(billingClientImpl, requestCode, sku, skuType, params, bundle), 5000L, null, billingClientImpl.executor);
                                            missingBundleCode = 78;
                                        } else {
                                            submitTask = billingClientImpl.submitTask(new BillingServiceTask(billingClientImpl, (Object) sku, (Object) skuType, 3), 5000L, null, billingClientImpl.executor);
                                            missingBundleCode = 80;
                                        }
                                        try {
                                            if (submitTask == null) {
                                                Event3 serviceDisconnected = BillingResults.SERVICE_DISCONNECTED;
                                                billingClientImpl.logPayload(BillingLogPayloads.createLoggingPayload(25, 2, serviceDisconnected));
                                                billingClientImpl.reportResult(serviceDisconnected);
                                            } else {
                                                // Future.get waits up to 5000 ms for the response
                                                // bundle and throws TimeoutException when that time
                                                // runs out.
                                                Bundle responseBundle = (Bundle) submitTask.get(5000L, TimeUnit.MILLISECONDS);
                                                int responseCodeFromBundle = BillingLogger.getResponseCodeFromBundle(responseBundle, "BillingClient");
                                                String debugMessageFromBundle = BillingLogger.getDebugMessageFromBundle(responseBundle, "BillingClient");
                                                // A non-zero code is logged and reported as a result
                                                // built from that code and message. The logging code
                                                // is 23 when a bundle came back, and otherwise the
                                                // route's missingBundleCode, for example 80 on the
                                                // route without extras.
                                                if (responseCodeFromBundle != 0) {
                                                    BillingLogger.log("BillingClient", "Unable to buy item, Error response code: " + responseCodeFromBundle);
                                                    Event3 fromResponseCode = BillingResults.fromResponseCode(responseCodeFromBundle, debugMessageFromBundle);
                                                    billingClientImpl.logPayload(BillingLogPayloads.createLoggingPayload(responseBundle != null ? 23 : missingBundleCode, 2, fromResponseCode));
                                                    billingClientImpl.reportResult(fromResponseCode);
                                                } else {
                                                    // On success, the PendingIntent stored under
                                                    // BUY_INTENT is handed to ProxyBillingActivity,
                                                    // started from the caller's activity.
                                                    Intent intent = new Intent($activity, ProxyBillingActivity.class);
                                                    intent.putExtra("BUY_INTENT", (PendingIntent) responseBundle.getParcelable("BUY_INTENT"));
                                                    $activity.startActivity(intent);
                                                    Event3 launchResult = BillingResults.OK;
                                                }
                                            }
                                        } catch (TimeoutException e) {
                                            // Timeouts and cancellations both count as TIMEOUT;
                                            // these handlers must come before the general
                                            // Exception catch, since Java rejects a catch for a
                                            // subtype placed after its supertype.
                                            BillingLogger.logError("BillingClient", "Time out while launching billing flow. Try to reconnect", e);
                                            Event3 timeout = BillingResults.TIMEOUT;
                                            billingClientImpl.logPayload(BillingLogPayloads.createLoggingPayload(4, 2, timeout));
                                            billingClientImpl.reportResult(timeout);
                                        } catch (CancellationException e) {
                                            BillingLogger.logError("BillingClient", "Time out while launching billing flow. Try to reconnect", e);
                                            Event3 timeout = BillingResults.TIMEOUT;
                                            billingClientImpl.logPayload(BillingLogPayloads.createLoggingPayload(4, 2, timeout));
                                            billingClientImpl.reportResult(timeout);
                                        } catch (Exception e) {
                                            // Any other failure, such as an interrupted wait or an
                                            // error thrown inside the task, is reported as
                                            // SERVICE_DISCONNECTED.
                                            BillingLogger.logError("BillingClient", "Exception while launching billing flow. Try to reconnect", e);
                                            Event3 serviceDisconnected = BillingResults.SERVICE_DISCONNECTED;
                                            billingClientImpl.logPayload(BillingLogPayloads.createLoggingPayload(5, 2, serviceDisconnected));
                                            billingClientImpl.reportResult(serviceDisconnected);
                                        }
                                    } else {
                                        // Reached only when product details are present but the
                                        // client cannot use them.
                                        BillingLogger.log("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                                        Event3 productDetailsUnsupported = BillingResults.PRODUCT_DETAILS_UNSUPPORTED;
                                        billingClientImpl.logPayload(BillingLogPayloads.createLoggingPayload(20, 2, productDetailsUnsupported));
                                        billingClientImpl.reportResult(productDetailsUnsupported);
                                    }
                                } else {
                                    BillingLogger.log("BillingClient", "Current client doesn't support extra params for buy intent.");
                                    Event3 extraParamsUnsupported = BillingResults.EXTRA_PARAMS_UNSUPPORTED;
                                    billingClientImpl.logPayload(BillingLogPayloads.createLoggingPayload(18, 2, extraParamsUnsupported));
                                    billingClientImpl.reportResult(extraParamsUnsupported);
                                }
                            } else {
                                BillingLogger.log("BillingClient", "Current client doesn't support subscriptions.");
                                Event3 subscriptionsUnsupported = BillingResults.SUBSCRIPTIONS_UNSUPPORTED;
                                billingClientImpl.logPayload(BillingLogPayloads.createLoggingPayload(9, 2, subscriptionsUnsupported));
                                billingClientImpl.reportResult(subscriptionsUnsupported);
                            }
                        }
                    }
                }
                ((PurchaseCallback) $subscriber).onComplete();
                // onComplete has already run by this point, even for a rejected launch.
                return;
            }
            ((PurchaseCallback) $subscriber).onError(new RuntimeException("Sku details loading failed"));
        }
    }

    /**
     * With permission granted, the opener tries to open the stored intent, Uri, name and library
     * from the activity. Without it, the method returns a failure that carries a message resource.
     */
    @Override
    public Object resolveBuyIntent(Object obj) {
        Outcome result;
        PermissionResult permission = (PermissionResult) obj;
        DocumentOpener opener = (DocumentOpener) this.owner;
        Activity activity = this.activity;
        Intent $intent = (Intent) this.primary;
        Uri $phoneStorageDocument = (Uri) this.secondary;
        String $phoneStorageDocumentName = this.name;
        BookLibrary $bookLibrary = (BookLibrary) this.extra;
        // Dereferences the opener, so a null owner fails with NullPointerException before the
        // permission is read.
        opener.getClass();
        if (permission.granted) {
            result = opener.openFromIntent(activity, $intent, $phoneStorageDocument, $phoneStorageDocumentName, $bookLibrary);
        } else {
            // showRationale true selects msg_request_read_sd_denied_intent_open; false selects
            // err_failed_to_add_to_library_local_file.
            result = Outcome.failure(new MessageResource(permission.showRationale ? R.string.msg_request_read_sd_denied_intent_open : R.string.err_failed_to_add_to_library_local_file));
        }
        return result;
    }
}
