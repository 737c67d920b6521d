/*
 * Static helpers that build ClassId values from a Name or a string, pairing a package FqName taken
 * from a uf0 field with a short class name. The array and unsigned builders derive the short name
 * from another ClassId's short name, while the Java, Kotlin and mutable builders use the given
 * string as is. invertMap fills a value-to-key LinkedHashMap from the given map's entries.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ClassIdUtilsKt {

    static {
        new FqName("java.lang").child(Name.identifier("annotation"));
    }

    /**
     * The package comes from uf0.h, and the short name is aname's text followed by uf0.h's own
     * short name. For example, with aname "X" and a short name "Y", the result is named "XY".
     */
    public static final ClassId arrayClassId(Name aname) {
        FqName fqName = uf0.a;
        ClassId arrayId = uf0.h;
        fqName = arrayId.getPackageFqName();
        StringBuilder nameBuilder = new StringBuilder();
        nameBuilder.append(aname.asString());
        Name identifier = arrayId.getShortClassName();
        nameBuilder.append(identifier.asString());
        identifier = Name.identifier(nameBuilder.toString());
        ClassId ann = new ClassId(fqName, identifier);
        return ann;
    }

    /**
     * Places the given name in the package held in uf0.b.
     */
    public static final ClassId javaClassId(String aname) {
        FqName fqName = uf0.a;
        FqName fqName3 = uf0.b;
        Name identifier = Name.identifier(aname);
        ClassId ann = new ClassId(fqName3, identifier);
        return ann;
    }

    /**
     * Places the given name in the package held in uf0.a.
     */
    public static final ClassId kotlinClassId(String aname) {
        FqName fqName = uf0.a;
        fqName = uf0.a;
        Name identifier = Name.identifier(aname);
        ClassId a = new ClassId(fqName, identifier);
        return a;
    }

    /**
     * Places the given name in the package held in uf0.c.
     */
    public static final ClassId mutableKotlinClassId(String aname) {
        FqName fqName = uf0.a;
        fqName = uf0.c;
        Name identifier = Name.identifier(aname);
        ClassId ann = new ClassId(fqName, identifier);
        return ann;
    }

    // Builds the value-to-key inverse of the map; the result is not kept.
    public static final void invertMap(LinkedHashMap map) {
        Iterable entries = map.entrySet();
        int capacity = dT.c0(Jk.l0(entries));
        // The initial capacity is never below 16, even for a small or empty map.
        int initialCapacity = capacity < 16 ? 16 : capacity;
        Map inverted = new LinkedHashMap(initialCapacity);

        for (Map.Entry entry : (Iterable<Map.Entry>) entries) {
            Object key = entry.getKey();
            // If two keys share a value, the later entry in iteration order overwrites the earlier
            // one.
            inverted.put(entry.getValue(), key);
        }
    }

    public static final ClassId unsignedClassId(ClassId classId) {
        FqName fqName = uf0.a;

        // Prefixes "U" to the source short name, so a short name "Int" becomes "UInt", placed in
        // uf0.a's package.
        Name identifier = Name.identifier("U".concat(classId.getShortClassName().asString()));
        final ClassId ann = new ClassId(fqName, identifier);
        return ann;
    }
}
