/*
 * Wraps the given message in a concrete LiteMessageBuilder.
 */
package unnamed;

public final class BuilderWrapper extends LiteMessageBuilder {
    public BuilderWrapper(LiteMessage message) {
        super(message);
    }
}
