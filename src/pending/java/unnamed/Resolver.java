/*
 * Lookup that produces a TypeParameterDescriptor from a ResolveContext.
 */
package unnamed;

public interface Resolver {
    public TypeParameterDescriptor resolve(ResolveContext context);
}
