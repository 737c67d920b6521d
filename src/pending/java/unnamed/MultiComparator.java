/*
 * Packs many unrelated orderings into one Comparator, selected by the kind fixed at construction.
 * compare casts both arguments to the type its kind expects, so a kind may only sort matching
 * elements; anything else throws ClassCastException. Five named constants cover kinds 0 to 4, and
 * the public constructor reaches the rest. Kinds above 28, and negative kinds, fall to the default
 * branch.
 */
package unnamed;

import android.view.View;

import com.google.android.gms.common.api.Scope;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Comparator;
import java.util.WeakHashMap;

public final class MultiComparator implements Comparator {
    public static final MultiComparator BY_NAME_PREFIX = new MultiComparator(0);
    public static final MultiComparator BY_NAME_DESC = new MultiComparator(1);
    public static final MultiComparator BY_RANK = new MultiComparator(2);
    public static final MultiComparator BY_ORDER = new MultiComparator(3);
    public static final MultiComparator BY_SCOPE = new MultiComparator(4);
    public final int kind;

    public MultiComparator(int kind) {
        this.kind = kind;
    }

    /**
     * Gives each declaration a category number. Error declarations get 8 and packages 7.
     * Serialized descriptors get 6 without a receiver parameter and 5 with one, and callables get
     * 4 or 3 the same way. Classes get 2, modules 1 and anything else 0. The checks run in this
     * order, so a declaration matching several types takes the first.
     */
    public static int rank(Declaration q) {
        if (DeclarationChecks.isErrorDeclaration(q)) {
            return 8;
        }
        if (q instanceof PackageDeclaration) {
            return 7;
        }
        if (q instanceof SerializedDescriptor) {
            SerializedDescriptor fd = (SerializedDescriptor) q;
            return fd.getReceiverParameter() == null ? 6 : 5;
        }
        if (q instanceof CallableDeclaration) {
            CallableDeclaration cd = (CallableDeclaration) q;
            return cd.getReceiverParameter() == null ? 4 : 3;
        }
        if (q instanceof ClassDeclaration) {
            return 2;
        }
        return q instanceof ModuleDeclaration ? 1 : 0;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (this.kind) {
            case 0: {
                File f1 = (File) a;
                File f2 = (File) b;
                Charset cs = FileNames.CHARSET;
                String n1 = f1.getName();
                int len = FileNames.PREFIX_LENGTH;
                // Compares only the first PREFIX_LENGTH characters of each name. A name shorter
                // than that makes substring throw StringIndexOutOfBoundsException.
                return n1.substring(0, len).compareTo(f2.getName().substring(0, len));
            }
            case 1: {
                File f1 = (File) a;
                File f2 = (File) b;
                Charset cs2 = FileNames.CHARSET;
                // The arguments are reversed, so names sort descending: b.txt comes before a.txt.
                return f2.getName().compareTo(f1.getName());
            }
            case 2: {
                Declaration dq1 = (Declaration) a;
                Declaration dq2 = (Declaration) b;
                // Subtracting a's rank from b's puts higher ranks first, so an error declaration
                // (8) precedes a class (2).
                int ra = rank(dq2) - rank(dq1);
                if (ra != 0) {
                    return ra;
                }
                // Equal ranks with an error on one side mean both are errors, since only errors
                // rank 8. Such pairs count as equal, and other ties fall back to name value.
                boolean hs1 = DeclarationChecks.isErrorDeclaration(dq1) && DeclarationChecks.isErrorDeclaration(dq2);
                if (hs1) {
                    return 0;
                }
                Identifier n1 = dq1.getName();
                Identifier n2 = dq2.getName();
                return n1.value.compareTo(n2.value);
            }
            case 3: {
                Shape b1 = (Shape) a;
                Shape b2 = (Shape) b;
                // Each Shape must also be a CustomAttribute, and the pair is ordered by key.
                return ((CustomAttribute) b1).key.compareTo(((CustomAttribute) b2).key);
            }
            case 4: {
                Scope s1 = (Scope) a;
                Scope s2 = (Scope) b;
                // Orders Scope objects by their b field, ascending.
                return s1.b.compareTo(s2.b);
            }
            case 5: {
                CachedPage c1 = (CachedPage) a;
                CachedPage c2 = (CachedPage) b;
                // Kinds 5 to 8 all order CachedPage by height through compareNullable, so they
                // give the same order.
                return ComparisonUtil.compareNullable(c1.height, c2.height);
            }
            case 6: {
                CachedPage c1 = (CachedPage) a;
                CachedPage c2 = (CachedPage) b;
                return ComparisonUtil.compareNullable(c1.height, c2.height);
            }
            case 7: {
                CachedPage c1 = (CachedPage) a;
                CachedPage c2 = (CachedPage) b;
                return ComparisonUtil.compareNullable(c1.height, c2.height);
            }
            case 8: {
                CachedPage c1 = (CachedPage) a;
                CachedPage c2 = (CachedPage) b;
                return ComparisonUtil.compareNullable(c1.height, c2.height);
            }
            case 9: {
                BinEntry a1 = (BinEntry) a;
                BinEntry b1 = (BinEntry) b;
                // Kind 9 orders BinEntry, and kinds 10 and 11 order ByteBufferView, by sortKey
                // through the same helper.
                return ComparisonUtil.compareNullable(a1.sortKey, b1.sortKey);
            }
            case 10: {
                ByteBufferView a1 = (ByteBufferView) a;
                ByteBufferView b1 = (ByteBufferView) b;
                return ComparisonUtil.compareNullable(a1.sortKey, b1.sortKey);
            }
            case 11: {
                ByteBufferView a1 = (ByteBufferView) a;
                ByteBufferView b1 = (ByteBufferView) b;
                return ComparisonUtil.compareNullable(a1.sortKey, b1.sortKey);
            }
            case 12: {
                IntPair p1 = (IntPair) a;
                IntPair p2 = (IntPair) b;
                return ComparisonUtil.compareNullable(p1.first, p2.first);
            }
            case 13: {
                SortKey k1 = (SortKey) a;
                SortKey k2 = (SortKey) b;
                // Lower order comes first, and name breaks ties. For example, orders 2 and 5 give
                // -3.
                if (k1.order == k2.order) {
                    return k1.name.compareTo(k2.name);
                }
                return k1.order - k2.order;
            }
            case 14: {
                int[] ra = (int[]) a;
                int[] rb = (int[]) b;
                // Only element 0 is compared, and an empty array throws
                // ArrayIndexOutOfBoundsException.
                return ra[0] - rb[0];
            }
            case 15: {
                String s1 = (String) a;
                String s2 = (String) b;
                // Two values that ComparisonUtil.isEqual accepts give 0 first. After that, null
                // sorts before any string.
                if (ComparisonUtil.isEqual(s1, s2)) return 0;
                if (s1 == null) return -1;
                if (s2 == null) return 1;
                return s1.compareTo(s2);
            }
            case 16: {
                ClassDeclaration c1 = (ClassDeclaration) a;
                ClassDeclaration c2 = (ClassDeclaration) b;
                // Kinds 16 and 27 both order classes by the string of their resolved qualified
                // name.
                return ComparisonUtil.compareNullable(QualifiedNames.resolve(c1).asString(), QualifiedNames.resolve(c2).asString());
            }
            case 17: {
                File f1 = (File) a;
                File f2 = (File) b;
                // Older modification times sort first, and Long.compare avoids subtracting long
                // timestamps. File.lastModified reports 0 for a missing file, which therefore
                // sorts first.
                return Long.compare(f1.lastModified(), f2.lastModified());
            }
            case 18: {
                View view1 = (View) a;
                View view2 = (View) b;
                WeakHashMap viewMap = ViewCompatHelper.viewMap;
                float z1 = ViewElevation.getZ(view1);
                float z2 = ViewElevation.getZ(view2);
                // Higher Z sorts first: a view at 8 precedes one at 2. Equal values, and any
                // comparison involving NaN, give 0.
                if (z1 > z2) return -1;
                if (z1 < z2) return 1;
                return 0;
            }
            case 19: {
                File f1 = (File) a;
                File f2 = (File) b;
                // Kind 19 sorts names descending and kind 20 ascending.
                return f2.getName().compareTo(f1.getName());
            }
            case 20: {
                File f1 = (File) a;
                File f2 = (File) b;
                return f1.getName().compareTo(f2.getName());
            }
            case 21: {
                FolderShelfItem i1 = (FolderShelfItem) a;
                FolderShelfItem i2 = (FolderShelfItem) b;
                // Null items sort after non-null ones. Non-null items pass i2 before i1 to
                // compareInts, reversing that helper's own order.
                if (i1 == null) {
                    if (i2 == null) return 0;
                    return 1;
                }
                if (i2 == null) return -1;
                return RuntimeChecks.compareInts(i2.sortIndex, i1.sortIndex);
            }
            case 22: {
                ItemRow r1 = (ItemRow) a;
                ItemRow r2 = (ItemRow) b;
                // Rows with a recycler come first, then pinned rows. Next, a larger first comes
                // first (5 before 3), and finally a smaller second comes first.
                if ((r1.recycler == null) != (r2.recycler == null)) {
                    return r1.recycler == null ? 1 : -1;
                }
                if (r1.pinned != r2.pinned) {
                    return r1.pinned ? -1 : 1;
                }
                int a2 = r2.first - r1.first;
                if (a2 != 0) return a2;
                int b2 = r1.second - r2.second;
                return b2 == 0 ? 0 : b2;
            }
            case 23: {
                Method m1 = (Method) a;
                Method m2 = (Method) b;
                // Kinds 23 and 24 order by name, through compareNullable.
                return ComparisonUtil.compareNullable(m1.getName(), m2.getName());
            }
            case 24: {
                MemberHolder h1 = (MemberHolder) a;
                MemberHolder h2 = (MemberHolder) b;
                return ComparisonUtil.compareNullable(h1.getName(), h2.getName());
            }
            case 25: {
                VisibilityLevel v1 = (VisibilityLevel) a;
                VisibilityLevel v2 = (VisibilityLevel) b;
                Integer r = VisibilityLevels.compare(v1, v2);
                // A null result from VisibilityLevels.compare is treated as equal.
                if (r != null) return r;
                return 0;
            }
            case 26: {
                TypeChecks.checkValue(a);
                TypeChecks.checkValue(b);
                throw null;
            }
            case 27: {
                ClassDeclaration c1 = (ClassDeclaration) a;
                ClassDeclaration c2 = (ClassDeclaration) b;
                return ComparisonUtil.compareNullable(QualifiedNames.resolve(c1).asString(), QualifiedNames.resolve(c2).asString());
            }
            case 28: {
                Comparable c1 = (Comparable) a;
                Comparable c2 = (Comparable) b;
                // Uses the elements' natural ordering.
                return c1.compareTo(c2);
            }
            default: {
                ListenerDispatcher d1 = (ListenerDispatcher) a;
                ListenerDispatcher d2 = (ListenerDispatcher) b;
                // Orders listener dispatchers by ascending id.
                return d1.id - d2.id;
            }
        }
    }
}
