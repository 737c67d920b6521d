/*
 * Presents one of three kinds of source as a member collection, and mode decides how source is
 * read. In mode 0 source is a plain list, and the queries delegate to that list or to
 * ColorResources helpers. In mode 1 it is a list of child collections whose answers are combined.
 * In mode 2 it is a single dotted name that matches only itself. Every query method switches on
 * mode and casts source to match, so source and mode must agree.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class AnnotationsImpl implements MemberCollection {
    public final int mode;
    public final Object source;

    /**
     * Mode comes from the caller, so passing 1 here treats the list as child collections, the same
     * as the array constructor.
     */
    public AnnotationsImpl(List source, int mode) {
        this.mode = mode;
        this.source = source;
    }

    public AnnotationsImpl(MemberCollection[] source) {
        this.mode = 1;
        List annotationsList = ArrayConversions.toList(source);
        this.source = annotationsList;
    }

    public AnnotationsImpl(DottedName source) {
        this.mode = 2;
        Preconditions.checkNotNull(source, "fqNameToMatch");
        this.source = source;
    }

    @Override
    public final boolean isEmpty() {
        switch (mode) {
            case 0:
                return ((List) source).isEmpty();
            case 1:
                Iterable members = (Iterable) source;
                // Empty only when every child is empty: an empty collection returns at once, and
                // the first non-empty child ends the scan with false.
                if (members instanceof Collection && ((Collection) members).isEmpty()) {
                    return true;
                }
                for (Object element : members) {
                    MemberCollection it = (MemberCollection) element;
                    if (!it.isEmpty()) {
                        return false;
                    }
                }
                return true;
            case 2:
                // Mode 2 never reports empty, even though iterator returns NoElements.INSTANCE for
                // it.
                return false;
            default:
                return false;
        }

    }

    @Override
    public final Iterator iterator() {
        switch (mode) {
            case 0:
                return ((List) source).iterator();
            case 1:
                Iterable collections = (Iterable) source;

                IterableSequence memberSequence = CollectionUtils.asSequence(collections);

                SequenceLambda transform = SequenceLambda.IDENTITY;
                TransformingIterable startTransform =
                        new TransformingIterable(memberSequence, transform, IteratorLambda.ITERATOR);

                return new FlatIterator(startTransform);
            case 2:
                return NoElements.INSTANCE;
            default:
                return NoElements.INSTANCE;
        }

    }

    @Override
    public final Provider2 getMember(DottedName fqName) {
        switch (mode) {
            case 0:
                return (Provider2) ColorResources.find(this, fqName);
            case 1:
                Preconditions.checkNotNull(fqName, "fqName");

                Iterable collections = (Iterable) source;


                IterableSequence memberSequence = CollectionUtils.asSequence(collections);
                NamePredicate filter = new NamePredicate(fqName, 0);

                FilteredSequence startFilter = SequenceOps.filter(memberSequence, filter);

                FilteringIterator findMemberWithMatchingFqName = new FilteringIterator(startFilter);
                // Returns the first child member that NamePredicate accepts for fqName, or null
                // when none matches; later matches are ignored.
                Provider2 singleFileBasedFacadeMember = (Provider2) (findMemberWithMatchingFqName.hasNext() ? findMemberWithMatchingFqName.next() : null);
                return singleFileBasedFacadeMember;
            default:
                Preconditions.checkNotNull(fqName, "fqName");
                // Mode 2 and any other mode return DefaultMember.INSTANCE only when fqName equals
                // the stored name, and null otherwise.
                return fqName.equals(source) ? DefaultMember.INSTANCE : null;
        }
    }

    @Override
    public final boolean contains(DottedName fqName) {
        switch (mode) {
            case 0:
                return ColorResources.has(this, fqName);
            case 1:
                Iterable collections = (Iterable) source;
                Preconditions.checkNotNull(fqName, "fqName");

                // True as soon as any child contains fqName; an empty list of children gives
                // false.
                for (Object element : (Iterable) CollectionUtils.asSequence(collections).iterable) {
                    MemberCollection it = (MemberCollection) element;
                    if (it.contains(fqName)) {
                        return true;
                    }
                }
                return false;
            case 2:
                // Unlike getMember, which compares the name directly, mode 2 defers to
                // ColorResources.has with this collection.
                return ColorResources.has(this, fqName);
            default:
                return ColorResources.has(this, fqName);
        }
    }

    @Override
    public String toString() {
        switch (mode) {
            case 0:
                return ((List) source).toString();
            default:
                return super.toString();
        }
    }

}
