/*
 * Adds long start and end time fields to RectBase.
 */
package unnamed;

public final class BoundsHolder extends RectBase {
    public long endTime;
    public long startTime;
}
