package unnamed;

import java.util.Collection;

/**
 * Source of collections looked up by a class descriptor.
 */
public interface CollectionSource {
    /**
     * Every lookup is keyed by a ClassDescriptor; getEntriesFor also takes an Identifier.
     */
    Collection getAll(ClassDescriptor clazz);

    Collection getFiltered(ClassDescriptor clazz);

    Collection getEntriesFor(Identifier ids, ClassDescriptor clazz);

    Collection getEntries(ClassDescriptor clazz);
}
