/*
 * Packs a kind selector and four untyped captured values into one single-argument function, whose
 * invoke casts the captures according to the kind. Kind 0 walks a list of forking items and
 * resolves each one until the scope is marked done. Any other kind builds a billing flow request
 * from the captures and the given billing connection, then wraps it.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;

import com.zalratec.books.data.donate.DonateProductsManager;

import java.io.Serializable;
import java.util.List;

public final class DonateBillingLambda extends FunctionBase implements Callback {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public DonateBillingLambda(Serializable serializable, Object o, Object o1, Object o2, int i) {
        super(1);
        this.kind = i;
        this.first = serializable;
        this.second = o;
        this.third = o1;
        this.fourth = o2;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (kind) {
            case 0: {
                ForkingScope scope = (ForkingScope) p1;
                NullChecks.checkNotNullParameter(scope, "$this$runForkingPoint");
                // Once scope.done is true, later items are skipped without being resolved,
                // although a ResolveDependency is still built for each.
                for (ForkingItem item : (List<ForkingItem>) this.first) {
                    ResolveDependency resolve = new ResolveDependency((ForkingConfig) second, (ForkingPolicy) third, item, (ForkingItem) fourth);
                    if (scope.done) {
                        continue;
                    }
                    scope.done = (Boolean) resolve.invoke();
                }
                return UnitValue.INSTANCE;
            }
            default: {
                // Here first is a String, second the donate products manager, third the activity
                // and fourth another String.
                BillingConnection billingConnection = (BillingConnection) p1;
                NullChecks.checkNotNullParameter(billingConnection, "billingClient");
                BillingFlowRequest request = new BillingFlowRequest((String) first, billingConnection, (DonateProductsManager) second, (FragmentActivity) third, (String) fourth);
                return new BillingWrapper(request, 0);
            }
        }
    }
}
