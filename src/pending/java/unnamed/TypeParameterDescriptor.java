/*
 * Read-only view of a type parameter: its storage, flags, original, position, upper bounds and
 * kind.
 */
package unnamed;

import java.util.List;

public interface TypeParameterDescriptor extends Annotated {
    DescriptorStorage getStorage();

    boolean isMarked();

    boolean isCaptured();

    TypeParameterDescriptor getOriginal();

    int getIndex();

    List getUpperBounds();

    TypeKind getKind();
}
