/*
 * Groups a converter with a source class and a target class, all three set once as final fields.
 */
package unnamed;

public final class ClassConverterEntry {
    public final ClassConverter converter;
    public final Class sourceClass;
    public final Class targetClass;

    public ClassConverterEntry(Class cls, Class cls2, ClassConverter classConverter) {
        sourceClass = cls;
        targetClass = cls2;
        converter = classConverter;
    }
}
