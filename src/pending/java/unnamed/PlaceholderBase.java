package unnamed;

/**
 * Abstract subclass of ContextColors that adds only a no-argument constructor.
 */
public abstract class PlaceholderBase extends ContextColors {

    public PlaceholderBase() {
        super();
    }
}
