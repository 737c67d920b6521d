package unnamed;

/**
 * Casts a type to the narrower type.
 */
public final class SimpleTypeCaster {
    public static final SimpleTypeCaster instance = new SimpleTypeCaster();

    /**
     * @param type the type to cast
     * @return the given type, cast
     */
    public final KotlinType2 kotlinType2(final wO type) {
        HJ.l(type, "type");
        // Throws ClassCastException when type is not a KotlinType2.
        return (KotlinType2) type;
    }
}
