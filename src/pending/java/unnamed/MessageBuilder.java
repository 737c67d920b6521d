/*
 * Builder shared by two message types: kind 0 builds IntPairMessage and any other kind builds
 * AltIntPairMessage, each with two optional int fields. Field values and their presence bits
 * collect in the builder from merges of parsed or existing messages, and build copies them into a
 * new message. A merge copies only fields the source has set, so later merges overwrite earlier
 * values field by field while unknown fields pile up.
 */
package unnamed;

public final class MessageBuilder extends MessageBuilderBase implements ShelfSource {
    /**
     * Bit 1 marks firstValue_ as set and bit 2 marks secondValue_; build ignores all other bits.
     */
    public int bitField0_;
    public int firstValue_;
    public int secondValue_;
    public final int kind;

    public MessageBuilder(int kind){
        super();
        this.kind=kind;
    }
    @Override
    public final BaseTypeDescriptor build() {
        switch (kind) {
            case 0: {
                IntPairMessage message = buildFirst();
                message.isInitialized();
                return message;
            }
            default:{
                AltIntPairMessage message = buildSecond();
                message.isInitialized();
                return message;
            }
        }
    }

    @Override
    public final Object clone()  {
        // The copy is made by building a message from this builder and merging it into a fresh
        // builder, so a kind other than 0 always comes back as kind 1.
        switch (kind) {
            case 0: {
                MessageBuilder copy = new MessageBuilder(0);
                copy.mergeFirst(buildFirst());
                return copy;
            }
            default:{
                MessageBuilder copy = new MessageBuilder(1);
                copy.mergeSecond(buildSecond());
                return copy;
            }
        }
    }

    @Override
    public final MessageBuilderBase mergeFrom(MessageInput input, ExtensionTable extensions) throws InvalidMessageException {
        switch (kind) {
            case 0: {
                IntPairMessage partial = null;
                try {
                    try {
                        IntPairMessage.PARSER.getClass();
                        IntPairMessage parsed = new IntPairMessage(input);
                        mergeFirst(parsed);
                        return this;
                    } catch (InvalidMessageException e) {
                        // Fields read before the failure are taken from the exception and merged
                        // in the outer handler before it rethrows, so the builder keeps a partial
                        // result.
                        partial = (IntPairMessage) e.unfinishedMessage;
                        throw e;
                    }
                } catch (Throwable th) {
                    if (partial != null) {
                        mergeFirst(partial);
                    }
                    throw th;
                }
            }
            default:{
                AltIntPairMessage partial = null;
                try {
                    try {
                        AltIntPairMessage.PARSER.getClass();
                        AltIntPairMessage parsed = new AltIntPairMessage(input);
                        mergeSecond(parsed);
                        return this;
                    } catch (InvalidMessageException e) {
                        partial = (AltIntPairMessage) e.unfinishedMessage;
                        throw e;
                    }
                } catch (Throwable th) {
                    if (partial != null) {
                        mergeSecond(partial);
                    }
                    throw th;
                }
            }
        }
    }

    @Override
    public final MessageBuilderBase mergeFromMessage(MessageBase message) {
        switch (kind) {
            case 0: {
                mergeFirst((IntPairMessage) message);
                return this;
            }
            default:{
                mergeSecond((AltIntPairMessage) message);
                return this;
            }
        }
    }

    public IntPairMessage buildFirst() {
        IntPairMessage message = new IntPairMessage(this);
        int i = this.bitField0_;
        // Presence bits are copied one by one, so only bits 1 and 2 reach the message; both values
        // are copied even when their bit is unset.
        int i2 = (i & 1) == 1 ? 1 : 0;
        message.firstValue_ = this.firstValue_;
        if ((i & 2) == 2) {
            i2 |= 2;
        }
        message.secondValue_ = this.secondValue_;
        message.bitField0_ = i2;
        return message;
    }

    public AltIntPairMessage buildSecond() {
        AltIntPairMessage message = new AltIntPairMessage(this);
        int i = this.bitField0_;
        int i2 = (i & 1) == 1 ? 1 : 0;
        message.firstValue_ = this.firstValue_;
        if ((i & 2) == 2) {
            i2 |= 2;
        }
        message.secondValue_ = this.secondValue_;
        message.bitField0_ = i2;
        return message;
    }

    public void mergeFirst(IntPairMessage message) {
        // Merging the shared default instance does nothing, unknown fields included.
        if (message == IntPairMessage.DEFAULT_INSTANCE) {
            return;
        }
        // E.g. a builder holding firstValue_ 5 (bit 1) that merges a message with only
        // secondValue_ 9 set ends with bits 3, first 5 and second 9.
        if ((message.bitField0_ & 1) == 1) {
            int i = message.firstValue_;
            this.bitField0_ |= 1;
            this.firstValue_ = i;
        }
        if ((message.bitField0_ & 2) == 2) {
            int i2 = message.secondValue_;
            this.bitField0_ |= 2;
            this.secondValue_ = i2;
        }
        // Unknown fields are appended, not replaced, so repeated merges keep all of them in order.
        this.unknownFields = this.unknownFields.concat(message.unknownFields);
    }

    public void mergeSecond(AltIntPairMessage message) {
        if (message == AltIntPairMessage.DEFAULT_INSTANCE) {
            return;
        }
        // Same presence-bit merge as mergeFirst, for the other message type.
        if ((message.bitField0_ & 1) == 1) {
            int i = message.firstValue_;
            this.bitField0_ |= 1;
            this.firstValue_ = i;
        }
        if ((message.bitField0_ & 2) == 2) {
            int i2 = message.secondValue_;
            this.bitField0_ |= 2;
            this.secondValue_ = i2;
        }
        this.unknownFields = this.unknownFields.concat(message.unknownFields);
    }
}
