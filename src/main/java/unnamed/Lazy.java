package unnamed;

/**
 * Contract with one getValue method that returns an untyped Object on request.
 */
public interface Lazy {

    Object getValue();

}
