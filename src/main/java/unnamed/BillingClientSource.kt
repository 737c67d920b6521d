package unnamed

import com.android.billingclient.api.BillingClient
import com.zalratec.books.data.donate.BillingClientHolder
import com.zalratec.books.data.donate.BillingSetupListener
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

/**
 * Builds a new [BillingClient] for the holder and starts its connection; [BillingSetupListener]
 * emits the client once the setup finishes.
 */
class BillingClientSource(private val holder: BillingClientHolder) : SingleOnSubscribe<BillingClient> {
    override fun subscribe(emitter: SingleEmitter<BillingClient>) {
        val client = BillingClient.newBuilder(holder.appContext)
            .setListener(holder.listener)
            .enablePendingPurchases()
            .build()
        holder.billingClient = client
        client.startConnection(BillingSetupListener(holder, emitter))
    }
}
