/*
 * A single stateless instance; each call logs the connected client's string form at debug level
 * under tag BillingClientHolder.
 */
package unnamed

import android.util.Log
import com.android.billingclient.api.BillingClient
import io.reactivex.functions.Consumer

/**
 * Logs the billing client setup: connected.
 */
object BillingSuccessLogger : Consumer<BillingClient> {
    override fun accept(value: BillingClient) {
        Log.d("BillingClientHolder", "Billing client connected: $value")
    }
}
