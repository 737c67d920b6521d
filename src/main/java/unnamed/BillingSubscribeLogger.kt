/*
 * A single stateless instance; each call logs the subscription's string form at debug level under
 * tag BillingClientHolder.
 */
package unnamed

import android.util.Log
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Logs the billing client setup: connecting.
 */
object BillingSubscribeLogger : Consumer<Disposable> {
    override fun accept(value: Disposable) {
        Log.d("BillingClientHolder", "Billing client connecting: $value")
    }
}
