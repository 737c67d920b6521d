/*
 * A list item holding a title and an enabled flag, whose type is always PROBLEM_BOOK.
 */
package unnamed;

public final class ProblemBookItem implements ProblemBookSource
{
    public final String title;
    public final boolean enabled;

    public ProblemBookItem(String title, final boolean enabled) {
        this.title = title;
        this.enabled = enabled;
    }

    @Override
    public final ItemType getType() {
        return ItemType.PROBLEM_BOOK;
    }

}
