/*
 * Defines a protocol-buffer style message with one optional int32 field, mode, plus extensions and
 * preserved unknown fields. The parsing constructor reads tags until input ends, keeping fields it
 * does not recognise as bytes. Serialization writes mode only when its presence bit is set. Size
 * and initialization checks are memoized per instance, and a default instance and a parser are
 * shared statically.
 */
package unnamed;

import java.io.IOException;

public final class ModeRequest extends BaseMessage {
    public static final MessageFactory PARSER = new MessageFactory(12);

    public static final ModeRequest DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new ModeRequest();
        DEFAULT_INSTANCE.mode = 0;

    }

    /**
     * Bit 0 records that mode was set; getSerializedSize and writeTo consult only this bit, so a
     * mode whose bit is clear is not written.
     */
    public int bitField0;
    public int mode;
    public final ByteBlock unknownFields;
    /**
     * -1 means not yet checked; 1 and 0 cache the result of checkInitialized.
     */
    public byte memoizedIsInitialized = -1;
    /**
     * -1 until getSerializedSize first computes the size, which is then reused.
     */
    public int memoizedSerializedSize = -1;


    public ModeRequest(AbstractMessageBuilder2 protobufMessageBuilderIn) {
        super(protobufMessageBuilderIn);
        unknownFields = protobufMessageBuilderIn.unknownFields;
    }

    @Override
    public AbstractMessageBuilder getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public ModeRequest() {
        unknownFields = ByteBlock.EMPTY;
    }

    public ModeRequest(CodedInput codedInputStreamIn, ExtensionLookup extensionRegistryIn) throws ParseException {

        this.mode = 0;

        // Fields that are skipped are copied into this buffer, which becomes unknownFields in the
        // finally block.
        ByteStringOutput codedOutputStream = new ByteStringOutput();

        OutputWriter2 codedOutputByteStream = OutputWriter2.newInstance(codedOutputStream, 1);

        try {
            boolean mutable = false;
            while (!mutable) {
                // Tag 0 means end of input; tag 8 is field 1 with wire type 0 (varint), since a
                // tag is field number shifted left by 3, ORed with the wire type.
                int tag = codedInputStreamIn.readTag();
                if (tag != 0) {
                    if (tag != 8) {

                        // A false result from parseUnknownField also ends the loop.
                        if (!parseUnknownField(codedInputStreamIn, codedOutputByteStream, extensionRegistryIn, tag)) mutable = true;
                    } else {
                        // field 1 (mode), varint
                        this.bitField0 |= 1;
                        this.mode = codedInputStreamIn.readInt32();
                    }
                } else {
                    mutable = true;
                }
            }
        } catch (ParseException parseError) {
            // The partly filled message is attached to the exception, so the caller can see what
            // had been read.
            parseError.unfinishedMessage = this;
            throw parseError;
        } catch (IOException ioError) {
            ParseException invalidProtocolBufferException =
                    new ParseException(ioError.getMessage());
            invalidProtocolBufferException.unfinishedMessage = this;
            throw invalidProtocolBufferException;
        } finally {
            // Runs on success or failure: pending unknown-field bytes are flushed and captured,
            // with flush errors ignored, and then the message is made immutable.
            try {
                codedOutputByteStream.flush();
            } catch (IOException flushError) {
            } finally {
                this.unknownFields = codedOutputStream.toByteString();
            }
            makeImmutable();
        }

    }

    @Override
    public boolean isInitialized() {
        // checkInitialized runs at most once; later calls answer from the cached byte.
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        } else if (isInitialized == 0) {
            return false;
        } else if (!this.checkInitialized()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else {
            this.memoizedIsInitialized = 1;
            return true;
        }
    }

    @Override
    public int getSerializedSize() {
        // Example: with the bit set and mode 150, the int32 size is 1 tag byte plus 2 varint
        // bytes, giving 3, then extension and unknown-field sizes are added.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        } else {
            size = 0;
            if ((this.bitField0 & 1) == 1) {
                size += OutputWriter2.computeInt32Size(1, this.mode);
            }

            int size1 = this.extensionsSerializedSize() + size;
            this.memoizedSerializedSize = this.unknownFields.size() + size1;
            return this.memoizedSerializedSize;
        }
    }

    @Override
    public MessageBuilder newBuilderForType() {
        return new MessageBuilder4();
    }

    @Override
    public MessageBuilder toBuilder() {
        MessageBuilder4 builder = new MessageBuilder4();
        builder.mergeFrom(this);
        return builder;
    }

    @Override
    public void writeTo(OutputWriter2 codedOutputStreamIn)  {
        // Computes and caches the size before any bytes are written.
        getSerializedSize();
        ExtensionFieldWriter extensionWriter = this.newExtensionWriter();
        if ((this.bitField0 & 1) == 1) {
            codedOutputStreamIn.writeInt32(1, this.mode);
        }

        // Extensions are written after mode, up to field number 200, and unknown fields come last.
        extensionWriter.writeUntil(200, codedOutputStreamIn);
        codedOutputStreamIn.writeUnknownFields(this.unknownFields);
    }

}
