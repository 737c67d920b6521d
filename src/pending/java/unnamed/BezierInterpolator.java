/*
 * getInterpolation ignores endFraction and returns MathUtils.lerp with the fixed bounds 0.4 and
 * 1.0 at fraction.
 */
package unnamed;

public final class BezierInterpolator extends FractionCurve {
   public BezierInterpolator(int n) {
      super(n);
   }

   @Override
   public final float getInterpolation(float fraction, float endFraction) {
      return MathUtils.lerp(0.4F, 1.0F, fraction);
   }
}
