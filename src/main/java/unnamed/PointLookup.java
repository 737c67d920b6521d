/*
 * Maps an integer index to a PointF; implementations decide what each index refers to.
 */
package unnamed;

import android.graphics.PointF;

public interface PointLookup {
	PointF pointAt(int index);
}
