package com.zalratec.books.data.donate

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener
import io.reactivex.Single
import io.reactivex.SingleEmitter
import unnamed.BillingClientSource
import unnamed.BillingErrorLogger
import unnamed.BillingSubscribeLogger
import unnamed.BillingSuccessLogger

/**
 * Holds a [BillingClient] instance and reuses it while it is ready.
 *
 * The [getBillingClient] method returns a [Single] that either:
 * - emits the existing ready client, or
 * - initiates a new connection and emits once connected.
 */
class BillingClientHolder(val appContext: Context, val listener: PurchasesUpdatedListener) {
    // The property's getter gets its own JVM name: with two getBillingClient() methods Java
    // callers could call neither.
    @get:JvmName("getCurrentBillingClient")
    var billingClient: BillingClient? = null

    fun getBillingClient(): Single<BillingClient> {
        val client = billingClient
        // A client that exists but is not ready is replaced by a new connection.
        if (client != null && client.isReady) {
            return Single.just(client)
        }
        return initBillingClient()
    }

    /**
     * Single.create runs BillingClientSource again for every subscriber, so each subscription
     * starts its own setup.
     */
    fun initBillingClient(): Single<BillingClient> = Single.create(BillingClientSource(this))
        .doOnSubscribe(BillingSubscribeLogger)
        .doOnSuccess(BillingSuccessLogger)
        .doOnError(BillingErrorLogger)

    internal fun onBillingInitializingError(subscriber: SingleEmitter<BillingClient>, message: String) {
        // Clearing the client makes the next getBillingClient reconnect.
        billingClient = null
        if (!subscriber.isDisposed) {
            // tryOnError does not forward the error to the global handler if the emitter has
            // already terminated.
            subscriber.tryOnError(RuntimeException(message))
        }
    }

    companion object
}
