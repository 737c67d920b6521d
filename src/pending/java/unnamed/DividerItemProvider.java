/*
 * Always reports the divider view type.
 */
package unnamed;

final public class DividerItemProvider implements ViewTypeProvider {
    @Override
    public final ProblemBookViewType getViewType() {
        return ProblemBookViewType.DIVIDER;
    }
}
