/*
 * Callable reference to Member.isSynthetic: it reports Member as its owner along with the method's
 * name and signature. invoke casts its argument to Member, rejects null through NullGuard and
 * boxes the result. INSTANCE is built with argument 1.
 */
package unnamed;

import java.lang.reflect.Member;

public final class IsSyntheticReference extends FunctionReferenceBase implements Callback5 {
    public static final IsSyntheticReference INSTANCE = new IsSyntheticReference(1);

    public IsSyntheticReference(int i) {
        super(i);
    }

    @Override
    public final OwnerContainer getOwner() {
        return ClassReferences.FACTORY.classOf(Member.class);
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
        Member member = (Member) obj;
        NullGuard.checkParameter(member, "p0");
        return Boolean.valueOf(member.isSynthetic());
    }
}
