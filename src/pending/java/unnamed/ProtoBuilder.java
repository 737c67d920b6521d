/*
 * A concrete MessageBuilder that only passes its message to the base constructor.
 */
package unnamed;

public final class ProtoBuilder extends MessageBuilder {
    public ProtoBuilder(LiteMessage parentBuilder) {
        super(parentBuilder);
    }
}
