/*
 * Factory base that builds a Mapper for a type and its annotations; the type-only lookup returns
 * null unless overridden.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public abstract class ConverterFactory {
    public abstract Mapper createConverter(Type type, Annotation[] annotations, AdapterLookup adapterLookup);

    public Mapper getConverterFor(Type type) {
        return null;
    }
}
