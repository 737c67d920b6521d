/*
 * Callback that takes a KotlinTypeRefiner, null-checks it and runs the stored TypeConstructor,
 * always returning null. Of the constructor arguments, only the TypeConstructor is kept, and the
 * constructor used sets kind to 0 or 1.
 */
package unnamed;

import java.util.List;

public final class RefinerAction extends FunctionBase implements Callback5 {
    public final int kind;
    public final TypeConstructor action;

    public RefinerAction(TypeAttributes t, TypeConstructor th, List args, boolean flag) {
        super(1);
        this.kind = 0;
        this.action = th;
    }

    public RefinerAction(MemberScope m, TypeAttributes t, TypeConstructor th, List args, boolean flag) {
        super(1);
        this.kind = 1;
        this.action = th;
    }

    @Override // unnamed.Callback5
    public final Object invoke(Object obj) {
        // The two branches differ only in the parameter name reported when the refiner is null:
        // refiner for kind 0 and kotlinTypeRefiner otherwise.
        int i = this.kind;
        TypeConstructor th = this.action;
        switch (i) {
            case 0:
                KotlinTypeRefiner kotlinTypeRefiner = (KotlinTypeRefiner) obj;
                Preconditions.checkNotNullParameter(kotlinTypeRefiner, "refiner");
                th.run();
                return null;
            default:
                KotlinTypeRefiner kotlinTypeRefiner2 = (KotlinTypeRefiner) obj;
                Preconditions.checkNotNullParameter(kotlinTypeRefiner2, "kotlinTypeRefiner");
                th.run();
                return null;
        }
    }
}
