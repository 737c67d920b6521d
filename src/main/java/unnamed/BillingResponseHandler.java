/*
 * Receives Play Billing callbacks for a product-details query or a purchases query and finishes
 * one RxJava Single with the result. A details response copies each returned price onto the
 * matching Product in the owner's productsById map and emits the BillingClient. A purchases
 * response passes the purchases to the owner's markAcquired and emits the client paired with that
 * list. A response code other than 0 (OK), or an empty details list, fails the Single with a
 * RuntimeException, and every path past the null checks calls exactly one of onSuccess or onError.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.util.Pair;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zalratec.books.data.donate.DonateProductsManager;
import com.zalratec.books.data.donate.Product;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.SingleEmitter;

public final class BillingResponseHandler implements PurchasesResponseListener, SkuDetailsResponseListener {
    public final BillingClient billingClient;
    public final DonateProductsManager owner;
    public final SingleEmitter subscriber;

    public BillingResponseHandler(final DonateProductsManager owner, final SingleEmitter subscriber, final BillingClient client) {
        this.owner = owner;
        this.subscriber = subscriber;
        this.billingClient = client;
    }

    @Override
    public final void onSkuDetailsResponse(final BillingResult event3, final List list) {
        // These checks throw before the emitter is touched, so a null argument produces neither
        // onSuccess nor onError from this method.
        Intrinsics.checkNotNullParameter(this.owner, "this$0");
        final SingleEmitter $subscriber = this.subscriber;
        Intrinsics.checkNotNullParameter($subscriber, "$subscriber");
        final BillingClient $billingClient = this.billingClient;
        Intrinsics.checkNotNullParameter($billingClient, "$billingClient");
        Intrinsics.checkNotNullParameter(event3, "billingResult");
        int responseCode = event3.getResponseCode();
        final SingleEmitter emitter = $subscriber;

        if (responseCode == 0) {
            // A null list counts as empty and fails the Single, even though the response code was
            // OK.
            if (list != null && !list.isEmpty()) {
                for (SkuDetails next : (List<SkuDetails>) list) {
                    final String sku = next.getSku();
                    Intrinsics.checkNotNullExpressionValue(sku, "getSku(...)");

                    final String price = next.getPrice();
                    Intrinsics.checkNotNullExpressionValue(price, "getPrice(...)");

                    // SKUs with no entry in productsById are skipped without error, so only known
                    // products get a price.
                    final Product product = (Product) this.owner.productsById.get(sku);
                    if (product != null) {
                        product.setPrice(price);
                    }
                }
                // The client itself is emitted here, unlike the Pair that onQueryPurchasesResponse
                // emits.
                emitter.onSuccess($billingClient);
                return;
            }

            final RuntimeException e = new RuntimeException("Received purchase details list is empty");
            emitter.onError(e);
        }
        else {
            // The message carries both the numeric code and the debug message, so code 3 reads
            // "Billing result is not ok, response code is = 3 Message is: " followed by the debug
            // text.
            final StringBuilder sb = new StringBuilder();
            sb.append("Billing result is not ok, response code is = ").append(event3.getResponseCode());
            sb.append(" Message is: ").append(event3.getDebugMessage());
            final RuntimeException e2 = new RuntimeException(sb.toString());
            emitter.onError(e2);
        }
    }

    @Override
    public final void onQueryPurchasesResponse(final BillingResult event3, final List list) {
        Intrinsics.checkNotNullParameter(this.owner, "this$0");
        final SingleEmitter $subscriber = this.subscriber;
        Intrinsics.checkNotNullParameter($subscriber, "$subscriber");
        final BillingClient $billingClient = this.billingClient;
        Intrinsics.checkNotNullParameter($billingClient, "$billingClient");
        Intrinsics.checkNotNullParameter(event3, "billingResult");
        Intrinsics.checkNotNullParameter(list, "purchases");
        int responseCode = event3.getResponseCode();
        final SingleEmitter emitter = $subscriber;

        if (responseCode == 0) {
            // markAcquired runs before onSuccess, so the owner already reflects the purchases when
            // downstream observers see them; an empty purchase list still succeeds.
            this.owner.markAcquired(list);
            emitter.onSuccess(new Pair<BillingClient, List>($billingClient, list));
            return;
        }
        final StringBuilder sb = new StringBuilder();
        sb.append("Billing result is not ok, response code is = ").append(event3.getResponseCode());
        sb.append(" Message is: ").append(event3.getDebugMessage());
        final RuntimeException e = new RuntimeException(sb.toString());
        emitter.onError(e);
    }
}
