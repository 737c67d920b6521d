package unnamed;

import java.io.Serializable;

/**
 * Base for function objects of a fixed arity; toString renders through hu2.a.g.
 */
public abstract class is1 implements c61, Serializable {
   private final int arity;

   public is1(int arity) {
      this.arity = arity;
   }

   public int getArity() {
      return this.arity;
   }

   @Override
   public String toString() {
      String rendered = hu2.a.g(this);
      ri1.j(rendered, "renderLambdaToString(...)");
      return rendered;
   }
}
