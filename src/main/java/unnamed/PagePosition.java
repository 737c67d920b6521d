/*
 * Mutable page cursor; setPage stores a page number and restarts step and stepCount at 1.
 */
package unnamed;

public final class PagePosition {
    public int page;
    public int start;
    public int step;
    public int stepCount;
    public int end;
    public int total;

    public final void setPage(int number) {
        this.page = number;
        this.stepCount = 1;
        this.step = 1;
    }
}
