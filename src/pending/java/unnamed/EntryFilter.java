package unnamed;

public interface EntryFilter {
    /**
     * Returns true when the descriptor is accepted within the given scope.
     */
    boolean test(ClassDescriptor head, Scope tail);
}
