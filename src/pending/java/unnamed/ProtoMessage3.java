/*
 * Protocol-buffer-style message with four int32 fields (numbers 1, 2, 5 and 6) and two nested
 * Options messages (3 and 4). Each field has a presence bit in bitField0. Parsing, sizing and
 * writing all test those bits, and extensions and unknown fields are carried along at the end.
 */
package unnamed;

import java.io.IOException;

public final class ProtoMessage3 extends AbstractMessage {
    public static final MessageFactory PARSER = new MessageFactory(26);
    public static final ProtoMessage3 DEFAULT_INSTANCE;
    public Options extensions;
    public Options flags;
    public int count;
    public int id;
    /**
     * Three states: -1 not yet checked, 0 false, 1 true; isInitialized computes the value once and
     * caches it.
     */
    public byte memoizedIsInitialized = -1;
    public int memoizedSerializedSize = -1;
    public final UnknownFieldSet unknownFields;
    public int version;
    public int extra;
    /**
     * Presence bits: 1 id, 2 version, 4 flags, 8 count, 16 extensions, 32 extra. The bits for
     * count and extensions do not follow field-number order.
     */
    public int bitField0;

    public ProtoMessage3(ExtendableBuilder builder) {
        super(builder);
        this.unknownFields = builder.unknownFields;
    }

    public ProtoMessage3() {
        this.unknownFields = UnknownFieldSet.EMPTY;
    }

    @Override
    public final AbstractMessageBuilder getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    static {
        // The default instance sets no presence bits, so it writes no regular fields and fails
        // isInitialized, which needs bit 2.
        ProtoMessage3 protoMessage3 = new ProtoMessage3();
        DEFAULT_INSTANCE = protoMessage3;
        protoMessage3.id = 0;
        protoMessage3.version = 0;
        Options options = Options.DEFAULT_INSTANCE;
        protoMessage3.flags = options;
        protoMessage3.count = 0;
        protoMessage3.extensions = options;
        protoMessage3.extra = 0;
    }

    @Override
    public final boolean isInitialized() {
        byte b = this.memoizedIsInitialized;
        if (b == 1) {
            return true;
        }
        if (b == 0) {
            return false;
        }
        // version (bit 2) must be present. flags and extensions are checked only when their bits
        // are set, then the extensions; any failure caches 0.
        if ((this.bitField0 & 2) != 2) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        }
        if ((this.bitField0 & 4) != 4 || this.flags.isInitialized()) {
            if ((this.bitField0 & 16) != 16 || this.extensions.isInitialized()) {
                if (extensionsAreInitialized()) {
                    this.memoizedIsInitialized = (byte) 1;
                    return true;
                }
                this.memoizedIsInitialized = (byte) 0;
                return false;
            }
            this.memoizedIsInitialized = (byte) 0;
            return false;
        }
        this.memoizedIsInitialized = (byte) 0;
        return false;
    }

    @Override
    public final int getSerializedSize() {
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        // Adds the size of each present field, then of the extensions and the unknown fields. The
        // total is cached, so later changes to the fields are not reflected.
        int i3 = (this.bitField0 & 1) == 1 ? OutputWriter2.computeInt32Size(1, this.id) + 0 : 0;
        if ((this.bitField0 & 2) == 2) {
            i3 += OutputWriter2.computeInt32Size(2, this.version);
        }
        if ((this.bitField0 & 4) == 4) {
            i3 += OutputWriter2.computeMessageSize(3, this.flags);
        }
        if ((this.bitField0 & 16) == 16) {
            i3 += OutputWriter2.computeMessageSize(4, this.extensions);
        }
        if ((this.bitField0 & 8) == 8) {
            i3 += OutputWriter2.computeInt32Size(5, this.count);
        }
        if ((this.bitField0 & 32) == 32) {
            i3 += OutputWriter2.computeInt32Size(6, this.extra);
        }
        int j = i3 + extensionsSerializedSize();
        int serializedSize = this.unknownFields.size() + j;
        this.memoizedSerializedSize = serializedSize;
        return serializedSize;
    }

    @Override
    public final MessageBuilder newBuilderForType() {
        ProtoMessage3Builder builder = new ProtoMessage3Builder();
        // Both nested builder fields start at the shared Options default instance.
        builder.extensions = builder.flags = Options.DEFAULT_INSTANCE;
        return builder;
    }

    @Override
    public final MessageBuilder toBuilder() {
        ProtoMessage3Builder builder = new ProtoMessage3Builder();
        builder.extensions = builder.flags = Options.DEFAULT_INSTANCE;
        builder.mergeFrom(this);
        return builder;
    }

    @Override
    public final void writeTo(OutputWriter2 output) {
        // Computes and caches the serialized size before any bytes are written; the return value
        // is ignored here.
        getSerializedSize();
        ExtensionWriter extensionWriter = newExtensionWriter();
        // Fields go out in field-number order 1 to 6, so flags (bit 4) is followed by extensions
        // (bit 16) and only then by count (bit 8).
        if ((this.bitField0 & 1) == 1) {
            output.writeInt32(1, this.id);
        }
        if ((this.bitField0 & 2) == 2) {
            output.writeInt32(2, this.version);
        }
        if ((this.bitField0 & 4) == 4) {
            output.writeMessage(3, this.flags);
        }
        if ((this.bitField0 & 16) == 16) {
            output.writeMessage(4, this.extensions);
        }
        if ((this.bitField0 & 8) == 8) {
            output.writeInt32(5, this.count);
        }
        if ((this.bitField0 & 32) == 32) {
            output.writeInt32(6, this.extra);
        }
        // Extension fields are written after the regular fields, with 200 passed as the bound, and
        // the stored unknown-field bytes come last.
        extensionWriter.writeUntil(200, output);
        output.writeRawBytes(this.unknownFields);
    }

    public ProtoMessage3(CodedInput codedInput, ExtensionRegistry extensionRegistry) throws ParseException {
        // Every field starts at its default, so a field missing from the input keeps its default
        // and its presence bit stays clear.
        this.id = 0;
        this.version = 0;
        Options defaultInstance = Options.DEFAULT_INSTANCE;
        this.flags = defaultInstance;
        this.count = 0;
        this.extensions = defaultInstance;
        this.extra = 0;
        ByteStringOutput unknownFieldsOutput = new ByteStringOutput();
        OutputWriter2 newInstance = OutputWriter2.newInstance(unknownFieldsOutput, 1);
        boolean done = false;
        try {
            while (!done) {
                // Each tag is the field number shifted left by 3 plus the wire type: 8 is field 1
                // as a varint and 26 is field 3 with a length prefix; 0 ends the loop.
                int n = codedInput.readTag();
                if (n == 0) {
                    done = true;
                } else if (n == 8) {
                    this.bitField0 |= 1;
                    this.id = codedInput.readInt32();
                } else if (n == 16) {
                    this.bitField0 |= 2;
                    this.version = codedInput.readInt32();
                } else if (n == 26) {
                    OptionsBuilder f = null;
                    // If field 3 has already been read, the new message is merged into the earlier
                    // one rather than replacing it; field 4 below works the same way.
                    if ((this.bitField0 & 4) == 4) {
                        Options options = this.flags;
                        f = Options.newBuilder(options);
                    }
                    Options options2 = (Options) codedInput.readMessage(Options.PARSER, extensionRegistry);
                    this.flags = options2;
                    if (f != null) {
                        f.mergeFrom(options2);
                        this.flags = f.buildPartial();
                    }
                    this.bitField0 |= 4;
                } else if (n == 34) {
                    OptionsBuilder builder = null;
                    if ((this.bitField0 & 16) == 16) {
                        Options options3 = this.extensions;
                        builder = Options.newBuilder(options3);
                    }
                    Options options4 = (Options) codedInput.readMessage(Options.PARSER, extensionRegistry);
                    this.extensions = options4;
                    if (builder != null) {
                        builder.mergeFrom(options4);
                        this.extensions = builder.buildPartial();
                    }
                    this.bitField0 |= 16;
                } else if (n == 40) {
                    this.bitField0 |= 8;
                    this.count = codedInput.readInt32();
                } else if (n == 48) {
                    this.bitField0 |= 32;
                    this.extra = codedInput.readInt32();
                } else {
                    // Unrecognised tags are copied into the unknown-field buffer; a false result
                    // stops parsing.
                    if (!parseUnknownField(codedInput, newInstance, extensionRegistry, n)) {
                        done = true;
                    }
                }
            }
        } catch (ParseException e) {
            // Any parse failure carries the partly filled message, and IOExceptions are wrapped so
            // callers see only ParseException.
            e.unfinishedMessage = this;
            throw e;
        } catch (IOException e2) {
            ParseException parseException = new ParseException(e2.getMessage());
            parseException.unfinishedMessage = this;
            throw parseException;
        } finally {
            try {
                // unknownFields is assigned even if the flush fails or parsing threw, and
                // extensions are made immutable in every case.
                newInstance.flush();
            } catch (IOException unused) {
            } finally {
                this.unknownFields = unknownFieldsOutput.toByteString();
            }
            makeExtensionsImmutable();
        }
    }
}
