package com.zalratec.books.data.donate

import android.app.Activity
import io.reactivex.Completable
import io.reactivex.subjects.PublishSubject
import java.util.ArrayList

/**
 * Unified interface for purchase operations.
 */
interface PurchaseInteractor {
    /**
     * Returns the list of donation products available in the app.
     */
    val products: ArrayList<Product>

    /**
     * Returns the [Product] matching the given [productId], or `null` if not found.
     */
    fun getProductById(productId: String?): Product?

    /**
     * Returns `true` if the purchase records have been successfully loaded
     * from the payment backend.
     */
    val isPurchasesInfoLoadedFromPlayStore: Boolean

    /**
     * Returns `true` if at least one donation product has been purchased
     * and is not marked as archived.
     */
    fun hasPurchasedNotArchivedProduct(): Boolean

    /**
     * Marks all purchased donation products as archived in local storage.
     */
    fun discardAllPurchasedProducts(): Completable

    /**
     * Fetches the latest donation product information (name, price) from the payment backend.
     *
     * @return a [Completable] that completes on success or errors on failure.
     */
    fun refreshProductsInfo(): Completable

    /**
     * Loads the purchase history from the payment backend to determine
     * which products have been purchased.
     *
     * @return a [Completable] that completes on success or errors on failure.
     */
    fun loadPurchasesInfo(): Completable

    /**
     * Returns the channel of [PurchaseUpdate] events.
     */
    fun getPurchaseEventChannel(): PublishSubject<PurchaseUpdate>

    /**
     * Launches the purchase flow for the specified product.
     *
     * @param activity the current activity used to display the payment sheet.
     * @param productId the id of the [Product] to be purchased.
     * @param purchaseLocation a string identifying the screen location
     *   from which the purchase was initiated.
     */
    fun requestProductPurchase(activity: Activity, productId: String, purchaseLocation: String): Completable
}
