/*
 * Builds, once at class load, a lookup from each of the nine primitive Class objects (void
 * included) to its wrapper class, and publishes it as a read-only map. The static block fills
 * plain HashMaps first and wraps the primitive-to-wrapper one only after all entries are in.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A map of Primitive types and their corresponding Wrapper types.
 */
public abstract class PrimitiveWrapperMap {

    /**
     * Keys are the primitive TYPE constants: Integer.TYPE (int.class) yields Integer.class, while
     * a wrapper or any other class yields null. Writes through this map throw
     * UnsupportedOperationException.
     */
    public static final Map PRIMITIVE_TO_WRAPPER;

    static {
        HashMap primitiveToWrapper = new HashMap(16);
        HashMap wrapperToPrimitive = new HashMap(16);

        primitiveToWrapper.put(Boolean.TYPE, Boolean.class);
        wrapperToPrimitive.put(Boolean.class, Boolean.TYPE);

        primitiveToWrapper.put(Byte.TYPE, Byte.class);
        wrapperToPrimitive.put(Byte.class, Byte.TYPE);

        primitiveToWrapper.put(Character.TYPE, Character.class);
        wrapperToPrimitive.put(Character.class, Character.TYPE);

        primitiveToWrapper.put(Double.TYPE, Double.class);
        wrapperToPrimitive.put(Double.class, Double.TYPE);

        primitiveToWrapper.put(Float.TYPE, Float.class);
        wrapperToPrimitive.put(Float.class, Float.TYPE);

        primitiveToWrapper.put(Integer.TYPE, Integer.class);
        wrapperToPrimitive.put(Integer.class, Integer.TYPE);

        primitiveToWrapper.put(Long.TYPE, Long.class);
        wrapperToPrimitive.put(Long.class, Long.TYPE);

        primitiveToWrapper.put(Short.TYPE, Short.class);
        wrapperToPrimitive.put(Short.class, Short.TYPE);

        primitiveToWrapper.put(Void.TYPE, Void.class);
        wrapperToPrimitive.put(Void.class, Void.TYPE);

        PRIMITIVE_TO_WRAPPER = Collections.unmodifiableMap(primitiveToWrapper);
        Collections.unmodifiableMap(wrapperToPrimitive);
    }
}
