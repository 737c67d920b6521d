/*
 * Builder for ModeRequest messages that holds one optional int, mode, in value, with its presence
 * bit in bits. build and clone copy the value and the bit into a new ModeRequest. mergeFrom copies
 * a present mode from another message and merges unknown fields. Parsing merges whatever was read,
 * even when it fails.
 */
package unnamed;

public final class MessageBuilder4 extends ConfigKey {
    public int bits;
    public int value;

    @Override
    public final Object clone() {
        var b = new MessageBuilder4();
        // The clone goes through a temporary ModeRequest, so the new builder receives the value
        // and presence bit by way of mergeFrom.
        ModeRequest request = new ModeRequest(this);

        int from_bitField0_ = 0;
        if ((bits & 1) == 1) {
            from_bitField0_ |= 1;
        }
        request.mode = value;
        request.bitField0 = from_bitField0_;
        b.mergeFrom(request);
        return b;
    }

    @Override
    public final MessageBuilder mergeFrom(MessageLite other) {
        mergeFrom((ModeRequest) other);
        return this;
    }

    @Override
    public final MessageBuilder mergeFrom(CodedInput input, ExtensionRegistry extensionRegistry)
            throws ParseException {
        ModeRequest parsedMessage = null;
        try {
            if (false) {
                throw (ParseException) null;
            }
            ModeRequest.PARSER.getClass();
            parsedMessage = new ModeRequest(input, extensionRegistry);
        } catch (ParseException e) {
            // The partly read message is kept so the finally block merges it before the exception
            // propagates.
            parsedMessage = (ModeRequest) e.unfinishedMessage;
            throw e;
        } finally {
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }

    public final void mergeFrom(ModeRequest other) {
        // Merging the default instance is skipped entirely.
        if (other == ModeRequest.DEFAULT_INSTANCE) {
            return;
        }
        // Only a set presence bit overwrites value. An absent mode leaves this builder's value and
        // bit as they were.
        if (((other.bitField0 & 1) == 1)) {
            int other1 = other.mode;
            bits |= 1;
            value = other1;
        }
        mergeInto(other);
        unknownFields = unknownFields.merge(other.unknownFields);
    }

    @Override
    public final AbstractMessageBuilder build() {
        ModeRequest result = new ModeRequest(this);

        int to_bitField0_ = 0;
        if ((bits & 1) == 1) {
            to_bitField0_ |= 1;
        }
        result.mode = value;
        result.bitField0 = to_bitField0_;
        // A result that reports itself uninitialized is rejected with HttpException instead of
        // being returned.
        if (!result.isInitialized()) {
            throw new HttpException();
        }
        return result;
    }
}
