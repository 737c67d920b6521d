/*
 * Builds JSON adapters for Optional types: any other raw type yields null, while Optional gets an
 * OptionalJsonAdapter wrapping the provider's adapter for its first type argument, looked up with
 * the same annotations.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Optional;

public final class OptionalJsonAdapterFactory extends JsonAdapterFactory {
    public static final OptionalJsonAdapterFactory INSTANCE = new OptionalJsonAdapterFactory();

    @Override
    public final ValueAdapter create(Type type, Annotation[] annotations, AdapterProvider provider) {
        if (ShiftJisDecoder.getRawType(type) != Optional.class) return null;
        Type elementType = ShiftJisDecoder.getTypeArgument(0, (ParameterizedType)type);
        return new OptionalJsonAdapter(provider.adapter(elementType, annotations), 15);
    }
}
