/*
 * A type constructor wrapping one type projection, jk3, with no parameters and no declaration,
 * since a() returns null. b() gives its supertypes by passing a single type to s04.H. i() takes
 * the builtins from the projection's type, and d() returns the projection itself.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

public final class CapturedTypeConstructor implements v00 {
    public m92 supertypeSet;

    public final jk3 projection;

    public CapturedTypeConstructor(jk3 projection) {
        ri1.k(projection, "projection");
        this.projection = projection;
        projection.a();
        zn3 varianceKind = zn3.INVARIANT;
    }

    @Override
    public final Collection b() {
        as1 type;
        jk3 typeProjection = this.projection;
        zn3 variance = typeProjection.a();
        zn3 outVariance = zn3.OUT_VARIANCE;
        // An OUT_VARIANCE projection supplies its own type as the supertype; any other variance
        // falls back to the builtins' n() type.
        if (variance == outVariance) {
            type = typeProjection.b();
        } else {
            type = i().n();
        }
        ri1.g(type);
        return (Collection) s04.H(type);
    }

    @Override
    public final rr1 i() {
        rr1 builtIns = this.projection.b().d0().i();
        ri1.j(builtIns, "getBuiltIns(...)");
        return builtIns;
    }

    @Override
    public final List getParameters() {
        return fq0.a;
    }

    @Override
    public final p50 a() {
        return null;
    }

    @Override
    public final boolean c() {
        return false;
    }

    @Override
    public final String toString() {
        return "CapturedTypeConstructor(" + this.projection + ")";
    }

    @Override
    public final jk3 d() {
        return this.projection;
    }
}
