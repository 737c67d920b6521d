/*
 * Contract for placing a pointer from a density and origin points, with access to its start and
 * end markers.
 */
package unnamed;

import android.graphics.Point;

public interface PointerController {
    void transform(float density, Point pointerOrigin, Point markerOrigin);

    PageScrollView getStartMarker();

    ScaledDrawManager getEndMarker();

    void reset();

    void setOrigin(Point origin);

    Point getOrigin();
}
