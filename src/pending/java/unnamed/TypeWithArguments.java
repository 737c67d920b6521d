package unnamed;

import java.util.Collection;
import java.util.Iterator;

/**
 * Base for type nodes that carry arguments, providers and a nullability mark. The two replace
 * methods delegate to the abstract withNullability and withAttributes, so each subclass decides
 * what node to return.
 */
public abstract class TypeWithArguments extends ClassNode implements ImageEncoder, TypeNullabilityMarker {

   @Override
   public ClassNode replaceNullability(boolean newnullable) {
      return withNullability(newnullable);
   }

   @Override
   public ClassNode replaceAttributes(TypeAttributes newattributes) {
      return withAttributes(newattributes);
   }

   /**
    * Builds text such as "[X] List<Int>?": each provider rendered inside brackets followed by a
    * space, then the constructor. The arguments follow joined by ", " inside angle brackets,
    * omitted when there are none, and a trailing "?" marks a nullable type.
    */
   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();
      Iterator iter = getProviders().iterator();
      while (iter.hasNext()) {
         String[] parts = new String[3];
         parts[0] = "[";
         Provider2 provider = (Provider2) iter.next();
         parts[1] = DescriptorRenderer.instance.render(provider, null);
         parts[2] = "] ";
         for (int i = 0; i < 3; ++i) {
            sb.append(parts[i]);
         }
      }
      sb.append(getConstructor());
      if (!((Collection) getArguments()).isEmpty()) {
         CollectionUtils.joinTo(
            (Iterable) getArguments(),
            sb,
            ", ",
            "<",
            ">",
            null,
            112
         );
      }
      if (isMarkedNullable()) {
         sb.append("?");
      }
      String s = sb.toString();
      Preconditions.checkValueNotNull(s, "toString(...)");
      return s;
   }

   public abstract TypeWithArguments withNullability(boolean z);

   public abstract TypeWithArguments withAttributes(TypeAttributes typeAttributes);
}
