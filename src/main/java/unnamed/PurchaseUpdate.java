/*
 * Immutable value holding a purchase id and whether the purchase succeeded. Equality, hashing and
 * the string form all use both fields, and a null id is allowed.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class PurchaseUpdate {
    public final boolean isSuccessful;
    public final String purchaseId;

    public PurchaseUpdate(final String purchaseId, final boolean isSuccessful) {
        this.isSuccessful = isSuccessful;
        this.purchaseId = purchaseId;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PurchaseUpdate)) {
            return false;
        }
        final PurchaseUpdate purchaseUpdate = (PurchaseUpdate) other;
        if (this.isSuccessful != purchaseUpdate.isSuccessful) {
            return false;
        }
        // Intrinsics.areEqual counts two null ids as equal and otherwise defers to String.equals.
        if (!Intrinsics.areEqual(this.purchaseId, purchaseUpdate.purchaseId)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode's constants 1231/1237 feed the usual 31-multiplier mix, and a null id
        // adds 0: a successful update with null id hashes to 1231*31 = 38161.
        return (this.isSuccessful ? 1231 : 1237) * 31 + ((this.purchaseId == null) ? 0 : this.purchaseId.hashCode());
    }

    @Override
    public final String toString() {
        return "PurchaseUpdate(isSuccessful=" + this.isSuccessful + ", purchaseId=" + this.purchaseId + ')';
    }
}
