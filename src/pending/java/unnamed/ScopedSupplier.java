package unnamed;

/**
 * Marker interface that adds no members beyond those of Holder.
 */
public interface ScopedSupplier extends Holder {}
