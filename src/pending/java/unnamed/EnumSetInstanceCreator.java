/*
 * Holds the Java type of an EnumSet. For deserialization it registers and returns an
 * EnumSetConstructor, and on request it builds an empty EnumSet of the type's element class.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumSet;

/**
 * 创建空的 {@link java.util.EnumSet} 实例。
 */
public final class EnumSetInstanceCreator implements TypeHolder2, Unused3 {

    public final Type javaType;

    public EnumSetInstanceCreator(Type javaType) {
        this.javaType = javaType;
    }

    @Override
    public Object deserialize(ObjectReader reader) {
        // The same constructor object is both registered with the reader, wrapped in an
        // AdapterHolder with code 15, and returned.
        EnumSetConstructor constructor = new EnumSetConstructor(reader, 0);
        reader.register(new AdapterHolder(constructor, 15));
        return constructor;
    }

    @Override
    public Type getType() {
        return this.javaType;
    }

    @Override
    public Object createInstance() {
        Type type = this.javaType;
        // Only a parameterized type whose first argument is a Class works. For example,
        // EnumSet<Color> gives EnumSet.noneOf(Color.class), while a raw EnumSet, a wildcard or a
        // type variable throws RuntimeWrapperException.
        if (type instanceof ParameterizedType) {
            Type elementType = ((ParameterizedType)type).getActualTypeArguments()[0];
            if (elementType instanceof Class) {
                return EnumSet.noneOf((Class)elementType);
            }
            throw new RuntimeWrapperException("Invalid EnumSet type: " + type.toString());
        } else {
            throw new RuntimeWrapperException("Invalid EnumSet type: " + type.toString());
        }
    }
}
