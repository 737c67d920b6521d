/*
 * Holds a list of matrix controllers and a flag for whether all pages are visible and rendered.
 * Equality, hashing and text form all depend on exactly these two fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class AllSidePagesMatrixContainer {
    public final List matrixControllerList;
    /**
     * Starts true for every new instance and is never changed by this class.
     */
    public boolean allPageAreVisibleAndRendered;

    public AllSidePagesMatrixContainer() {
        this.matrixControllerList = new ArrayList();
        this.allPageAreVisibleAndRendered = true;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof AllSidePagesMatrixContainer)) {
            return false;
        } else {
            AllSidePagesMatrixContainer other = (AllSidePagesMatrixContainer) o;
            List otherList = other.matrixControllerList;
            // Kotlin's areEqual treats two null lists as equal and compares non-null lists with
            // equals.
            if (!kotlin.jvm.internal.Intrinsics.areEqual(this.matrixControllerList, otherList)) {
                return false;
            } else {
                return this.allPageAreVisibleAndRendered == other.allPageAreVisibleAndRendered;
            }
        }
    }

    @Override
    public final String toString() {
        List list = this.matrixControllerList;
        boolean rendered = this.allPageAreVisibleAndRendered;
        return "AllSidePagesMatrixContainer(matrixControllerList=" + list + ", allPageAreVisibleAndRendered=" + rendered + ")";
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are the hash codes Java's Boolean gives true and false, so an empty list
        // with the flag true hashes to 1*31+1231 = 1262.
        return this.matrixControllerList.hashCode() * 31 + (this.allPageAreVisibleAndRendered ? 1231 : 1237);
    }
}
