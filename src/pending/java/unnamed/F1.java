/*
 * Weak reference to a Mu that also stores its key and the referent's a flag, both readable after
 * the referent is collected.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class F1 extends WeakReference {
    public final QN a;

    public B80 c;

    public final boolean b;

    public F1(QN key, Mu referent, ReferenceQueue queue) {
        super(referent, queue);
        Vk.i(key, "Argument must not be null");
        this.a = key;
        this.b = referent.a;
    }
}
