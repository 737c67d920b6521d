/*
 * Holds the elements of an array-valued annotation argument and converts each element into the
 * matching argument wrapper.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

public final class ArrayAnnotationValue extends AnnotationArgument implements ClassDescriptorMarker {

    public final Object[] values;

    public ArrayAnnotationValue(DeclarationScope descriptor, Object[] value) {
        super(descriptor);
        this.values = value;
    }

    public ArrayList toAnnotationValues() {
        ArrayList createAnnotationValueList = new ArrayList(this.values.length);
        for (Object obj : this.values) {
            // Elements must be non-null, since getClass is called on each one next.
            Preconditions.checkNotNull(obj);
            Class type = obj.getClass();
            List knownClasses = ClassLists.KNOWN_CLASSES;
            // The tests run in the order enum, annotation, object array, class, and anything else
            // becomes a literal. A nested Object[] becomes a new ArrayAnnotationValue whose
            // elements are not converted yet, while strings and primitive arrays such as int[]
            // become literals. Every new argument gets a null descriptor.
            createAnnotationValueList.add(Enum.class.isAssignableFrom(type) ? new EnumAnnotationArgument(null, (Enum) obj)
                    : obj instanceof Annotation ? new NestedAnnotationArgument(null, (Annotation) obj)
                    : obj instanceof Object[] ? new ArrayAnnotationValue(null, (Object[]) obj)
                    : obj instanceof Class ? new ClassAnnotationArgument(null, (Class) obj)
                    : new LiteralAnnotationArgument(null, obj));
        }
        return createAnnotationValueList;
    }
}
