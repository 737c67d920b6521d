/*
 * Loads a list of donation products from a raw JSON resource into Product objects, then keeps
 * their prices and acquired flags in step with Google Play Billing through the client supplied by
 * BillingClientHolder. A refresh runs three steps in sequence: SKU details set the prices, owned
 * purchases mark products acquired, and purchases still unacknowledged are acknowledged one after
 * another. A purchase request stores the product id and location in pendingPurchase before
 * launching the billing flow. The outcome arrives in the onPurchasesUpdated listener callback,
 * which logs statistics and publishes PurchaseUpdate events on a subject. products and productMap
 * hold the same Product instances, so a change made through one shows in the other.
 */
package com.zalratec.books.data.donate

import android.app.Activity
import android.content.Context
import android.util.Pair
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.gson.Gson
import com.zalratec.books.R
import com.zalratec.books.utils.StatisticsHelper
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.ArrayList
import java.util.HashMap
import javax.inject.Inject

class PurchaseInteractorImpl @Inject constructor(
    private val appContext: Context,
    private val statisticsHelper: StatisticsHelper
) : PurchaseInteractor, PurchasesUpdatedListener {

    companion object {
        private const val TAG = "PurchaseInteractorImpl"
    }

    /**
     * This instance is passed in as the PurchasesUpdatedListener, which is how billing flow
     * results can reach onPurchasesUpdated.
     */
    private val billingClientHolder: BillingClientHolder =
        BillingClientHolder(appContext, this)
    /**
     * A PublishSubject replays nothing, so a subscriber only sees updates emitted after it
     * subscribes.
     */
    private val purchaseUpdates: PublishSubject<PurchaseUpdate> = PublishSubject.create()
    /**
     * Kept in the order of the JSON file and holding the same Product objects as productMap's
     * values.
     */
    override val products = ArrayList<Product>()
    /**
     * Keyed by productId; if the JSON repeats an id, the later entry replaces the map value, but
     * both Products stay in products.
     */
    private val productMap = HashMap<String, Product>()

    /**
     * Ids in JSON order, used as the SKU list for the price query and as the list of allowed ids
     * in requestProductPurchase.
     */
    private var productIds = arrayOf<String>()
    /**
     * Turns true after the first refresh that completes and is never reset, so a later failed
     * refresh leaves it true.
     */
    private var purchasesInfoLoaded = false

    /**
     * first is the product id and second the purchase location; set when a billing flow is about
     * to launch and never cleared here, so every later update refers to the last requested
     * product.
     */
    private var pendingPurchase: Pair<String, String>? = null

    /**
     * Runs in the constructor and reads the resource synchronously on whatever thread builds this
     * object.
     */
    init {
        val productStream = appContext.resources.openRawResource(R.raw.donate_products)
        val productsReader = BufferedReader(InputStreamReader(productStream))
        val productsList = Gson().fromJson(productsReader, Products::class.java)
        val productsIds = ArrayList<String>(productsList.size)
        for (productInfo in productsList) {
            val titleResName = productInfo.titleResName ?: null
            // A missing name leaves the title null, while a name that doesn't resolve gives
            // identifier 0, which getString rejects with Resources.NotFoundException.
            val title = titleResName?.let {
                appContext.getString(
                    appContext.resources.getIdentifier(
                        titleResName,
                        "string",
                        appContext.packageName
                    )
                )
            }
            val descriptionResName = productInfo.descriptionResName ?: null
            val description = descriptionResName?.let {
                appContext.getString(
                    appContext.resources.getIdentifier(
                        descriptionResName,
                        "string",
                        appContext.packageName
                    )
                )
            }
            val activeImageResName = productInfo.activeImageResName ?: null
            // Both a missing name and an unresolved name end up as 0 here.
            val activeImageResId = activeImageResName?.let {
                appContext.resources.getIdentifier(
                    activeImageResName,
                    "drawable",
                    appContext.packageName
                )
            } ?: 0
            val inactiveImageResName = productInfo.inactiveImageResName ?: null
            val inactiveImageResId = inactiveImageResName?.let {
                appContext.resources.getIdentifier(
                    inactiveImageResName,
                    "drawable",
                    appContext.packageName
                )
            } ?: 0
            // The price starts as a single space and is replaced only when SKU details for this id
            // come back from Play.
            val product = Product(
                productInfo.productId, title,
                " ", activeImageResId, inactiveImageResId, description,
                productInfo.isArchived
            )
            productMap[productInfo.productId] = product
            products.add(product)
            productsIds.add(productInfo.productId)
        }
        productIds = productsIds.toTypedArray()
    }

    override fun loadPurchasesInfo(): Completable {
        // The billing client must be initialised before the refresh, so the refresh only starts
        // once initBillingClient succeeds.
        return billingClientHolder.initBillingClient()
            .flatMapCompletable { refreshProductsInfo() }
    }

    override fun refreshProductsInfo(): Completable {
        // Prices, then owned purchases, then acknowledgement; an error in any step ends the chain
        // and skips the loaded flag.
        return queryAvailableProductsInfo(productIds)
            .flatMap { billingClient: BillingClient -> queryOwnedProducts(billingClient) }
            .flatMapCompletable { result: Pair<BillingClient, List<Purchase>> ->
                acknowledgePurchasesIfNecessary(
                    result.first,
                    result.second
                )
            }
            .doOnComplete {
                if (!purchasesInfoLoaded) {
                    purchasesInfoLoaded = true
                }
            }
    }

    // Fills in the prices of the known products and passes the billing client on
    private fun queryAvailableProductsInfo(productIds: Array<String>): Single<BillingClient> {
        // SKUs that Play doesn't return keep their old price, and returned SKUs that aren't in
        // productMap are ignored.
        return billingClientHolder.getBillingClient().flatMap { billingClient: BillingClient ->
            Single.create { subscriber: SingleEmitter<BillingClient> ->
                val skuList = ArrayList(listOf(*productIds))
                val querySkus = SkuDetailsParams.newBuilder()
                querySkus.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
                billingClient.querySkuDetailsAsync(querySkus.build()) { billingResult: BillingResult, details: List<SkuDetails>? ->
                    if (isSuccessfulResult(billingResult)) {
                        if (details != null && !details.isEmpty()) {
                            for (skuResponse in details) {
                                val sku = skuResponse.sku
                                val price = skuResponse.price
                                val skuProduct = productMap[sku]
                                if (skuProduct != null) {
                                    skuProduct.price = price
                                }
                            }
                            subscriber.onSuccess(billingClient)
                        } else {
                            // A successful query that returns no details still fails the whole
                            // refresh.
                            subscriber.tryOnError(RuntimeException("Received purchase details list is empty"))
                        }
                    } else {
                        subscriber.tryOnError(
                            RuntimeException(
                                "Billing result is not ok, response code is = " + billingResult.responseCode +
                                        " Message is: " + billingResult.debugMessage
                            )
                        )
                    }
                }
            }
        }
    }

    private fun queryOwnedProducts(
        billingClient: BillingClient
    ): Single<Pair<BillingClient, List<Purchase>>> {
        // markProductsAcquired runs before success is emitted, so products are flagged even if
        // acknowledgement fails later. It only ever sets the flag, so a product no longer owned
        // keeps its earlier flag.
        return Single.create { subscriber: SingleEmitter<Pair<BillingClient, List<Purchase>>> ->
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { billingResult: BillingResult, purchases: List<Purchase> ->
                if (isSuccessfulResult(billingResult)) {
                    markProductsAcquired(purchases)
                    subscriber.onSuccess(Pair(billingClient, purchases))
                } else {
                    subscriber.tryOnError(RuntimeException("Error querying owned purchases"))
                }
            }
        }
    }

    private fun acknowledgePurchasesIfNecessary(
        billingClient: BillingClient,
        purchases: List<Purchase>
    ): Completable {
        val nonAcknowledgedPurchases = ArrayList<Purchase>()
        for (purchase in purchases) {
            // Only PURCHASED purchases qualify; pending ones are left for a later refresh or
            // purchase update to acknowledge.
            if (isPurchased(purchase) && !purchase.isAcknowledged) {
                nonAcknowledgedPurchases.add(purchase)
            }
        }

        if (nonAcknowledgedPurchases.isEmpty()) {
            return Completable.complete()
        }

        return applyOperationOnPurchaseList(billingClient, nonAcknowledgedPurchases, ::acknowledgePurchase)
    }

    private fun acknowledgePurchase(
        billingClient: BillingClient,
        purchase: Purchase
    ): Completable {
        return Completable.create { subscriber: CompletableEmitter ->
            val consumeParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            billingClient.acknowledgePurchase(consumeParams) { billingResult: BillingResult ->
                if (isSuccessfulResult(billingResult)) {
                    subscriber.onComplete()
                } else {
                    subscriber.tryOnError(RuntimeException("Error acknowledge purchase"))
                }
            }
        }
    }

    /**
     * Joins the operations with andThen, so they run one at a time in list order, each starting
     * after the previous one completes, and the first error stops the rest. For [a, b, c] the
     * result is a.andThen(b).andThen(c). Every Completable is built up front, but
     * Completable.create does no work until it is subscribed.
     */
    private fun applyOperationOnPurchaseList(
        billingClient: BillingClient,
        purchases: List<Purchase>,
        purchaseOperation: (BillingClient, Purchase) -> Completable
    ): Completable {
        if (purchases.isEmpty()) {
            return Completable.complete()
        }

        var completable: Completable? = null
        for (purchase in purchases) {
            val completableEntry: Completable = purchaseOperation(billingClient, purchase)
            if (completable == null) {
                completable = completableEntry
            } else {
                completable = completable.andThen(completableEntry)
            }
        }
        // Cannot be null here because the empty list returned early and the loop ran at least
        // once.
        return completable!!
    }

    /**
     * Consumption removes ownership, so the product can be bought again; only
     * discardAllPurchasedProducts uses this.
     */
    private fun consumePurchase(
        billingClient: BillingClient,
        purchase: Purchase
    ): Completable {
        return Completable.create { subscriber: CompletableEmitter ->
            val consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            billingClient.consumeAsync(consumeParams) { billingResult: BillingResult, _ ->
                if (isSuccessfulResult(billingResult)) {
                    subscriber.onComplete()
                } else {
                    subscriber.tryOnError(RuntimeException("Error consuming purchases"))
                }
            }
        }
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        newOwnedPurchases: List<Purchase>?
    ) {
        if (isSuccessfulResult(billingResult) && newOwnedPurchases != null) {
            markProductsAcquired(newOwnedPurchases)

            // A local copy lets the compiler smart-cast the mutable field to non-null.
            val purchase = pendingPurchase
            if (purchase != null) {
                val matchingPurchase = newOwnedPurchases.first { ownedPurchase ->
                    ownedPurchase.skus.contains(purchase.first)
                }

                // Only a completed purchase logs and emits success; a pending purchase state emits
                // no success event.
                if (isPurchased(matchingPurchase)) {
                    statisticsHelper.logDonateSuccessfulPurchase(
                        purchase.first,
                        purchase.second
                    )
                    purchaseUpdates.onNext(PurchaseUpdate(true, purchase.first))
                }
            }
        }

        // Emitted on every callback whatever the result, so a completed purchase produces the
        // successful update followed by this one, both with the same id. With no pendingPurchase
        // the id is null.
        purchaseUpdates.onNext(PurchaseUpdate(false, pendingPurchase?.first))

        // Runs for any non-empty list, even when the result code was not OK, and is subscribed on
        // the io scheduler without waiting for it.
        if (!newOwnedPurchases.isNullOrEmpty()) {
            billingClientHolder.getBillingClient()
                .flatMapCompletable { billingClient: BillingClient ->
                    acknowledgePurchasesIfNecessary(billingClient, newOwnedPurchases)
                }
                .subscribeOn(Schedulers.io())
                // Neither the completion nor an error needs further handling
                .subscribe({ }, { })
        }
    }

    private fun markProductsAcquired(purchases: List<Purchase>) {
        for (purchase in purchases) {
            // Pending or otherwise unpurchased entries are skipped, so only completed purchases
            // flag products.
            if (!isPurchased(purchase)) {
                continue
            }
            // A purchase can cover several SKUs, and each one found in productMap is flagged.
            for (sku in purchase.skus) {
                val product = productMap[sku]
                product?.isAcquired = true
            }
        }
    }

    override fun requestProductPurchase(
        activity: Activity,
        productId: String,
        purchaseLocation: String
    ): Completable {
        // Unknown ids fail with an error Completable rather than an exception.
        val product = productMap[productId]
        if (product != null) {
            val skuDetailsId: String = product.productId
            var productIsValid = false
            // Checks the id against the list loaded from the JSON file.
            for (id in productIds) {
                if (skuDetailsId == id) {
                    productIsValid = true
                    break
                }
            }

            if (productIsValid) {
                return billingClientHolder.getBillingClient()
                    .flatMapCompletable { billingClient: BillingClient ->
                        Completable.create { subscriber: CompletableEmitter ->
                            val params = SkuDetailsParams.newBuilder()
                                .setSkusList(listOf(skuDetailsId))
                                .setType(BillingClient.SkuType.INAPP)
                                .build()
                            // Fresh details are queried for this one SKU because BillingFlowParams
                            // needs a SkuDetails object rather than an id.
                            billingClient.querySkuDetailsAsync(params)
                            { billingResult: BillingResult, skuDetailsList: List<SkuDetails>? ->
                                startPurchaseFlowAfterReceivingDetails(
                                    billingClient,
                                    subscriber,
                                    activity,
                                    billingResult,
                                    skuDetailsList,
                                    skuDetailsId,
                                    purchaseLocation
                                )
                            }
                        }
                    }
            } else {
                return Completable.error(
                    RuntimeException("Product with id $skuDetailsId is not valid product")
                )
            }
        } else {
            return Completable.error(
                RuntimeException("Product is not found in products map")
            )
        }
    }

    private fun startPurchaseFlowAfterReceivingDetails(
        billingClient: BillingClient,
        subscriber: CompletableEmitter,
        activity: Activity,
        billingResult: BillingResult,
        skuDetailsList: List<SkuDetails>?,
        productId: String,
        purchaseLocation: String
    ) {
        // Only the first entry is used, since the query asked for a single SKU.
        if (isSuccessfulResult(billingResult) && skuDetailsList != null && skuDetailsList.isNotEmpty()) {
            // Set before the launch so the later callback can match the result; it stays set even
            // if the launch then fails.
            pendingPurchase = Pair(productId, purchaseLocation)
            val flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetailsList[0])
                .build()
            val launchResult = billingClient.launchBillingFlow(activity, flowParams)
            if (isSuccessfulResult(launchResult)) {
                // Completion means the purchase screen was started, not that the purchase
                // succeeded; the outcome comes through purchaseUpdates.
                subscriber.onComplete()
            } else {
                subscriber.tryOnError(RuntimeException("Error starting purchase flow"))
            }
        } else {
            subscriber.tryOnError(RuntimeException("Error receiving product details"))
        }
    }

    override fun discardAllPurchasedProducts(): Completable {
        // Every owned in-app purchase is consumed one after another, whatever its purchase state.
        return billingClientHolder.getBillingClient()
            .flatMap { billingClient: BillingClient -> queryOwnedProducts(billingClient) }
            .flatMapCompletable { result: Pair<BillingClient, List<Purchase>> ->
                applyOperationOnPurchaseList(result.first, result.second, ::consumePurchase)
            }
            .doOnComplete {
                // Flags are cleared only after every consume has succeeded; an error leaves all of
                // them unchanged.
                for (product in productMap.values) {
                    product.isAcquired = false
                }
            }
    }

    override fun getProductById(productId: String?): Product? {
        return if (productId == null) null else productMap[productId]
    }

    override fun getPurchaseEventChannel(): PublishSubject<PurchaseUpdate> {
        return purchaseUpdates
    }

    override val isPurchasesInfoLoadedFromPlayStore: Boolean
        get() = purchasesInfoLoaded

    /**
     * Archived products don't count, even when acquired.
     */
    override fun hasPurchasedNotArchivedProduct(): Boolean {
        for (product in products) {
            if (!product.isArchived) {
                if (product.isAcquired) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Any code other than OK, including a cancelled purchase, counts as failure.
     */
    private fun isSuccessfulResult(billingResult: BillingResult) =
        billingResult.responseCode == BillingClient.BillingResponseCode.OK

    /**
     * Pending purchases don't count as purchased.
     */
    private fun isPurchased(purchase: Purchase) =
        purchase.purchaseState == Purchase.PurchaseState.PURCHASED
}
