/*
 * Gives type constructors value equality and hashing based on their classifier, plus lazily
 * computed supertypes. Equality requires equal hashes and equal parameter counts. It then hands
 * the decision to isSameClassifier, but only when neither classifier is built-in or an error
 * class. The hash comes from the classifier's class id, or from identity for built-in and error
 * classifiers, and is cached in a field. Supertypes come from the storage built in the constructor
 * and are unwrapped from a CollectionWrapper on each getSupertypes call.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

public abstract class AbstractTypeConstructor implements TypeConstructor {
    public final LazyValue supertypesStorage;
    /**
     * Zero means not yet computed, so a hash that really is zero is computed again on every call.
     */
    public int cachedHashCode;

    public AbstractTypeConstructor(AnnotationList storageManager) {
        Preconditions.checkParameter(storageManager, "storageManager");
        supertypesStorage =
                new LazyValue(
                        (AnnotationListImpl) storageManager,
                        new SupertypeComputeAction(this, 1),
                        new ClassifierCheckAction(this, 4));
    }

    public abstract KotlinType2
    getBuiltIns();

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;

        if (!(object instanceof TypeConstructor)) return false;

        TypeConstructor that = (TypeConstructor) object;

        // Checked before parameters and classifiers so that unequal hashes reject early; this
        // side's hash is cached after its first computation.
        if (object.hashCode() != this.hashCode()) return false;

        if (that.getParameters().size() != this.getParameters().size()) return false;

        Annotated d1 = this.getClassifier();
        Annotated d2 = that.getClassifier();

        if ((d2 == null)) return false;

        boolean d1Builtin = BuiltInNames.isBuiltIn(d1) || DescriptorUtils.isErrorClass(d1);
        boolean d2Builtin = BuiltInNames.isBuiltIn(d2) || DescriptorUtils.isErrorClass(d2);

        if (!d1Builtin && !d2Builtin) {
            return isSameClassifier(d2);
        }

        // Reached when either side is built-in or an error class: such constructors equal only the
        // same instance, which the first check already handled.
        return false;
    }

    // Cached; built-in or error classifiers fall back to identity hashing.
    @Override
    public final int hashCode() {
        if (cachedHashCode != 0) return cachedHashCode;

        int d;
        Annotated d1 = getClassifier();

        if (BuiltInNames.isBuiltIn(d1) || DescriptorUtils.isErrorClass(d1)) {
            d = System.identityHashCode(this);
        } else {
            // Non-built-in constructors hash by classId.id, so constructors over the same class id
            // share a hash, as equals needs before it calls isSameClassifier.
            ClassId classId = DescriptorUtils.getClassId(d1);
            d = classId.id.hashCode();
        }

        cachedHashCode = d;

        return d;
    }

    public abstract boolean isSameClassifier(Annotated classifier);

    public abstract DeclarationRef getDeclarationDescriptor();

    public abstract Collection computeSupertypes();

    public List refineSupertypes(List supertypes) {
        return supertypes;
    }

    @Override
    public final List getSupertypes() {
        return ((CollectionWrapper) this.supertypesStorage.invoke()).supertypes;
    }
}
