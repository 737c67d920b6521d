/*
 * Visibility kind for members that are both protected and package-visible; it is shown as
 * protected and normalised to PROTECTED.
 */
package unnamed;

public final class ProtectedAndPackageVisibility extends VisibilityKind {

    public static final ProtectedAndPackageVisibility PROTECTED_AND_PACKAGE;

    @Override
    public final Integer compareTo(VisibilityKind second) {
        Intrinsics.checkNotNullParameter(second, "visibility");
        // Equal kinds give 0, and INVISIBLE cannot be compared and gives null; PROTECTED and
        // PACKAGE give 1, and every other kind gives -1.
        if (equals(second)) {
            return 0;
        }
        if (second == InvisibleVisibility.INVISIBLE) {
            return null;
        }
        VisibilityTable table = VisibilityTables.TABLE;

        ProtectedVisibility protectedVis = ProtectedVisibility.PROTECTED;
        PackageVisibility packageVis = PackageVisibility.PACKAGE;

        if (second != protectedVis) {
            if (second != packageVis) return -1;
        }
        return 1;
    }

    static {
        String canonical = "protected_and_package";

        // This is the single shared instance, created with isPublicAPI set to true.
        PROTECTED_AND_PACKAGE = new ProtectedAndPackageVisibility(canonical, true);
    }

    @Override
    public final String getDisplayName() {
        return "protected/*protected and package*/";
    }

    @Override
    public final VisibilityKind normalize() {
        return NormalizedVisibilities.PROTECTED;
    }

    public ProtectedAndPackageVisibility(String str, boolean isPublicAPI) {
        super(str, isPublicAPI);
    }
}
