/*
 * Function object comparing one field of an item against a fixed Comparable operand. The kind
 * fixed at construction chooses both the item type and the field, and invoke returns the result of
 * ComparisonUtil.compareValues.
 */
package unnamed;

public final class ComparableFieldMatcher extends FunctionBase implements TypeRefinerAction {
    /**
     * 0 BinEntry key, 1 HighlightItem key, 2 NoteItem key, 3 CachedPage height, 4 ByteBufferView
     * key, any other value IntPair first.
     */
    public final int kind;
    public final Comparable operand;

    public ComparableFieldMatcher(int kind, Integer operand) {
        super(1);
        this.kind = kind;
        this.operand = operand;
    }

    @Override
    public final Object invoke(Object o) {
        // Compares the selected field of the given item against the operand.
        switch (kind) {
            case 0:
                return ComparisonUtil.compareValues(((BinEntry) o).key, operand);
            case 1:
                return ComparisonUtil.compareValues(((HighlightItem) o).key, operand);
            case 2:
                return ComparisonUtil.compareValues(((NoteItem) o).key, operand);
            case 3:
                return ComparisonUtil.compareValues(((CachedPage) o).height, operand);
            case 4:
                return ComparisonUtil.compareValues(((ByteBufferView) o).key, operand);
            // Every kind outside 0 to 4 falls here, and a mismatched item type throws
            // ClassCastException.
            default:
                return ComparisonUtil.compareValues(((IntPair) o).first, operand);
        }
    }
}
