/*
 * Lists the primary and secondary reader sources in one shared array.
 */
package unnamed;

public abstract class ReaderSources {
    public static final ReaderSource[] SOURCES = new ReaderSource[]{
            SourceConstants.PRIMARY,
            SourceConstants.SECONDARY
    };
}
