/*
 * Immutable value pairing a target path with a go-up flag. Equality, hashing and printing all use
 * both fields, so two instances with the same flag and path are interchangeable in equality checks
 * and as hash keys.
 */
package unnamed;

public final class NavigationImportAction {
    public final boolean goUp;
    public final String targetPath;

    public NavigationImportAction(String path, boolean goUp) {
        this.goUp = goUp;
        this.targetPath = path;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof NavigationImportAction)) {
            return false;
        }

        NavigationImportAction otherAction = (NavigationImportAction) other;
        boolean otherGoUp = otherAction.goUp;
        if (this.goUp != otherGoUp) {
            return false;
        }

        // Null-safe comparison: two null paths count as equal, which matches hashCode mapping a
        // null path to 0.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.targetPath,
                otherAction.targetPath)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false; e.g. goUp=true
        // with path "a" gives 1231*31 + 97 = 38258.
        int hash = (this.goUp ? 1231 : 1237) * 31;
        return hash + (this.targetPath == null
                       ? 0
                       : this.targetPath.hashCode());
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("NavigationAfterImportAction(goUp=");
        boolean goUp = this.goUp;
        sb.append(goUp);
        sb.append(", pathToTargetFolder=");
        String path = this.targetPath;
        return sb.append(path).append(')').toString();
    }
}
