/*
 * Error placeholder type constructor whose message is built once at construction from a diagnostic
 * pattern and its parameters. It is never nullable, has empty argument and parameter lists,
 * returns the shared built-in constructor, and takes its member scope from the lazy built-ins
 * holder. toString returns the stored message.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class ErrorTypeImpl implements TypeConstructor {
    public final DiagnosticKind errorKind;
    public final String[] formatParams;
    public final String message;

    public ErrorTypeImpl(DiagnosticKind kind, String... formatParams) {
        Preconditions.checkNotNullParameter(kind, "kind");
        Preconditions.checkNotNullParameter(formatParams, "formatParams");
        this.errorKind = kind;
        this.formatParams = formatParams;
        Object[] copyOf = Arrays.copyOf(formatParams, formatParams.length);
        Object[] copyOf2 = Arrays.copyOf(copyOf, copyOf.length);
        // Fills kind.pattern with the parameters, so the pattern "Unresolved %s" with the
        // parameter "Foo" yields "Unresolved Foo"; a specifier with no matching argument makes
        // String.format throw, and surplus arguments are ignored.
        String format = String.format(kind.pattern, copyOf2);
        // Wraps the formatted text, turning the example into "[Error type: Unresolved Foo]".
        this.message = String.format("[Error type: %s]", Arrays.copyOf(new Object[]{format}, 1));
    }

    @Override
    public final boolean isMarkedNullable() {
        return false;
    }

    @Override
    public final Annotated getConstructor() {
        return BuiltInNames.CONSTRUCTOR;
    }

    @Override
    public final Collection getArguments() {
        return EmptyList.INSTANCE;
    }

    @Override
    public final List getParameters() {
        return EmptyList.INSTANCE;
    }

    @Override
    public final KotlinBuiltIns getMemberScope() {
        return (BuiltInsHolder) BuiltInsHolder.LAZY_INSTANCE.getValue();
    }

    @Override
    public final String toString() {
        return this.message;
    }
}
