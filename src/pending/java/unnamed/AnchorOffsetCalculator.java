/*
 * Computes an anchor coordinate from a target's position, adding its leading or trailing offset
 * according to the mode chosen at construction.
 */
package unnamed;

public final class AnchorOffsetCalculator extends OffsetCalculator {
    public final EvaluatorTarget metrics;
    public final int mode;

    public AnchorOffsetCalculator(AnchorTarget target, int v) {
        super(target);
        this.mode = v;
        this.metrics = target;
    }

    @Override
    public final float calculate() {
        // Mode 0 adds leadingOffset, mode 1 adds trailingOffset, and any other value returns
        // position alone; with position 10 and leadingOffset 4, mode 0 yields 14.
        switch (this.mode) {
            case 0:
                EvaluatorTarget metrics = this.metrics;
                return metrics.position + metrics.leadingOffset;
            case 1:
                EvaluatorTarget metrics2 = this.metrics;
                return metrics2.position + metrics2.trailingOffset;
            default:
                return this.metrics.position;
        }
    }
}
