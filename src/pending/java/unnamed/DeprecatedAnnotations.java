/*
 * Builds a descriptor for a deprecation annotation from a message and a replacement expression,
 * using argument keys created once in the static initializer. The replacement is wrapped in its
 * own nested descriptor, which becomes one argument of the outer one.
 */
package unnamed;

import java.util.Map;

public abstract class DeprecatedAnnotations {
    public static final Identifier messageKey;
    public static final Identifier replaceWithKey;
    public static final Identifier levelKey;
    public static final Identifier expressionKey;
    public static final Identifier importsKey;

    static {
        messageKey = Identifier.of("message");
        replaceWithKey = Identifier.of("replaceWith");
        levelKey = Identifier.of("level");
        expressionKey = Identifier.of("expression");
        importsKey = Identifier.of("imports");
    }

    public static DeprecatedDescriptor createDeprecated(iO builtIns, String message, String replaceWith, int mask) {
        // Mask bit 2 discards the supplied replaceWith, so mask 3 or 2 replaces it with an empty
        // string, while mask 0 or 1 keeps it.
        if ((mask & 2) != 0) {
            replaceWith = "";
        }
        // The checks run after the mask substitution, so a null replaceWith is accepted with mask
        // 2 but rejected with mask 0.
        Util.checkNotNullParameter(builtIns, "<this>");
        Util.checkNotNullParameter(message, "message");
        Util.checkNotNullParameter(replaceWith, "replaceWith");
        Map replaceWithArguments = MapUtils.mapOf(new DataState(expressionKey, new mg0(replaceWith)), new DataState(importsKey, new S9(ku.a, new EnumValue2(builtIns, 5))));
        DeprecatedDescriptor builtInAnnotation = new DeprecatedDescriptor(builtIns, TargetNames.replaceWithName, replaceWithArguments);
        // The level argument is fixed to the WARNING entry, and the inner descriptor built above
        // is passed as the replaceWith value.
        Map deprecatedArguments = MapUtils.mapOf(new DataState(messageKey, new mg0(message)), new DataState(replaceWithKey, new TypeConstantValue((Object) builtInAnnotation)), new DataState(levelKey, new Vu(LayoutHost.of(TargetNames.levelName), Identifier.of("WARNING"))));
        return new DeprecatedDescriptor(builtIns, TargetNames.deprecatedName, deprecatedArguments);
    }
}
