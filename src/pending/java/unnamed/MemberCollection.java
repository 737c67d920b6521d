/*
 * Iterable group of member descriptors with lookup by qualified name, plus emptiness and
 * membership checks.
 */
package unnamed;

public interface MemberCollection extends Iterable, MappedMarker {
   MemberDescriptor getMember(QualifiedName simpleName);

   boolean isEmpty();

   boolean contains(QualifiedName name);
}
