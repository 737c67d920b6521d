package unnamed;

/**
 * Carries a message id, and its type is always MESSAGE_EVENT.
 */
public final class MessageEvent implements Event2 {

    public final int messageId;

    public MessageEvent(int messageId) {
        this.messageId = messageId;
    }

    @Override public final EventType getType() {
        return EventType.MESSAGE_EVENT;
    }

}
