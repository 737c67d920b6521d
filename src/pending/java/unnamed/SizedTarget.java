/*
 * A target whose width and height are fixed at construction. It reports them straight to the size
 * callback without measuring anything.
 */
package unnamed;

public abstract class SizedTarget extends BaseTarget {
    public final int height;
    public final int width;

    public SizedTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }


    @Override
    public final void c(SizeReadyCallback callback) {
        int width = this.width;
        int height = this.height;
        // Valid dimensions are passed at once to onSizeReady. The callback must be a
        // SingleRequest, or the cast fails.
        if (Util.isValidDimensions(width, height)) {
            ((SingleRequest) callback).onSizeReady(width, height);
            return;

        }
        // Invalid dimensions fail on every call, since the fields are final.
        throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: " + width + " and height: " + height + ", either provide dimensions in the constructor or call override()");
    }

    /**
     * Does nothing, since c never keeps the callback.
     */
    @Override
    public final void h(SizeReadyCallback callback) {
    }
}
