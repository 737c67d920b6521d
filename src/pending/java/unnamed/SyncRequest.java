/*
 * Message in protobuf wire encoding. It has two int fields, a bool, a Variance enum, a repeated
 * nested message and a repeated int that is always written packed. bitField0 bits 1, 2, 4 and 8
 * record whether the first four fields are present. The parsing constructor reads tags until the
 * input ends and keeps unrecognised data in unknownFieldSet. getSerializedSize computes and caches
 * the byte size, and writeTo relies on that call for the packed length; isInitialized needs both
 * int fields present.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SyncRequest extends ExtendableMessage {

    public static final MessageParser PARSER = new MessageParser(24);
    /**
     * Shared default returned by getDefaultInstanceForType; the static block below fills in its
     * fields because the no-arg constructor leaves them unset.
     */
    public static final SyncRequest DEFAULT_INSTANCE = new SyncRequest();

    /**
     * Byte length of the packed value2 payload. getSerializedSize stores it and writeTo writes it
     * as the length prefix; it stays -1 until the size has been computed.
     */
    public int tagCount = -1;

    /**
     * Memo for isInitialized: -1 means not checked yet, 0 means known incomplete and 1 means known
     * complete.
     */
    public byte initFlag = -1;

    /**
     * Cached total size, -1 until computed; nothing clears the cache, so fields must not change
     * after the first size query.
     */
    public int cachedSize = -1;

    public final ByteSequence unknownFieldSet;

    /**
     * Presence bits: 1 for firstNumber, 2 for secondNumber, 4 for flag and 8 for type.
     */
    public int bitField0;

    public int firstNumber;

    public int secondNumber;

    public boolean flag;

    public Variance type;

    /**
     * Repeated field 5, holding NestedMessage entries.
     */
    public List value1;

    /**
     * Repeated int field 6; it is read in plain or packed form but always written packed.
     */
    public List value2;

    static {
        DEFAULT_INSTANCE.firstNumber = 0;
        DEFAULT_INSTANCE.secondNumber = 0;
        DEFAULT_INSTANCE.flag = false;
        DEFAULT_INSTANCE.type = Variance.INV;
        List list = Collections.EMPTY_LIST;
        DEFAULT_INSTANCE.value1 = list;
        DEFAULT_INSTANCE.value2 = list;
    }

    public SyncRequest(SyncRequestBuilder jn) {
        super(jn);
        this.unknownFieldSet = jn.unknownFields;
    }

    @Override
    public final BaseTypeDescriptor getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final boolean isInitialized() {
        byte b = this.initFlag;
        // A cached answer returns at once, so only the first call walks the fields and nested
        // messages.
        if (b == 1) {
            return true;
        }
        if (b == 0) {
            return false;
        }
        int bits = this.bitField0;
        // firstNumber and secondNumber are required, so missing either one marks the message
        // incomplete.
        if ((bits & 1) != 1) {
            this.initFlag = 0;
            return false;
        }
        if ((bits & 2) != 2) {
            this.initFlag = 0;
            return false;
        }

        // Each nested message must itself be initialized.
        for (int i = 0; i < this.value1.size(); i++) {
            if (!((NestedMessage) this.value1.get(i)).isInitialized()) {
                this.initFlag = 0;
                return false;
            }
        }
        if (!this.extensionsAreInitialized()) {
            this.initFlag = 0;
            return false;
        }
        this.initFlag = 1;
        return true;
    }

    @Override
    public final int getSerializedSize() {
        int size = this.cachedSize;
        if (size != -1) {
            return size;
        }

        int i = 0;

        // Each present scalar costs its tag plus its value size; the bool costs its tag plus one
        // byte.
        if ((this.bitField0 & 1) == 1) {
            i = i + Cursor2.computeIntSize(1, this.firstNumber);
        }
        if ((this.bitField0 & 2) == 2) {
            i = i + Cursor2.computeIntSize(2, this.secondNumber);
        }
        if ((this.bitField0 & 4) == 4) {
            i = i + Cursor2.computeTagSize(3) + 1;
        }
        if ((this.bitField0 & 8) == 8) {
            i = i + Cursor2.computeEnumSize(4, this.type.number);
        }
        for (int i2 = 0; i2 < this.value1.size(); i2++) {
            i = i + Cursor2.computeMessageSize(5, (BaseTypeDescriptor) this.value1.get(i2));
        }
        // Packed example: for two value2 entries whose varints take 1 and 2 bytes, packedSize is
        // 3. The field then adds those 3 bytes, one byte for tag 50 and a one-byte length, 5 in
        // all. An empty list adds nothing.
        int packedSize = 0;
        for (int i5 = 0; i5 < this.value2.size(); i5++) {
            packedSize = packedSize + Cursor2.computeIntSizeNoTag((Integer) this.value2.get(i5));
        }
        int sum = i + packedSize;
        if (!this.value2.isEmpty()) {
            sum = sum + 1 + Cursor2.computeIntSizeNoTag(packedSize);
        }
        this.tagCount = packedSize;

        // Extensions and retained unknown bytes are counted last, in the same order writeTo emits
        // them.
        sum = sum + extensionsSerializedSize();
        sum = sum + this.unknownFieldSet.size();
        this.cachedSize = sum;
        return sum;
    }

    @Override
    public final MessageBuilder newBuilderForType() {
        return SyncRequestBuilder.create();
    }

    @Override
    public final MessageBuilder toBuilder() {
        SyncRequestBuilder builder = SyncRequestBuilder.create();
        builder.mergeFrom(this);
        return builder;
    }

    @Override
    public final void writeTo(Cursor2 output) {
        // Called for its side effect of setting tagCount, the packed length written below; without
        // it, a fresh message would write the -1 placeholder as that length.
        getSerializedSize();
        ExtensionWriter holder = new ExtensionWriter(this);

        if ((this.bitField0 & 1) == 1) {
            output.writeInt(1, this.firstNumber);
        }
        if ((this.bitField0 & 2) == 2) {
            output.writeInt(2, this.secondNumber);
        }
        // The bool is written as tag 3 with the varint wire type, followed by a raw byte of 0 or
        // 1.
        if ((this.bitField0 & 4) == 4) {
            boolean booleanField = this.flag;
            output.writeTag(3, 0);
            output.writeRawByte(booleanField ? 1 : 0);
        }
        if ((this.bitField0 & 8) == 8) {
            output.writeEnum(4, this.type.number);
        }
        for (int i = 0; i < this.value1.size(); i++) {
            output.writeMessage(5, (BaseTypeDescriptor) this.value1.get(i));
        }
        if (this.value2.size() > 0) {
            // 50 is the tag for field 6 with the length-delimited wire type; it is followed by the
            // payload length and then each value without its own tag.
            output.writeRawVarint(50);
            output.writeRawVarint(this.tagCount);
        }
        for (int i2 = 0; i2 < this.value2.size(); i2++) {
            output.writeIntNoTag((Integer) this.value2.get(i2));
        }

        // Extensions go after the regular fields, and the unknown bytes kept from parsing are
        // appended at the very end.
        holder.writeFieldsUntil(1000, output);
        output.writeRawBytes(this.unknownFieldSet);
    }

    /**
     * Used for DEFAULT_INSTANCE; this constructor assigns only the empty unknown-field set.
     */
    public SyncRequest() {
        this.unknownFieldSet = ByteSequence.EMPTY;
    }

    public SyncRequest(CodedInput input, ExtensionRegistry registry) throws InvalidMessageException {
        this.firstNumber = 0;
        this.secondNumber = 0;
        this.flag = false;
        this.type = Variance.INV;
        this.value1 = Collections.EMPTY_LIST;
        this.value2 = Collections.EMPTY_LIST;

        ByteSequenceOutput unknownFieldSetBuilder = new ByteSequenceOutput();
        Cursor2 output = Cursor2.create(unknownFieldSetBuilder, 1);

        // Bits 0x10 and 0x20 of mutable_bitField0_ record whether value1 and value2 have been
        // replaced by a fresh ArrayList, since the defaults are the immutable empty list.
        boolean done = false;
        int mutable_bitField0_ = 0;
        try {
            while (!done) {
                try {
                    int tag = input.readTag();
                    Variance value;

                    // Each tag is field number times 8 plus wire type: 8, 16, 24 and 32 are varint
                    // fields 1 to 4, 42 is field 5 length-delimited, and 48 and 50 are field 6
                    // unpacked and packed.
                    switch (tag) {
                        case 0:
                            // Tag 0 means the input has ended.
                            done = true;
                            break;
                        case 8:
                            this.bitField0 |= 1;
                            this.firstNumber = input.readInt();
                            break;
                        case 16:
                            this.bitField0 |= 2;
                            this.secondNumber = input.readInt();
                            break;
                        case 24:
                            this.bitField0 |= 4;
                            // Any nonzero varint reads as true.
                            this.flag = input.readLong() != 0;
                            break;
                        case 32:
                            int value2 = input.readInt();

                            switch (value2) {
                                case 0:
                                    value = Variance.IN;
                                    break;
                                case 1:
                                    value = Variance.OUT;
                                    break;
                                case 2:
                                    value = Variance.INV;
                                    break;
                                default:
                                    value = null;
                            }

                            // An enum number other than 0, 1 or 2 is kept as unknown data, written
                            // as tag then value, and type stays INV without its presence bit; a
                            // value of 5, for example, is preserved rather than dropped.
                            if (value == null) {
                                output.writeRawVarint(tag);
                                output.writeRawVarint(value2);
                            } else {
                                this.bitField0 |= 8;
                                this.type = value;
                            }
                            break;
                        case 42:
                            if ((mutable_bitField0_ & 0x10) != 0x10) {
                                this.value1 = new ArrayList();
                                mutable_bitField0_ |= 0x10;
                            }
                            this.value1.add(input.readMessage(NestedMessage.PARSER, registry));
                            break;
                        case 48:
                            if ((mutable_bitField0_ & 0x20) != 0x20) {
                                this.value2 = new ArrayList();
                                mutable_bitField0_ |= 0x20;
                            }
                            this.value2.add(input.readInt());
                            break;
                        case 50:
                            // The payload length becomes a temporary limit, values are read until
                            // it is used up, and popLimit restores the outer limit. A zero length
                            // adds nothing and leaves the list as it was.
                            int length = input.pushLimit(input.readInt());
                            if ((mutable_bitField0_ & 0x20) != 0x20 && input.bytesUntilLimit() > 0) {
                                this.value2 = new ArrayList();
                                mutable_bitField0_ |= 0x20;
                            }
                            while (input.bytesUntilLimit() > 0) {
                                this.value2.add(input.readInt());
                            }
                            input.popLimit(length);
                            break;
                        default:
                            // Tags not handled here go to parseUnknownField together with the
                            // unknown-field output; a false result stops parsing.
                            if (!parseUnknownField(input, output, registry, tag)) {
                                done = true;
                            }
                    }
                } catch (InvalidMessageException invalidProtocolBufferException) {
                    // The partly filled message is attached to the exception, so a caller can see
                    // what was read before the failure.
                    invalidProtocolBufferException.unfinishedMessage = this;
                    throw invalidProtocolBufferException;
                } catch (IOException io) {
                    // Plain I/O errors are rethrown as InvalidMessageException, also carrying the
                    // message read so far.
                    InvalidMessageException invalidProtocolBufferException2 = new InvalidMessageException(io.getMessage());
                    invalidProtocolBufferException2.unfinishedMessage = this;
                    throw invalidProtocolBufferException2;
                }
            }
        } finally {
            // Runs on success and failure alike: lists that grew become unmodifiable, and the
            // unknown bytes collected so far are captured.
            if ((mutable_bitField0_ & 0x10) == 0x10) {
                this.value1 = Collections.unmodifiableList(this.value1);
            }
            if ((mutable_bitField0_ & 0x20) == 0x20) {
                this.value2 = Collections.unmodifiableList(this.value2);
            }
            try {
                output.flush();
            } catch (IOException e) {

            } finally {
                this.unknownFieldSet = unknownFieldSetBuilder.toByteSequence();
            }
            makeExtensionsImmutable();
        }
    }
}
