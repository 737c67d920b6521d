/*
 * Key for a class member, made of the owner's internal class name, the member name, the parameter
 * string and the return type string. The constructor precomputes jvmDescriptor as owner, a dot,
 * the name, the parameters in parentheses and the return type. equals and hashCode use the four
 * parts, not the descriptor.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class MemberSignature {
    public final String owner;
    public final Identifier name;
    public final String parameters;
    public final String returnType;
    public final String jvmDescriptor;

    public MemberSignature(String classInternalName, Identifier name, String parameters, String returnType) {
        Intrinsics.checkNotNullParameter(classInternalName, "classInternalName");
        this.owner = classInternalName;
        this.name = name;
        this.parameters = parameters;
        this.returnType = returnType;
        // Example: owner "a/B", parameters "I" and return "V" give "a/B.<name>(I)V", where <name>
        // is the name's string form.
        String sig = name + "(" + parameters + ")" + returnType;
        Intrinsics.checkNotNullParameter(sig, "jvmDescriptor");
        this.jvmDescriptor = classInternalName + "." + sig;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MemberSignature)) return false;
        MemberSignature that = (MemberSignature) other;
        return Intrinsics.areEqual(this.owner, that.owner) &&
               Intrinsics.areEqual(this.name, that.name) &&
               Intrinsics.areEqual(this.parameters, that.parameters) &&
               Intrinsics.areEqual(this.returnType, that.returnType);
    }

    @Override
    public final int hashCode() {
        // Uses the standard 31-multiplier fold over the same four fields that equals compares; all
        // four must be non-null here, while equals tolerates nulls through areEqual.
        return ((this.owner.hashCode() * 31 + this.name.hashCode()) * 31 + this.parameters.hashCode()) * 31 + this.returnType.hashCode();
    }

    @Override
    public final String toString() {
        return "NameAndSignature(classInternalName=" + this.owner + ", name=" + this.name +
               ", parameters=" + this.parameters + ", returnType=" + this.returnType + ")";
    }
}
