/*
 * Base for callable references that carry an arity, flags, a receiver, an owner, a name and a
 * signature. A reflected form is built on demand through ProviderHolder.provider and cached in
 * reflected, then reused by equals and toString. Two references of this type are compared field by
 * field; comparison with any other ReflectedFunction goes through the reflected form.
 */
package unnamed;

public abstract class FunctionReferenceBase extends AbstractCallableReference implements ArityFunction, ReflectedFunction {
    public final int arity;
    public final int flags;

    public FunctionReferenceBase(int n) {
        // Without a receiver argument, EmptyReceiver.INSTANCE is used, and owner, name, signature
        // and flags are left unset.
        this(n, EmptyReceiver.INSTANCE, null, null, null, 0);
    }

    public FunctionReferenceBase(int n, Object receiver) {
        this(n, receiver, null, null, null, 0);
    }

    public FunctionReferenceBase(int n, Object receiver, Class owner, String name, String signature, int flags) {
        // Only bit 0 of flags reaches the superclass, as a boolean: flags 3 gives true, flags 2
        // gives false.
        super(receiver, owner, name, signature, (flags & 1) == 1);
        this.arity = n;
        this.flags = flags;
    }

    @Override
    public final ReflectedCallable getReflected() {
        return ProviderHolder.provider.createFunction(this);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof FunctionReferenceBase) {
            FunctionReferenceBase other = (FunctionReferenceBase) obj;
            // Equality needs matching name, signature, flags, arity, receiver and owner. Receiver
            // and owner are compared through Checks.areEqual, while name and signature must be
            // non-null because equals is called on them.
            return this.getName().equals(other.getName()) && this.getSignature().equals(other.getSignature()) && this.flags == other.flags && this.arity == other.arity && Checks.areEqual(this.receiver, other.receiver) && Checks.areEqual(this.getOwner(), other.getOwner());
        } else if (obj instanceof ReflectedFunction) {
            ReflectedCallable r = this.reflected;
            if (r == null) {
                // The reflected form is computed on first need and cached; toString fills the same
                // cache.
                r = this.getReflected();
                this.reflected = r;
            }
            return obj.equals(r);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Only owner, name and signature feed the hash, each a subset of what equals checks, so
        // equal references hash alike. A null owner contributes 0.
        return ((this.getOwner() != null ? this.getOwner().hashCode() * 31 : 0) + this.getName().hashCode()) * 31 + this.getSignature().hashCode();
    }

    @Override
    public final String toString() {
        ReflectedCallable reflection = reflected;
        if (reflection == null) {
            reflection = getReflected();
            reflected = reflection;
        }
        // When the provider returns this object itself, no separate reflected form exists, and a
        // fixed text is built instead: name "<init>" renders as a constructor, and any other name
        // as "function name".
        if (reflection != this) {
            return reflection.toString();
        } else {
            return "<init>".equals(getName())
                ? "constructor (Kotlin reflection is not available)"
                : "function " + getName() + " (Kotlin reflection is not available)";
        }
    }
}
