/*
 * Passes its name straight to BaseNamedValue and adds nothing else.
 */
package unnamed;

public final class NamedValue extends BaseNamedValue {
   public NamedValue(String name) {
      super(name);
   }
}
