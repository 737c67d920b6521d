/*
 * zD subclass whose h() always returns ku.a, passing both constructor arguments straight to zD.
 */
package unnamed;

import java.util.List;

public final class EmptyStateSource extends zD {

    public EmptyStateSource(final AnnotationList type, final Fj descriptor) {
        super(type, descriptor);
    }

    @Override
    public final List h() {
        return ku.a;
    }
}
