/*
 * Builds, once at class load, an ordered set of AnnotationOwner values from six FqName constants
 * of AnnotationNameTable, and keeps an owner for a seventh name apart in extraOwner.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashSet;

public abstract class TypeRegistry {
    public static final LinkedHashSet listedOwners;

    public static final AnnotationOwner extraOwner;

    static {
        FqName firstName = AnnotationNameTable.first;
        FqName secondName = AnnotationNameTable.second;
        FqName thirdName = AnnotationNameTable.third;
        FqName fourthName = AnnotationNameTable.fourth;
        FqName fifthName = AnnotationNameTable.fifth;
        Iterable names = (Iterable) ListUtils.toList(new FqName[]{firstName, secondName, thirdName, fourthName, fifthName, AnnotationNameTable.sixth});
        // A LinkedHashSet keeps the six names' order and holds equal owners only once.
        LinkedHashSet owners = new LinkedHashSet();
        Iterator it = names.iterator();
        while (it.hasNext()) {
            owners.add(AnnotationOwner.of((FqName) it.next()));
        }
        listedOwners = owners;
        extraOwner = AnnotationOwner.of(AnnotationNameTable.seventh);
    }
}
