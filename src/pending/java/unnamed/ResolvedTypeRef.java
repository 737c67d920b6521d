/*
 * Holds a class id, an arity and type info, assigned as given with no null or range checks.
 */
package unnamed;

public final class ResolvedTypeRef {
    public final ApiCallBase classId;
    public final int arity;
    public final TypeInfo typeInfo;

    public ResolvedTypeRef(ApiCallBase classId, int arity, TypeInfo typeInfo) {
        this.classId = classId;
        this.arity = arity;
        this.typeInfo = typeInfo;
    }
}
