/*
 * Implements a callable member whose container and bound state are read from its owning function
 * descriptor, leaving subclasses to supply only the owner and the initializer.
 */
package unnamed;

public abstract class AbstractDeclaration extends CallableBase implements CallableMember, FunctionMember {

    public abstract BaseFunctionDescriptor getOwner();

    public abstract ContentMarker getInitializer();

    // the initializer is evaluated, but the result is always false
    @Override
    public final boolean isExternal() {
        getInitializer();
        return false;
    }

    /**
     * Reads the owner's container field directly, so getOwner must not return null here.
     */
    @Override
    public final DeclarationContainer getContainer() {
        return getOwner().container;
    }

    @Override
    public final boolean isBound() {
        return getOwner().isBound();
    }

    /**
     * No default call handler is offered, so callers always receive null.
     */
    @Override
    public final CallHandler getDefaultHandler() {
        return null;
    }

}
