/*
 * Immutable holder that groups three dependencies, an es1, an fk1 and a TypeParameter, so they
 * travel as one value.
 */
package unnamed;

public final class ServiceBundle {
    public final es1 firstDependency;
    public final fk1 secondDependency;
    public final TypeParameter thirdDependency;

    public ServiceBundle(es1 firstDependency, fk1 secondDependency, TypeParameter thirdDependency) {
        this.firstDependency = firstDependency;
        this.secondDependency = secondDependency;
        this.thirdDependency = thirdDependency;
    }
}
