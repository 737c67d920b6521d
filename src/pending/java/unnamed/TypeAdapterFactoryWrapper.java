/*
 * Wraps a factory object that is a SerializerFactory, a DeserializerFactory or both. For each
 * lookup, a returns a BoundTypeAdapter built from both factories when the requested type matches
 * the stored token, and null otherwise.
 */
package unnamed;

public final class TypeAdapterFactoryWrapper implements ui3 {
    public final SerializerFactory serializerFactory;
    public final DeserializerFactory deserializerFactory;
    public final ok3 typeToken;
    public final boolean matchRawType;

    public TypeAdapterFactoryWrapper(Object factory, ok3 type, boolean rawType) {
        this.serializerFactory = factory instanceof SerializerFactory ? (SerializerFactory) factory : null;
        this.deserializerFactory = factory instanceof DeserializerFactory ? (DeserializerFactory) factory : null;
        // At least one of the two roles must be present; an object that is neither is rejected at
        // construction.
        GbkDecoder.checkArgument(this.serializerFactory != null || this.deserializerFactory != null);
        this.typeToken = type;
        this.matchRawType = rawType;
    }

    @Override
    public final ti3 a(GsonInstance gson, ok3 type) {
        boolean matches;
        check: {
            ok3 typeToken = this.typeToken;
            // This dereference makes a null stored token fail here with a NullPointerException.
            typeToken.getClass();
            if (!typeToken.equals(type)) {
                // When the tokens are not equal, a match can still come from matchRawType, if
                // field b of the stored token equals field a of the requested one.
                if (!this.matchRawType || typeToken.b != type.a) {
                    matches = false;
                    break check;
                }
            }

            matches = true;
        }

        return matches ? (ti3) new BoundTypeAdapter(this.serializerFactory, this.deserializerFactory, gson, type, this) : null;
    }
}
