/*
 * Merges a list field of one message into the same field of another, reaching both through a raw
 * field offset.
 */
package unnamed;

import java.util.List;

public final class ListFieldCopier extends FieldCopier {
    @Override
    public final void mergeField(long offset, Object target, Object source) {
        Wrapper wrapper = (Wrapper) FieldAccess.getObject(target, offset);
        List other = (Wrapper) FieldAccess.getObject(source, offset);
        int size = wrapper.size();
        int size2 = other.size();
        // Copying is needed only when both lists are non-empty. An immutable target is first
        // copied with room for both, so sizes 3 and 2 give capacity 5.
        if (size > 0 && size2 > 0) {
            if (!((ProtoList) wrapper).mutable) {
                wrapper = wrapper.mutableCopyWithCapacity(size2 + size);
            }
            wrapper.addAll(other);
        }
        // When the target is empty, the source list object itself is stored, so both messages hold
        // the same list.
        FieldAccess.putObject(offset, target, size > 0 ? wrapper : other);
    }

    @Override
    public final void makeImmutable(Object target, long offset) {
        ((ProtoList) ((Wrapper) FieldAccess.getObject(target, offset))).mutable = false;
    }
}
