/*
 * Protocol-buffer-style message holding one repeated bytes field plus any unknown fields. It is
 * built either by parsing a MessageInput or from a SharedBuilder. It measures its encoded size
 * once and caches it, then writes each item as a length-delimited entry followed by the kept
 * unknown bytes.
 */
package unnamed;

import java.io.IOException;

public final class DataMessage extends MessageBase {
    public static final SharedParser PARSER;
    /**
     * Starts at -1 and becomes 1 on the first isInitialized call; every call returns true.
     */
    public byte memoizedIsInitialized;
    /**
     * Stays -1 until getSerializedSize first runs; afterwards the cached total is returned without
     * measuring the items again.
     */
    public int memoizedSerializedSize;
    public final Bytes unknownFields;
    public BytesList items_;

    static {
        PARSER = new SharedParser(20);
        DataMessage defaultMessage = new DataMessage();
        DEFAULT_INSTANCE = defaultMessage;
        defaultMessage.items_ = BytesArrayList.EMPTY;
    }
    public static final DataMessage DEFAULT_INSTANCE;

    public DataMessage() {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = Bytes.EMPTY;
    }

    @Override
    public final boolean isInitialized() {
        byte b = this.memoizedIsInitialized;
        if (b == 1) {
            return true;
        }
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    @Override
    public final int getSerializedSize() {
        int e;
        int i = 0;
        int i2 = this.memoizedSerializedSize;
        if (i2 != -1) {
            return i2;
        }
        for (int i3 = 0; i3 < this.items_.size(); i3++) {
            Bytes item = this.items_.getBytes(i3);
            e = Cursor2.varintSize(item.size());
            i += e + item.size();
        }
        // Each item costs one tag byte, its length prefix and its bytes, so adding the item count
        // covers the tags; e.g. items of 3 and 5 bytes whose prefixes take one byte each give
        // (1+3)+(1+5)+2 = 12, plus the unknown bytes.
        e = (this.items_.size() + i) + 0;
        int serializedSize = this.unknownFields.size() + e;
        this.memoizedSerializedSize = serializedSize;
        return serializedSize;
    }

    @Override
    public final MessageBuilderBase newBuilderForType() {
        SharedBuilder builder = new SharedBuilder(3);
        builder.items_ = BytesArrayList.EMPTY;
        return builder;
    }

    @Override
    public final MessageBuilderBase toBuilder() {
        SharedBuilder builder = new SharedBuilder(3);
        builder.items_ = BytesArrayList.EMPTY;
        builder.mergeFromData(this);
        return builder;
    }

    @Override
    public final void writeTo(Cursor2 output) {
        getSerializedSize();
        for (int i = 0; i < this.items_.size(); i++) {
            Bytes item = this.items_.getBytes(i);
            // Field 1 with wire type 2 is a length-delimited entry, the same one the parser
            // recognises as tag 10.
            output.writeTag(1, 2);
            output.writeVarint(item.size());
            output.writeBytes(item);
        }
        output.writeBytes(this.unknownFields);
    }

    // Reads repeated bytes entries (tag 10) and keeps any other fields as unknown bytes.
    public DataMessage(MessageInput input) throws InvalidMessageException {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.items_ = BytesArrayList.EMPTY;
        BytesOutput unknownBytes = new BytesOutput();
        Cursor2 unknownOutput = Cursor2.create(unknownBytes, 1);
        boolean done = false;
        int mutable_bitField0_ = 0;
        try {
            while (!done) {
                int tag = input.readTag();
                if (tag != 0) {
                    if (tag == 10) {
                        LiteralBytes value = input.readBytes();
                        // The shared empty list is replaced by a fresh mutable list only on the
                        // first item; the bit records that the swap happened.
                        if ((mutable_bitField0_ & 1) != 1) {
                            this.items_ = new BytesArrayList();
                            mutable_bitField0_ |= 1;
                        }
                        this.items_.addBytes(value);
                        continue;
                    }
                    if (input.skipField(tag, unknownOutput)) {
                        continue;
                    }
                }
                done = true;
            }
        } catch (InvalidMessageException e2) {
            // The partly read message travels with the exception, so a caller can still merge the
            // fields read before the failure.
            e2.unfinishedMessage = this;
            throw e2;
        } catch (IOException e3) {
            InvalidMessageException e4 = new InvalidMessageException(e3.getMessage());
            e4.unfinishedMessage = this;
            throw e4;
        } finally {
            // Only a list created here is wrapped as unmodifiable; the shared empty list is left
            // as it is.
            if ((mutable_bitField0_ & 1) == 1) {
                this.items_ = this.items_.unmodifiableView();
            }
            try {
                unknownOutput.flush();
            } catch (IOException ignored) {
            } finally {
                // Unknown bytes are stored even when parsing failed, so the partial message keeps
                // what was skipped.
                this.unknownFields = unknownBytes.toBytes();
            }
        }
    }

    public DataMessage(SharedBuilder builder) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.unknownFields;
    }
}
