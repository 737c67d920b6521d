package unnamed;

public final class MutableExtras extends CreationExtras {
    /** Empty constructor. */
    public MutableExtras() {
        // The no-argument form starts from EmptyExtras.INSTANCE.
        this(EmptyExtras.INSTANCE);
    }

    @Override
    public final Object get(ExtrasKey key) {
        return map.get(key);
    }

    /**
     * Creates a [MutableExtras] object initialized with a set of [CreationExtras].
     *
     * @param initialExtras The initial set of [CreationExtras] to have in this object.
     */
    public MutableExtras(CreationExtras initialExtras) {
        super();
        Preconditions.checkNotNullParameter(initialExtras, "initialExtras");
        // Entries are copied by one putAll, so the keys and values themselves are shared, not
        // cloned.
        this.map.putAll(initialExtras.map);
    }
}
