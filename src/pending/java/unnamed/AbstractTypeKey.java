/*
 * Base for keys identified by a reflective Java type returned by getJavaType. Equality, hashing
 * and text all derive from that type. findElement scans the owned elements one by one, turns each
 * element's value into a class and then a qualified name, and returns the first element whose name
 * equals the one asked for.
 */
package unnamed;

import java.lang.reflect.Type;
import java.util.Iterator;

public abstract class AbstractTypeKey implements ElementOwner
{
    @Override
    public OwnedElement findElement(final QualifiedName fqName) {
        // The name is checked before the loop, so a missing name fails even when there are no
        // elements.
        Preconditions.checkParam(fqName, "fqName");
        final Iterator iterator = ((Iterable)this.getElements()).iterator();
        while (iterator.hasNext()) {
            final Object element = iterator.next();
            if (Preconditions.isEqual(ClassIds.of(TypeMapping.javaClassOf(TypeMapping.classOf(((OwnedElement)element).value))).asQualifiedName(), fqName)) {
                return (OwnedElement)element;
            }
        }
        // Reached when no element matches, including when there are no elements at all.
        return null;
    }
    
    @Override
    public final boolean equals(final Object o) {
        // Any two subclasses whose Java types are equal compare equal, and hashCode agrees because
        // it hashes the same type.
        return o instanceof AbstractTypeKey && Preconditions.isEqual(this.getJavaType(), ((AbstractTypeKey)o).getJavaType());
    }
    
    @Override
    public final int hashCode() {
        return this.getJavaType().hashCode();
    }
    
    @Override
    public final String toString() {
        return this.getClass().getName() + ": " + this.getJavaType();
    }
    
    public abstract Type getJavaType();
}
