/*
 * uP subclass fixing three overrides: n passes only the name to HJ.l and ignores the signature, p
 * always returns null, and s builds a qP from rt, types, signature and ku.a.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMemberBuilder extends uP {

  @Override
  public void n(final Identifier name, final ArrayList signature) {
    HJ.l(name, "name");
  }

  @Override
  public final UO p() {
    return null;
  }

  @Override
  public final qP s(final r70 method, final ArrayList signature, final KotlinType2 rt, final List types) {
    HJ.l(method, "method");
    return new qP(rt, types, signature, ku.a);
  }

  public AbstractMemberBuilder(final ViewHelper context, final uP constructor) {
      super(context, constructor);
  }
}
