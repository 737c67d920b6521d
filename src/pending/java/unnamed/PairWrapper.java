/*
 * Holds one Android Pair in a public mutable field.
 */
package unnamed;

import android.util.Pair;

public final class PairWrapper extends PairBase {

  public Pair pairValue;
}
