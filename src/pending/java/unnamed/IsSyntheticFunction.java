/*
 * Function object for Member.isSynthetic: invoke casts its single argument to Member, rejects null
 * through checkNotNullParameter and returns the boxed result, while the owner, name and JVM
 * signature describe that method.
 */
package unnamed;

import java.lang.reflect.Member;

public final class IsSyntheticFunction extends ReferenceFunction implements NameFilter {
    /**
     * Shared instance built with arity 1.
     */
    public static final IsSyntheticFunction INSTANCE = new IsSyntheticFunction(1);

    @Override
    public final DeclarationContainer getOwner() {
        return ReflectionSupport.factory.classOf(Member.class);
    }

    @Override
    public final String getSignature() {
        return "isSynthetic()Z";
    }

    @Override
    public final String getName() {
        return "isSynthetic";
    }

    @Override
    public final Object invoke(Object obj) {
        NullChecks.checkNotNullParameter(((Member)obj), "p0");
        return Boolean.valueOf(((Member)obj).isSynthetic());
    }

    public IsSyntheticFunction(int arity) {
        super(arity);
    }
}
