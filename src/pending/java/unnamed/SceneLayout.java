/*
 * Protocol-buffer-style message holding layout numbers, three rectangle messages, a transform and
 * four repeated lists, read from and written to the tag-based wire format. The parsing constructor
 * reads tags until end of input. It sets a bit in bitField0 for each singular field it sees and
 * merges singular messages that repeat. Repeated lists become mutable on first use and are frozen
 * when parsing ends or fails. getSerializedSize computes and caches the byte count, and writeTo
 * depends on that cache for the packed-field length. isInitialized requires width and checks
 * nested messages.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SceneLayout extends AbstractMessage {
    /**
     * Shared default, built in the static block with initFields applied; getDefaultInstanceForType
     * returns it.
     */
    public static final SceneLayout DEFAULT_INSTANCE;
    public static final ParserSettings PARSER_SETTINGS;
    public List<Integer> packedValues;
    public int width;
    public final UnknownFieldSet unknownFields;
    public int offset;
    public int version;
    public List<Integer> repeatedValues;
    public List<SyncRequest> entries;
    /**
     * Presence bits for singular fields: 1 typeCode, 2 version, 4 width, 8 bounds, 16 priority, 32
     * styleRect, 64 flags, 128 transform, 256 offset, 512 maxDepth. Only set fields are sized,
     * written and validated.
     */
    public int bitField0;
    public List<RectMessage> subItems;
    public RectMessage styleRect;
    public TransformMessage transform;
    public int priority;
    public int flags;
    public int maxDepth;
    public int typeCode;
    public RectMessage bounds;
    /**
     * -1 means not yet checked, 0 means false and 1 means true; isInitialized caches its answer
     * here.
     */
    public byte memoizedIsInitialized;
    /**
     * Byte length of the packed field 13 values, without tag or length prefix; getSerializedSize
     * fills it and writeTo reads it.
     */
    public int memoizedPackedSize;
    /**
     * -1 until getSerializedSize runs; nothing in this class resets it, so the cached value
     * reflects the fields at the first call.
     */
    public int memoizedSize;


    /**
     * Leaves fields at Java defaults, with null lists and messages, and unknownFields empty; the
     * static block calls initFields afterwards for the default instance.
     */
    public SceneLayout() {
        super();
        this.memoizedIsInitialized = -1;
        this.memoizedPackedSize = -1;
        this.memoizedSize = -1;
        this.unknownFields = UnknownFieldSet.EMPTY;
    }

    public SceneLayout(CodedReader input, ExtensionRegistry extensionRegistry) throws InvalidProtocolException {
        super();
        this.memoizedIsInitialized = -1;
        this.memoizedPackedSize = -1;
        this.memoizedSize = -1;
        // Defaults go in before reading, so absent fields keep them. Lists start as immutable
        // empty lists, which the mutable-list bits replace on the first element.
        this.initFields();
        UnknownFieldSetBuilder unknownFieldsBuilder = new UnknownFieldSetBuilder();
        // Unknown tags are copied into this builder through the Cursor2 wrapper and built into
        // unknownFields after the loop.
        Cursor2 unknownFieldsOutput = Cursor2.newInstance(unknownFieldsBuilder, 1);
        boolean done = false;
        // Marks the repeated fields that already got their own mutable list
        int mutableBitField = 0;

        while (!done) {
            try {
                try {
                    // A wire tag is the field number times 8 plus the wire type. So 8 is field 1
                    // as a varint, 26 is field 3 length-delimited, 106 is field 13 packed and 248
                    // is field 31 as a varint.
                    int tag = input.readTag();
                    TransformBuilder transformBuilder = null;
                    RectMessageBuilder rectBuilder = null;
                    switch (tag) {
                        // Tag 0 signals end of input and ends the loop through done.
                        case 0:
                            break;
                        case 8:
                            this.bitField0 |= 2;
                            this.version = input.readInt32();
                            continue;
                        case 16:
                            this.bitField0 |= 4;
                            this.width = input.readInt32();
                            continue;
                        case 26:
                            // A second occurrence of field 3 is merged into the first: the
                            // previous bounds seeds a builder, the new message is merged on top,
                            // and the partial build replaces the field.
                            if ((this.bitField0 & 8) == 8) {
                                rectBuilder = RectMessage.newBuilder(this.bounds);
                            }

                            this.bounds = (RectMessage) input.readMessage(RectMessage.PARSER, extensionRegistry);
                            if (rectBuilder != null) {
                                rectBuilder.mergeFrom(this.bounds);
                                this.bounds = rectBuilder.buildPartial();
                            }

                            this.bitField0 |= 8;
                            continue;
                        case 34:
                            // A fresh ArrayList replaces the initial empty list once, because that
                            // list cannot be added to; later elements reuse it.
                            if ((mutableBitField & 32) != 32) {
                                this.entries = new ArrayList<>();
                                mutableBitField |= 32;
                            }

                            this.entries.add((SyncRequest) input.readMessage(SyncRequest.PARSER, extensionRegistry));
                            continue;
                        case 42:
                            if ((this.bitField0 & 32) == 32) {
                                rectBuilder = RectMessage.newBuilder(this.styleRect);
                            }

                            this.styleRect = (RectMessage) input.readMessage(RectMessage.PARSER, extensionRegistry);
                            if (rectBuilder != null) {
                                rectBuilder.mergeFrom(this.styleRect);
                                this.styleRect = rectBuilder.buildPartial();
                            }

                            this.bitField0 |= 32;
                            continue;
                        case 50:
                            if ((this.bitField0 & 128) == 128) {
                                // Unlike the rectangle cases, this builder starts empty, with both
                                // rectangle slots set to the default rectangle, before the old
                                // transform is merged in.
                                transformBuilder = new TransformBuilder();
                                transformBuilder.secondaryRect = transformBuilder.primaryRect = RectMessage.DEFAULT_INSTANCE;
                                transformBuilder.mergeFrom(this.transform);
                            }

                            this.transform = (TransformMessage) input.readMessage(TransformMessage.PARSER, extensionRegistry);
                            if (transformBuilder != null) {
                                transformBuilder.mergeFrom(this.transform);
                                this.transform = transformBuilder.buildPartial();
                            }

                            this.bitField0 |= 128;
                            continue;
                        case 56:
                            this.bitField0 |= 256;
                            this.offset = input.readInt32();
                            continue;
                        case 64:
                            this.bitField0 |= 512;
                            this.maxDepth = input.readInt32();
                            continue;
                        case 72:
                            this.bitField0 |= 16;
                            this.priority = input.readInt32();
                            continue;
                        case 80:
                            this.bitField0 |= 64;
                            this.flags = input.readInt32();
                            continue;
                        case 88:
                            this.bitField0 |= 1;
                            this.typeCode = input.readInt32();
                            continue;
                        case 98:
                            if ((mutableBitField & 256) != 256) {
                                this.subItems = new ArrayList<>();
                                mutableBitField |= 256;
                            }

                            this.subItems.add((RectMessage) input.readMessage(RectMessage.PARSER, extensionRegistry));
                            continue;
                        case 104:
                            if ((mutableBitField & 512) != 512) {
                                this.packedValues = new ArrayList<>();
                                mutableBitField |= 512;
                            }

                            this.packedValues.add(input.readInt32());
                            continue;
                        // Packed run: the varint read first is its byte length. pushLimit confines
                        // reads to that length and returns the outer limit, which popLimit
                        // restores.
                        case 106: {
                            // Packed encoding of field 13
                            int oldLimit = input.pushLimit(input.readInt32());
                            // An empty run creates no list, so packedValues can stay the initial
                            // immutable empty list, and the loop below never touches it.
                            if ((mutableBitField & 512) != 512 && input.bytesUntilLimit() > 0) {
                                this.packedValues = new ArrayList<>();
                                mutableBitField |= 512;
                            }

                            while (input.bytesUntilLimit() > 0) {
                                this.packedValues.add(input.readInt32());
                            }

                            input.popLimit(oldLimit);
                            continue;
                        }
                        case 248:
                            if ((mutableBitField & 8192) != 8192) {
                                this.repeatedValues = new ArrayList<>();
                                mutableBitField |= 8192;
                            }

                            this.repeatedValues.add(input.readInt32());
                            continue;
                        case 250: {
                            // Packed encoding of field 31
                            int oldLimit = input.pushLimit(input.readInt32());
                            if ((mutableBitField & 8192) != 8192 && input.bytesUntilLimit() > 0) {
                                this.repeatedValues = new ArrayList<>();
                                mutableBitField |= 8192;
                            }

                            while (input.bytesUntilLimit() > 0) {
                                this.repeatedValues.add(input.readInt32());
                            }

                            input.popLimit(oldLimit);
                            continue;
                        }
                        default:
                            // A false result stops parsing the same way as tag 0; otherwise the
                            // field has been kept in the unknown-field output.
                            if (!this.parseUnknownField(input, unknownFieldsOutput, extensionRegistry, tag)) {
                                break;
                            }

                            continue;
                    }

                    done = true;
                } catch (InvalidProtocolException e) {
                    // The partly filled message is attached to the exception, so callers can
                    // inspect what was read before the failure.
                    e.unfinishedMessage = this;
                    throw e;
                } catch (IOException e) {
                    // Plain I/O failures are rewrapped as InvalidProtocolException with the same
                    // message and the partial message attached.
                    InvalidProtocolException exception = new InvalidProtocolException(e.getMessage());
                    exception.unfinishedMessage = this;
                    throw exception;
                }
            } catch (Throwable e) {
                // On any failure, the lists gathered so far are still frozen and the unknown
                // fields are built before the exception is rethrown. This leaves the partial
                // message in the same state as a finished one.
                if ((mutableBitField & 32) == 32) {
                    this.entries = Collections.unmodifiableList(this.entries);
                }

                if ((mutableBitField & 256) == 256) {
                    this.subItems = Collections.unmodifiableList(this.subItems);
                }

                if ((mutableBitField & 512) == 512) {
                    this.packedValues = Collections.unmodifiableList(this.packedValues);
                }

                if ((mutableBitField & 8192) == 8192) {
                    this.repeatedValues = Collections.unmodifiableList(this.repeatedValues);
                }

                // A flush failure is ignored; the finally block sets unknownFields regardless.
                try {
                    unknownFieldsOutput.flush();
                } catch (IOException ignored) {
                } finally {
                    this.unknownFields = unknownFieldsBuilder.build();
                }

                this.makeExtensionsImmutable();
                throw e;
            }
        }

        // Only lists that this parse allocated are wrapped; untouched ones are already the
        // immutable defaults from initFields.
        if ((mutableBitField & 32) == 32) {
            this.entries = Collections.unmodifiableList(this.entries);
        }

        if ((mutableBitField & 256) == 256) {
            this.subItems = Collections.unmodifiableList(this.subItems);
        }

        if ((mutableBitField & 512) == 512) {
            this.packedValues = Collections.unmodifiableList(this.packedValues);
        }

        if ((mutableBitField & 8192) == 8192) {
            this.repeatedValues = Collections.unmodifiableList(this.repeatedValues);
        }

        try {
            unknownFieldsOutput.flush();
        } catch (IOException ignored) {
        } finally {
            this.unknownFields = unknownFieldsBuilder.build();
        }

        this.makeExtensionsImmutable();
    }

    /**
     * Takes unknownFields from the builder; the memo fields start unset, as in the other
     * constructors.
     */
    public SceneLayout(SceneLayoutBuilder builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedPackedSize = -1;
        this.memoizedSize = -1;
        this.unknownFields = builder.unknownFields;
    }

    /**
     * Sets every data field but not bitField0. typeCode and version start non-zero, and styleRect
     * shares the default rectangle instance with bounds.
     */
    public final void initFields() {
        this.typeCode = 518;
        this.version = 2054;
        this.width = 0;
        this.bounds = RectMessage.DEFAULT_INSTANCE;
        this.priority = 0;
        this.entries = Collections.emptyList();
        this.styleRect = this.bounds;
        this.flags = 0;
        this.subItems = Collections.emptyList();
        this.packedValues = Collections.emptyList();
        this.transform = TransformMessage.DEFAULT_INSTANCE;
        this.offset = 0;
        this.maxDepth = 0;
        this.repeatedValues = Collections.emptyList();
    }

    @Override
    public final MessageLite getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final int getSerializedSize() {
        // Returns the cached size when present. Otherwise it sums each present field's tagged size
        // in field-number order and caches the total with unknown fields added.
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        // Example: version 2054 as field 1 costs one tag byte plus a two-byte varint, since 2054
        // lies between 128 and 16383, giving 3 bytes.
        if ((this.bitField0 & 2) == 2) {
            size += Cursor2.computeInt32Size(1, this.version);
        }

        if ((this.bitField0 & 4) == 4) {
            size += Cursor2.computeInt32Size(2, this.width);
        }

        if ((this.bitField0 & 8) == 8) {
            size += Cursor2.computeMessageSize(3, this.bounds);
        }

        // Repeated message fields have no presence bit; an empty list adds nothing.
        for (int i = 0; i < this.entries.size(); ++i) {
            size += Cursor2.computeMessageSize(4, (MessageLite) this.entries.get(i));
        }

        if ((this.bitField0 & 32) == 32) {
            size += Cursor2.computeMessageSize(5, this.styleRect);
        }

        if ((this.bitField0 & 128) == 128) {
            size += Cursor2.computeMessageSize(6, this.transform);
        }

        if ((this.bitField0 & 256) == 256) {
            size += Cursor2.computeInt32Size(7, this.offset);
        }

        if ((this.bitField0 & 512) == 512) {
            size += Cursor2.computeInt32Size(8, this.maxDepth);
        }

        if ((this.bitField0 & 16) == 16) {
            size += Cursor2.computeInt32Size(9, this.priority);
        }

        if ((this.bitField0 & 64) == 64) {
            size += Cursor2.computeInt32Size(10, this.flags);
        }

        if ((this.bitField0 & 1) == 1) {
            size += Cursor2.computeInt32Size(11, this.typeCode);
        }

        for (int i = 0; i < this.subItems.size(); ++i) {
            size += Cursor2.computeMessageSize(12, (MessageLite) this.subItems.get(i));
        }

        int packedDataSize = 0;
        for (int i = 0; i < this.packedValues.size(); ++i) {
            packedDataSize += Cursor2.computeInt32SizeNoTag((Integer) this.packedValues.get(i));
        }

        // Packed field 13 costs its data bytes plus, when non-empty, one tag byte for 106 and the
        // length varint. For example, values 1 and 300 take 1 + 2 data bytes, then 1 tag byte and
        // 1 length byte, for 5.
        size += packedDataSize;
        if (!this.packedValues.isEmpty()) {
            size++;
            size += Cursor2.computeInt32SizeNoTag(packedDataSize);
        }

        // Saved for writeTo, which writes it as the length prefix instead of recomputing it.
        this.memoizedPackedSize = packedDataSize;

        // Field 31 is unpacked, with one tag per value, and its tag 248 exceeds 127, so each tag's
        // varint takes two bytes. For example, three single-byte values cost 3 + 6 = 9.
        int repeatedDataSize = 0;
        for (int i = 0; i < this.repeatedValues.size(); ++i) {
            repeatedDataSize += Cursor2.computeInt32SizeNoTag((Integer) this.repeatedValues.get(i));
        }

        // each value of field 31 carries a two-byte tag
        size += repeatedDataSize + this.repeatedValues.size() * 2;
        size += this.extensionsSerializedSize();
        // Unknown fields kept from parsing count toward the size, and writeTo emits them last.
        this.memoizedSize = size + this.unknownFields.size();
        return this.memoizedSize;
    }

    @Override
    public final boolean isInitialized() {
        // A cached verdict skips the checks; -1 falls through to compute one.
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }

        if (isInitialized == 0) {
            return false;
        }

        // width (bit 4) is the only field whose absence fails the check. The other message fields
        // are validated only when present, and every list element must itself be initialized.
        if ((this.bitField0 & 4) == 4) {
            if ((this.bitField0 & 8) == 8 && !this.bounds.isInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            }

            for (int i = 0; i < this.entries.size(); ++i) {
                if (!((SyncRequest) this.entries.get(i)).isInitialized()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }

            if ((this.bitField0 & 32) == 32 && !this.styleRect.isInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            }

            for (int i = 0; i < this.subItems.size(); ++i) {
                if (!((RectMessage) this.subItems.get(i)).isInitialized()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }

            if ((this.bitField0 & 128) == 128 && !this.transform.isInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            }

            // Extensions are validated last, after all declared fields pass.
            if (!this.extensionsAreInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            }

            this.memoizedIsInitialized = 1;
            return true;
        }

        this.memoizedIsInitialized = 0;
        return false;
    }

    @Override
    public final MessageLiteBuilder newBuilderForType() {
        return SceneLayoutBuilder.newBuilder();
    }

    @Override
    public final MessageLiteBuilder toBuilder() {
        // The builder starts from a fresh instance and copies this message's values through
        // mergeFrom.
        SceneLayoutBuilder builder = SceneLayoutBuilder.newBuilder();
        builder.mergeFrom(this);
        return builder;
    }

    @Override
    public final void writeTo(Cursor2 output) {
        // Called for its side effect of filling memoizedPackedSize, which the packed-field prefix
        // below needs.
        this.getSerializedSize();
        // Created before the fields; writeFieldsUntil at the end emits this message's extensions
        // through it, with 19000 as the bound.
        DispatchHolder extensionWriter = new DispatchHolder(this);
        // Fields are emitted in ascending field number, matching the sizing order, rather than in
        // presence-bit order.
        if ((this.bitField0 & 2) == 2) {
            output.writeInt32(1, this.version);
        }

        if ((this.bitField0 & 4) == 4) {
            output.writeInt32(2, this.width);
        }

        if ((this.bitField0 & 8) == 8) {
            output.writeMessage(3, this.bounds);
        }

        int i;
        for (i = 0; i < this.entries.size(); ++i) {
            output.writeMessage(4, (MessageLite) this.entries.get(i));
        }

        if ((this.bitField0 & 32) == 32) {
            output.writeMessage(5, this.styleRect);
        }

        if ((this.bitField0 & 128) == 128) {
            output.writeMessage(6, this.transform);
        }

        if ((this.bitField0 & 256) == 256) {
            output.writeInt32(7, this.offset);
        }

        if ((this.bitField0 & 512) == 512) {
            output.writeInt32(8, this.maxDepth);
        }

        if ((this.bitField0 & 16) == 16) {
            output.writeInt32(9, this.priority);
        }

        if ((this.bitField0 & 64) == 64) {
            output.writeInt32(10, this.flags);
        }

        if ((this.bitField0 & 1) == 1) {
            output.writeInt32(11, this.typeCode);
        }

        for (i = 0; i < this.subItems.size(); ++i) {
            output.writeMessage(12, (MessageLite) this.subItems.get(i));
        }

        if (this.packedValues.size() > 0) {
            // The tag is written as a raw byte and the length as a varint, and the values that
            // follow carry no tags.
            output.writeRawByte(106);
            output.writeInt32NoTag(this.memoizedPackedSize);
        }

        for (i = 0; i < this.packedValues.size(); ++i) {
            output.writeInt32NoTag((Integer) this.packedValues.get(i));
        }

        // Field 31 is written as one tagged value per element, never packed, although parsing
        // accepts both forms.
        for (i = 0; i < this.repeatedValues.size(); ++i) {
            output.writeInt32(31, (Integer) this.repeatedValues.get(i));
        }

        extensionWriter.writeFieldsUntil(19000, output);
        output.writeUnknownFields(this.unknownFields);
    }

    static {
        // The shared default instance gets initFields here because the no-argument constructor
        // does not call it.
        PARSER_SETTINGS = new ParserSettings(17);
        DEFAULT_INSTANCE = new SceneLayout();
        DEFAULT_INSTANCE.initFields();
    }
}
