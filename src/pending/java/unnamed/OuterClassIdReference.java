/*
 * A one-argument callable reference to getOuterClassId on an AnnotationOwner. getName and
 * getSignature describe that target. invoke casts its argument, passes it to HJ.l as p0, and
 * returns the owner's outer class id. One shared instance with arity 1 is created in the static
 * initializer.
 */
package unnamed;

public final class OuterClassIdReference extends FunctionReferenceBase implements Callback5 {
   public static final OuterClassIdReference OUTER_CLASS_ID_ACCESSOR;

   @Override
   public final FM getOwner() {
      return D70.a.b(AnnotationOwner.class);
   }

   @Override
   public final String getSignature() {
      return "getOuterClassId()Lorg/jetbrains/kotlin/name/ClassId;";
   }

   @Override
   public final String getName() {
      return "getOuterClassId";
   }

   public OuterClassIdReference(int arity) {
      super(arity);
   }

   @Override
   public final Object invoke(Object o) {
      // The argument must be an AnnotationOwner, or the cast throws.
      AnnotationOwner owner = (AnnotationOwner)o;
      HJ.l(owner, "p0");
      return owner.getOuterClassId();
   }

   static {
      OuterClassIdReference reference = new OuterClassIdReference(1);
      OUTER_CLASS_ID_ACCESSOR = reference;
   }
}
