/*
 * Supplies an animation end value from a span's bounds: the start plus the primary or secondary
 * length, or the start alone, depending on mode.
 */
package unnamed;

public final class ModeSpanSize extends ProgressAnimationListener {
    public final int mode;
    public final SpanLayoutSource source;

    public ModeSpanSize(SpanLayoutSource source, int mode) {
        super(source);
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final float computeEndValue() {
        float h;
        float i;
        // Mode 0 adds primaryLength and mode 1 adds secondaryLength, so start 10 with
        // primaryLength 30 ends at 40; any other mode ends at 10.
        switch (this.mode) {
            case 0:
                SpanBounds spanIndexCacheBuilder = this.source;
                h = spanIndexCacheBuilder.start;
                i = spanIndexCacheBuilder.primaryLength;
                break;
            case 1:
                SpanBounds spanIndexCacheBuilder2 = this.source;
                h = spanIndexCacheBuilder2.start;
                i = spanIndexCacheBuilder2.secondaryLength;
                break;
            default:
                return this.source.start;
        }
        return h + i;
    }
}
