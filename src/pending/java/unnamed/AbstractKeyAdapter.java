package unnamed;

/**
 * Abstract base combining LX and KY; adds no members of its own.
 */
public abstract class AbstractKeyAdapter extends LX implements KY {
}
