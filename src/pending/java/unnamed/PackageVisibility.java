/*
 * Models package visibility as a shared singleton that ranks itself against other visibilities,
 * shows as public with a package marker, and normalizes to a separate package-access instance.
 */
package unnamed;

public final class PackageVisibility extends VisibilityBase {
    public static final PackageVisibility PACKAGE = new PackageVisibility("package", false);

    public PackageVisibility(String name, boolean isDefault) {
        super(name, isDefault);
    }

    /**
     * Returns 0 for itself, 1 against the private and instance-private singletons, and -1 for
     * every other visibility. Matching is by identity, so a different instance with the same name
     * still gets -1.
     */
    @Override
    public final Integer compareWith(VisibilityBase visibility) {
        NullSafety.checkParameterNotNull(visibility, "visibility");
        if (this == visibility) {
            return 0;
        }
        // only initializes the shared visibility definitions; the value is not used
        TopLevelType topLevelType = VisibilityDefaults.TOP_LEVEL;
        if (visibility == PrivateAccess.PRIVATE || visibility == InstancePrivateAccess.INSTANCE_PRIVATE) {
            return 1;
        }
        return -1;
    }

    @Override
    public final String getDisplayName() {
        return "public/*package*/";
    }

    @Override
    public final VisibilityBase normalize() {
        return NormalizedPackageAccess.INSTANCE;
    }
}
