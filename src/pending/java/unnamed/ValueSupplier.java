/*
 * Computes a value on invoke(), chosen by kind. Kind 0 calls nz2.g with a label naming a type
 * parameter and that parameter's upper bounds. Kind 1 collects into a HashSet the results of
 * scope.a and scope.e for every name from scope.e.i, so duplicates collapse. Any other kind
 * returns source cast to List.
 */
package unnamed;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ValueSupplier implements v51 {
    public final int kind;
    public final Object source;

    public ValueSupplier(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        int i = kind;
        switch (i) {

            case 0:
                x1 owner = (x1) source;
                return nz2.g("Scope for type parameter " + ((s72) owner.b).b(), ((z1) owner.c).getUpperBounds());

            case 1:
                tr0 scope = (tr0) source;
                Collection hashSet = new HashSet();
                for (s72 name : (Set<s72>) scope.e.i.invoke()) {
                    x92 location = x92.FOR_NON_TRACKED_SCOPE;
                    hashSet.addAll(scope.a(name, location));
                    hashSet.addAll(scope.e(name, location));
                }
                return hashSet;
        }
        return (List) source;
    }
}
