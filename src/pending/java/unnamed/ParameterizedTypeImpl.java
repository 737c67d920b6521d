/*
 * A ParameterizedType value made from a raw class, an optional owner type and a list of type
 * arguments. Equality accepts any ParameterizedType implementation and compares raw type, owner
 * and arguments, while hashCode XORs the same three parts. The type name is the owner's name, "$"
 * and the raw simple name, or the raw type's name alone, followed by bracketed arguments when
 * there are any.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

public final class ParameterizedTypeImpl implements ParameterizedType, Type {
    public final Type[] typeArguments;
    public final Type ownerType;
    public final Class rawType;

    public ParameterizedTypeImpl(Class rawType, Type type, ArrayList args) {
        this.rawType = rawType;
        this.ownerType = type;
        // Copying the list into a new array means later changes to the caller's list are not seen
        // here.
        this.typeArguments = (Type[]) args.toArray(new Type[0]);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) obj;
            Type rawType = parameterizedType.getRawType();
            // Owner comparison goes through areEqual, so two null owners match.
            if (NullChecks.areEqual(this.rawType, rawType)) {
                Type ownerType = parameterizedType.getOwnerType();
                Type type = this.ownerType;
                if (NullChecks.areEqual(type, ownerType)) {
                    Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
                    if (Arrays.equals(this.typeArguments, actualTypeArguments)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final Type[] getActualTypeArguments() {
        return this.typeArguments;
    }

    @Override
    public final Type getOwnerType() {
        return this.ownerType;
    }

    @Override
    public final Type getRawType() {
        return this.rawType;
    }

    @Override
    public final String getTypeName() {
        StringBuilder sb = new StringBuilder();
        Type type = this.ownerType;
        Class cls = this.rawType;
        if (type != null) {
            // With an owner present, only the raw class's simple name follows the "$", not its
            // full name.
            sb.append(TypeNames.typeToString(type));
            sb.append("$");
            sb.append(cls.getSimpleName());
        } else {
            sb.append(TypeNames.typeToString(cls));
        }
        // This reads as "argument count is not zero", so a type with no arguments gets no angle
        // brackets at all.
        if (true ^ (this.typeArguments.length == 0)) {
            Type[] typeArr = this.typeArguments;
            // With two arguments A and B, this appends "<A, B>" after the name, each argument
            // rendered by the formatter instance.
            ArrayJoiner.joinTo(typeArr, sb, ", ", "<", ">", -1, "...", TypeNameFormatter.instance);
        }
        String string = sb.toString();
        NullChecks.checkNotNullExpression(string, "toString(...)");
        return string;
    }

    @Override
    public final int hashCode() {
        Type type = this.ownerType;
        // A null owner contributes 0 to the XOR.
        return this.rawType.hashCode() ^ (type != null ? type.hashCode() : 0) ^ Arrays.hashCode(this.typeArguments);
    }

    @Override
    public final String toString() {
        return getTypeName();
    }
}
