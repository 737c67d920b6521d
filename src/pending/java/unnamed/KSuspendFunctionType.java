/*
 * Function kind for the KSuspendFunction class in the Kotlin reflect package. The static
 * initializer builds one shared instance and stores it in kSuspendFunction.
 */
package unnamed;

public final class KSuspendFunctionType extends FunctionKind {
	public static final KSuspendFunctionType kSuspendFunction;

	public KSuspendFunctionType(QualifiedName packageFqName, String className) {
      super(packageFqName, className);
   }

   static {
      KSuspendFunctionType kind = new KSuspendFunctionType(Builtins.kotlinReflectPackage, "KSuspendFunction");
      kSuspendFunction = kind;
   }
}
