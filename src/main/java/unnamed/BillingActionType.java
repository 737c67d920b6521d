/*
 * Lists billing broadcast actions, each with a fixed int code; toString gives that code as decimal
 * text, such as "1".
 */
package unnamed;

/**
 * Broadcast action types for billing
 */
public enum BillingActionType {
    BROADCAST_ACTION_UNSPECIFIED(0),
    PURCHASES_UPDATED_ACTION(1),
    LOCAL_PURCHASES_UPDATED_ACTION(2),
    ALTERNATIVE_BILLING_ACTION(3);

    public final int code;

    BillingActionType(int code) {
        this.code = code;
    }

    @Override
    public final String toString() {
        return Integer.toString(this.code);
    }
}
