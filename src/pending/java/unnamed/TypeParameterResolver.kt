package unnamed

/**
 * Type substitution that resolves the listed type parameters to type projections;
 * any other key resolves to null.
 */
class TypeParameterResolver
/**
 * Creates a resolver for the specified list of type parameters.
 *
 * @param typeParameters the type constructors of the type parameters resolvable by this resolver
 */
constructor(typeParameters: ArrayList<ck0>) : fk0() {

    @JvmField
    val typeParameters: List<ck0> = typeParameters

    // Membership is decided by equals over the list. The cast throws ClassCastException if key.c()
    // is not a wk0.
    override fun g(key: ck0): Bk0? {
        if (typeParameters.contains(key)) {
            val descriptor = key.c() as wk0
            return Lk0.k(descriptor)
        }
        return null
    }

}
