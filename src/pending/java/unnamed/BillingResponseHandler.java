package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.util.Pair;

import com.android.billingclient.api.SkuDetails;
import com.zalratec.books.data.donate.DonateProductsManager;
import com.zalratec.books.data.donate.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * Completes the emitter from billing callbacks. Success passes the billing client; failure passes
 * a RuntimeException with the response code and message.
 */
public final class BillingResponseHandler implements ParseCallback, SkuDetailsCallback {
    public final ld billingClient;
    public final DonateProductsManager owner;
    public final ResultEmitter subscriber;

    public BillingResponseHandler(final DonateProductsManager owner, final ResultEmitterImpl subscriber, final ld client) {
        this.owner = owner;
        this.subscriber = subscriber;
        this.billingClient = client;
    }

    @Override
    public final void onSkuDetailsResponse(final Event3 event3, final ArrayList list) {
        // These checks reject null captured fields and arguments before any work is done.
        Intrinsics.checkNotNullParameter(this.owner, "this$0");
        final ResultEmitter $subscriber = this.subscriber;
        Intrinsics.checkNotNullParameter($subscriber, "$subscriber");
        final ld $billingClient = this.billingClient;
        Intrinsics.checkNotNullParameter($billingClient, "$billingClient");
        Intrinsics.checkNotNullParameter(event3, "billingResult");
        int responseCode = event3.responseCode;
        final ResultEmitterImpl emitter = (ResultEmitterImpl) $subscriber;

        // Code 0 is success. Any other code becomes an error carrying the code and message.
        if (responseCode == 0) {
            if (list != null && !list.isEmpty()) {
                // Prices go only onto products already known by SKU. Unknown SKUs are ignored.
                for (SkuDetails next : (ArrayList<SkuDetails>) list) {
                    final String sku = next.c();
                    Intrinsics.checkNotNullExpressionValue(sku, "getSku(...)");

                    final String price = next.b.optString("price");
                    Intrinsics.checkNotNullExpressionValue(price, "getPrice(...)");

                    final Product product = (Product) this.owner.productsById.get(sku);
                    if (product != null) {
                        product.setPrice(price);
                    }
                }
                // Emits the billing client, not the details list.
                emitter.onSuccess($billingClient);
                return;
            }

            // A successful response with a null or empty list is still reported as an error.
            final RuntimeException e = new RuntimeException("Received purchase details list is empty");
            emitter.onError(e);
        }
        else {
            final StringBuilder sb = new StringBuilder();
            sb.append("Billing result is not ok, response code is = ").append(event3.responseCode);
            sb.append(" Message is: ").append(event3.message);
            final RuntimeException e2 = new RuntimeException(sb.toString());
            emitter.onError(e2);
        }
    }

    @Override
    public final void onParsed(final Event3 event3, final List list) {
        Intrinsics.checkNotNullParameter(this.owner, "this$0");
        final ResultEmitter $subscriber = this.subscriber;
        Intrinsics.checkNotNullParameter($subscriber, "$subscriber");
        final ld $billingClient = this.billingClient;
        Intrinsics.checkNotNullParameter($billingClient, "$billingClient");
        Intrinsics.checkNotNullParameter(event3, "billingResult");
        Intrinsics.checkNotNullParameter(list, "purchases");
        int responseCode = event3.responseCode;
        final ResultEmitterImpl emitter = (ResultEmitterImpl) $subscriber;

        if (responseCode == 0) {
            // Purchases are marked acquired before success is emitted.
            this.owner.markAcquired(list);
            // Emits the client paired with the purchases list.
            emitter.onSuccess(new Pair<ld, List>($billingClient, list));
            return;
        }
        final StringBuilder sb = new StringBuilder();
        sb.append("Billing result is not ok, response code is = ").append(event3.responseCode);
        sb.append(" Message is: ").append(event3.message);
        final RuntimeException e = new RuntimeException(sb.toString());
        emitter.onError(e);
    }
}
