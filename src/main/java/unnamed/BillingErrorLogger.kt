package unnamed

import android.util.Log
import io.reactivex.functions.Consumer

/**
 * Logs the billing client setup: connection failed.
 */
object BillingErrorLogger : Consumer<Throwable> {
    override fun accept(value: Throwable) {
        Log.d("BillingClientHolder", "Billing client connection failed: $value")
    }
}
