/*
 * Supplies converters for Optional types and returns null for any other raw type. For an Optional,
 * it looks up the adapter for the inner type and wraps that adapter in an ObjectWrapper.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Optional;

public final class OptionalAdapterFactory extends ConverterFactory {

    public static final OptionalAdapterFactory INSTANCE = new OptionalAdapterFactory();

    @Override
    public final Mapper createConverter(Type fetchersType, Annotation[] annotations, AdapterLookup adapterLookup) {

        if (ContextColors.getRawType(fetchersType) != Optional.class) {
            return null;
        }

        // Only a parameterized Optional reaches this cast. Its first type argument, such as String
        // in Optional<String>, selects the inner adapter.
        ParameterizedType parameterizedType = (ParameterizedType) fetchersType;
        Type innerType = ContextColors.getTypeArgument(0, parameterizedType);
        Mapper converter = adapterLookup.getAdapter(innerType, annotations);

        return new ObjectWrapper(converter, 18);
    }

}
