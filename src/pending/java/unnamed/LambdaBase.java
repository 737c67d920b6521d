/*
 * Base for lambda objects that records a fixed arity and builds toString through
 * ProviderHolder.provider's renderLambda.
 */
package unnamed;

import java.io.Serializable;

public abstract class LambdaBase implements ArityFunction, Serializable {
   /**
    * Set once in the constructor and returned unchanged by getArity.
    */
   private final int arity;

   public LambdaBase(int arguments) {
      this.arity = arguments;
   }

   public int getArity() {
      return this.arity;
   }

   @Override
   public String toString() {
      String rendered = ProviderHolder.provider.renderLambda(this);
      Checks.checkValue(rendered, "renderLambdaToString(...)");
      return rendered;
   }
}
