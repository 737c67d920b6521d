/*
 * Builder-style wrapper over a RecordMessage held in the inherited message field, with setters,
 * clearers and two getters that delegate to RecordMessage's static methods. Every mutator first
 * checks the inherited shared flag and, when it is set, calls copyMessage and clears the flag
 * before writing, so only the first mutation after the flag is set pays for the copy. The getters
 * read the message as it stands and never copy.
 */
package unnamed;

import java.util.ArrayList;

public final class ProtoBuilder2 extends ForwardingWrapper {
    public ProtoBuilder2(MessageBase messageBase) {
        super(messageBase);
    }

    /**
     * The item builder is built before the write and its result cast to Item; a builder producing
     * another type throws ClassCastException.
     */
    public final void setItemAt(int i, ItemBuilder itemBuilder) {
        // Copy-on-write guard repeated in every mutator: after copyMessage the flag is false, so a
        // run of setters copies once, and the same block must open any new mutator added here.
        if (shared) {
            copyMessage();
            shared = false;
        }
        RecordMessage.setItemAt((RecordMessage) message, i, (Item) itemBuilder.build());
    }

    public final void setPayload(PayloadBuilder payloadBuilder) {
        if (shared) {
            copyMessage();
            shared = false;
        }
        RecordMessage.setPayload((RecordMessage) message, (Payload) payloadBuilder.build());
    }

    public final void addAllItems(ArrayList arrayList) {
        if (shared) {
            copyMessage();
            shared = false;
        }
        // Appends every element of the raw list; their types are not checked in this method.
        RecordMessage.addAllItems((RecordMessage) message, arrayList);
    }

    public final void setCount(int i) {
        if (shared) {
            copyMessage();
            shared = false;
        }
        RecordMessage.setCount((RecordMessage) message, i);
    }

    public final void addAllLabels(ArrayList arrayList) {
        if (shared) {
            copyMessage();
            shared = false;
        }
        RecordMessage.addAllLabels((RecordMessage) message, arrayList);
    }

    public final void setVersion(int i) {
        if (shared) {
            copyMessage();
            shared = false;
        }
        RecordMessage.setVersion((RecordMessage) message, i);
    }

    public final void clearItems() {
        if (shared) {
            copyMessage();
            shared = false;
        }
        RecordMessage.clearItems((RecordMessage) message);
    }

    public final void clearLabels() {
        if (shared) {
            copyMessage();
            shared = false;
        }
        RecordMessage.clearLabels((RecordMessage) message);
    }

    /**
     * Reads without the copy guard, so it may return a value from a message whose shared flag is
     * still set.
     */
    public final String getSummary() {
        return ((RecordMessage) message).getSummary();
    }

    public final void setTimestamp(long j) {
        if (shared) {
            copyMessage();
            shared = false;
        }
        RecordMessage.setTimestamp((RecordMessage) message, j);
    }

    public final void setTitle(String str) {
        if (shared) {
            copyMessage();
            shared = false;
        }
        RecordMessage.setTitle((RecordMessage) message, str);
    }

    public final void setName(String str) {
        if (shared) {
            copyMessage();
            shared = false;
        }
        RecordMessage.setName((RecordMessage) message, str);
    }

    public final void clearTitle() {
        if (shared) {
            copyMessage();
            shared = false;
        }
        RecordMessage.clearTitle((RecordMessage) message);
    }

    public final void clearName() {
        if (shared) {
            copyMessage();
            shared = false;
        }
        RecordMessage.clearName((RecordMessage) message);
    }

    public final void clearVersion() {
        if (shared) {
            copyMessage();
            shared = false;
        }
        RecordMessage.clearVersion((RecordMessage) message);
    }

    public final String getName() {
        return ((RecordMessage) message).getName();
    }
}
