/*
 * Holds one boolean flag with default true, built through a TaggedHolder when the class loads.
 */
package unnamed;

public final class CollectionFlags implements FlagProvider3 {
    public static final Flag globalCollectionFlag = new TaggedHolder(FlagContext.defaultContext(), 19).booleanFlag("measurement.collection.firebase_global_collection_flag_enabled", true);
}
