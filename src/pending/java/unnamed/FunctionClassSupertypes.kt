/*
 * Gives a FunctionClass its supertypes: FUNCTION gets one created function type with false,
 * SUSPEND_FUNCTION one with true, any other kind none.
 */
package unnamed

class FunctionClassSupertypes(annotations: AnnotationList, owner: ClassDescriptor) : DeclarationBase(annotations, owner) {
    override fun getSupertypes(): List<Any?> {
        val functionClass = this.containingClass as FunctionClass
        val kind = functionClass.kind
        return if (kind == PlainFunctionId.FUNCTION) BundleUtils.listOf(Preconditions.createFunction(functionClass,
            false)) else if (kind == SuspendFunctionId.SUSPEND_FUNCTION) BundleUtils.listOf(Preconditions.createFunction(functionClass,
            true)) else emptyList()
    }
}
