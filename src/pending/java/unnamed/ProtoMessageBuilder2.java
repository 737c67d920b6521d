/*
 * Mutable builder for ProtoMessage3. Each of its six fields owns one presence bit in bitField0: 1
 * id, 2 flags, 4 extensions, 8 version, 16 extra, 32 count. buildPartial copies the fields and
 * bits into a new message, and build also requires that message to be initialized. Merging from a
 * message copies each field whose bit is set there, merges the two Options fields into existing
 * non-default values, and appends extension and unknown fields. Stream parsing merges the parsed
 * message, including a partly parsed one before a parse error is rethrown.
 */
package unnamed;

public final class ProtoMessageBuilder2 extends AbstractMessageBuilder2 {
    public int bitField0;
    public int id;
    public int flags;
    public Options extensions;
    public int version;
    public Options extra;
    public int count;

    @Override
    public final AbstractMessageBuilder build() {
        // Only a message that reports isInitialized is returned; otherwise HttpException is
        // thrown.
        ProtoMessage3 buildPartial = buildPartial();
        if (buildPartial.isInitialized()) {
            return buildPartial;
        }
        throw new HttpException();
    }

    @Override
    public final Object clone() {
        ProtoMessageBuilder2 builder = new ProtoMessageBuilder2();
        // The new builder's bits are all clear, so merging the snapshot below copies every field
        // whose bit is set here.
        builder.extensions = Options.DEFAULT_INSTANCE;
        builder.extra = Options.DEFAULT_INSTANCE;
        builder.mergeFrom(buildPartial());
        return builder;
    }

    @Override
    public final MessageBuilder mergeFrom(CodedInput input, ExtensionRegistry registry) throws ParseException {
        ProtoMessage3 protoMessage = null;
        try {
            try {
                ProtoMessage3.PARSER.getClass();
                protoMessage = new ProtoMessage3(input, registry);
            } catch (ParseException e) {
                // On a parse error, the partly read message is taken from the exception and merged
                // by the finally block, and the error still propagates.
                protoMessage = (ProtoMessage3) e.unfinishedMessage;
                throw e;
            }
        } finally {
            if (protoMessage != null) {
                mergeFrom(protoMessage);
            }
        }
        return this;
    }

    @Override
    public final MessageBuilder mergeFrom(MessageLite protoMessage) {
        this.mergeFrom((ProtoMessage3) protoMessage);
        return this;
    }

    public final ProtoMessage3 buildPartial() {
        ProtoMessage3 protoMessage = new ProtoMessage3(this);
        int from0 = bitField0;
        int to0 = 0;
        // Each presence bit set in the builder is carried to the message, but every value is
        // copied even when its bit is clear; for example, bitField0 3 gives a message with bits 3
        // and all six values.
        if ((from0 & 1) == 1) {
            to0 |= 1;
        }
        protoMessage.id = id;
        if ((from0 & 2) == 2) {
            to0 |= 2;
        }
        protoMessage.flags = flags;
        if ((from0 & 4) == 4) {
            to0 |= 4;
        }
        protoMessage.extensions = extensions;
        if ((from0 & 8) == 8) {
            to0 |= 8;
        }
        protoMessage.version = version;
        if ((from0 & 16) == 16) {
            to0 |= 16;
        }
        protoMessage.extra = extra;
        if ((from0 & 32) == 32) {
            to0 |= 32;
        }
        protoMessage.count = count;
        protoMessage.bitField0 = to0;
        return protoMessage;
    }

    public final void mergeFrom(ProtoMessage3 other) {
        // Merging the shared default instance changes nothing.
        if (other == ProtoMessage3.DEFAULT_INSTANCE) {
            return;
        }
        if ((other.bitField0 & 1) == 1) {
            int value = other.id;
            bitField0 |= 1;
            id = value;
        }
        if ((other.bitField0 & 2) == 2) {
            int value = other.flags;
            bitField0 |= 2;
            flags = value;
        }
        if ((other.bitField0 & 4) == 4) {
            Options value = other.extensions;
            // An Options value that is already set here and is not the default is merged field by
            // field with the incoming one; otherwise the incoming value replaces it. For example,
            // with bit 4 clear, extensions simply becomes other.extensions.
            if ((bitField0 & 4) == 4 && extensions != Options.DEFAULT_INSTANCE) {
                OptionsBuilder builder = Options.newBuilder(extensions);
                builder.mergeFrom(value);
                extensions = builder.build();
            } else {
                extensions = value;
            }
            bitField0 |= 4;
        }
        if ((other.bitField0 & 8) == 8) {
            int value = other.version;
            bitField0 |= 8;
            version = value;
        }
        if ((other.bitField0 & 16) == 16) {
            Options value = other.extra;
            // Follows the same merge rule as extensions, using bit 16.
            if ((bitField0 & 16) == 16 && extra != Options.DEFAULT_INSTANCE) {
                OptionsBuilder builder = Options.newBuilder(extra);
                builder.mergeFrom(value);
                extra = builder.build();
            } else {
                extra = value;
            }
            bitField0 |= 16;
        }
        if ((other.bitField0 & 32) == 32) {
            int value = other.count;
            bitField0 |= 32;
            count = value;
        }
        // Extension fields are merged last, and the other message's unknown fields are
        // concatenated after this builder's.
        mergeExtensionFields(other);
        unknownFields = unknownFields.concat(other.unknownFields);
    }
}
