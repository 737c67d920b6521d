package unnamed;

public final class PrivateAccess extends VisibilityBase {
    /**
     * Shared visibility value named private and marked as not public API.
     */
    public static final PrivateAccess INSTANCE = new PrivateAccess("private", false);

    public PrivateAccess(String name, boolean isPublicApi) {
        super(name, isPublicApi);
    }
}
