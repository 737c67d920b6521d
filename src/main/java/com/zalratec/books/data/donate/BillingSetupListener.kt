/*
 * Reports a billing connection attempt to the waiting Single emitter. OK emits the holder's stored
 * client, while a disconnect or any other code clears that client and errors the emitter.
 */
package com.zalratec.books.data.donate

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import io.reactivex.SingleEmitter

// region Setup & Connection

class BillingSetupListener(val holder: BillingClientHolder, val emitter: SingleEmitter<BillingClient>) : BillingClientStateListener {
    override fun onBillingServiceDisconnected() {
        // Clearing the client makes the next getBillingClient call start a new connection.
        holder.billingClient = null
        if (!emitter.isDisposed) {
            emitter.tryOnError(RuntimeException("Disconnect from billing service while initializing!"))
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // When the holder's field is null, the emitter gets neither success nor error.
            val client = holder.billingClient
            if (client != null) {
                emitter.onSuccess(client)
            }
        } else {
            // For example, code 3 gives "Billing error. Code: 3 Message: " followed by the debug
            // message.
            holder.onBillingInitializingError(emitter, StringBuilder("Billing error. Code: ").append(responseCode).append(" Message: ").append(billingResult.debugMessage).toString())
        }
    }
}
// endregion
