/*
 * Maps function, property and class references to reflection handles. The wrap methods return
 * their argument unchanged, while class and package references each get a new implementation
 * object. The name methods derive a function's type name from the first interface its class
 * implements.
 */
package unnamed;

public class KotlinReflectionMapper {
   public CallableFunction wrapFunction(FunctionReferenceBase function) {
      return function;
   }

   public ClassHandle createClassReference(Class jClass) {
      return new ClassReferenceImpl(jClass);
   }

   public PackageHandle createPackageReference(Class jClass, String moduleName) {
      return new PackageReferenceImpl(jClass, moduleName);
   }

   public MutablePropertyHandle wrapMutableProperty(MutablePropertyRef mutableProperty) {
      return mutableProperty;
   }

   public PropertyHandle wrapProperty(PropertyRef property) {
      return property;
   }

   /**
    * Reads the first generic interface of the function's class, so a class with no interfaces
    * throws ArrayIndexOutOfBoundsException. For example, "kotlin.jvm.functions.Function1<...>"
    * loses its 21-character prefix and becomes "Function1<...>".
    */
   public String functionTypeName(ArityFunction someFunction) {
      String string = someFunction.getClass().getGenericInterfaces()[0].toString();
      // drop the "kotlin.jvm.functions." prefix
      return string.startsWith("kotlin.jvm.functions.") ? string.substring(21) : string;
   }

   /**
    * A lambda is named by its function interface type, because this delegates to functionTypeName.
    */
   public String functionName(LambdaBase function) {
      return functionTypeName(function);
   }
}
