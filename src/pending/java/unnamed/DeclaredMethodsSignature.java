/*
 * Builds a constructor-style signature string from a class's declared methods, which are sorted
 * once in the constructor and rendered in that order by getSignature.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.List;

public final class DeclaredMethodsSignature extends Functions {
    public final List declaredMethods;


    public DeclaredMethodsSignature(Class jClass) {
        Intrinsics.checkNotNullParameter(jClass, "jClass");

        Method[] methods = jClass.getDeclaredMethods();
        Intrinsics.checkNotNullExpressionValue(methods, "getDeclaredMethods(...)");
        this.declaredMethods = ArrayExtensions.sortedBy(methods, new SelectorFunction(25));
    }

    @Override
    public final String getSignature() {
        String string;
        Iterable methods = (Iterable) this.declaredMethods;

        String separator = "";
        string = "<init>(";

        // The rendered methods are joined with no separator between "<init>(" and ")V", so
        // renderings A and B give "<init>(AB)V".
        string = FirstOfList.joinToString(methods, separator, string, ")V", MethodRenderers.RENDERER, 24);
        return string;
    }
}
