/*
 * Represents a message with six optional fields, read from and written to the protocol buffer wire
 * format. presenceBits records which fields were set, and getSerializedSize and writeTo handle
 * only fields whose bit is set, then the retained unknown bytes. The parsing constructor fills the
 * fields from a CodedInput and collects any tags it does not know into unknownFields. severity and
 * versionKind are enums stored by number, with defaults ERROR and LANGUAGE_VERSION.
 */
package unnamed;

import java.io.IOException;

public final class VersionRequirement extends MessageLite {
    public static final MessageParser PARSER = new MessageParser(27);

    /**
     * A shared instance whose static block sets the same defaults as the parsing constructor. Its
     * presenceBits stay 0, so it serializes only its unknownFields, which are EMPTY.
     */
    public static final VersionRequirement defaultInstance = new VersionRequirement();

    /**
     * -1 means not yet computed; 1 caches true and 0 caches false.
     */
    public byte memoizedInitialized = -1;
    /**
     * The cached encoded size, -1 until getSerializedSize first runs.
     */
    public int memoizedSize = -1;
    public final ByteData unknownFields;
    public int major;
    public int minor;
    public Level severity;
    public int patch;
    public int revision;
    public VersionKind versionKind;
    /**
     * Bit 0x1 is major, 0x2 minor, 0x4 severity, 0x8 patch, 0x10 revision and 0x20 versionKind; a
     * field whose bit is clear is neither counted nor written.
     */
    public int presenceBits;

    static {
        defaultInstance.major = 0;
        defaultInstance.minor = 0;
        defaultInstance.severity = Level.ERROR;
        defaultInstance.patch = 0;
        defaultInstance.revision = 0;
        defaultInstance.versionKind = VersionKind.LANGUAGE_VERSION;
    }

    public VersionRequirement() {
        this.unknownFields = ByteData.EMPTY;
    }

    @Override
    public final boolean isInitialized() {
        final byte b = this.memoizedInitialized;
        if (b == 1) {
            return true;
        }
        if (b == 0) {
            return false;
        }
        this.memoizedInitialized = 1;
        return true;
    }

    @Override
    public final int getSerializedSize() {
        final int memoizedSize = this.memoizedSize;
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        // Each set field adds the size of its tag and value. With only major = 5 set, that is one
        // tag byte plus one varint byte, 2 in all, before unknownFields are added.
        int n = 0;
        if ((this.presenceBits & 0x1) == 0x1) {
            n = OutputWriter2.computeInt32Size(1, this.major);
        }
        int b = n;
        if ((this.presenceBits & 0x2) == 0x2) {
            b = n + OutputWriter2.computeInt32Size(2, this.minor);
        }
        int a = b;
        if ((this.presenceBits & 0x4) == 0x4) {
            a = b + OutputWriter2.computeEnumSize(3, this.severity.number);
        }
        int b2 = a;
        if ((this.presenceBits & 0x8) == 0x8) {
            b2 = a + OutputWriter2.computeInt32Size(4, this.patch);
        }
        int n2 = b2;
        if ((this.presenceBits & 0x10) == 0x10) {
            n2 = b2 + OutputWriter2.computeInt32Size(5, this.revision);
        }
        int a2 = n2;
        if ((this.presenceBits & 0x20) == 0x20) {
            a2 = n2 + OutputWriter2.computeEnumSize(6, this.versionKind.number);
        }
        final int serializedSize = this.unknownFields.size() + a2;
        return this.memoizedSize = serializedSize;
    }

    @Override
    public final MessageBuilder newBuilderForType() {
        return VersionRequirementBuilder.create();
    }

    @Override
    public final MessageBuilder toBuilder() {
        final VersionRequirementBuilder builder = VersionRequirementBuilder.create();
        builder.mergeFrom(this);
        return builder;
    }

    @Override
    public final void writeTo(final OutputWriter2 outputWriter2) {
        // Called for its side effect of filling memoizedSize. The fields are then written in
        // field-number order.
        this.getSerializedSize();
        if ((this.presenceBits & 0x1) == 0x1) {
            outputWriter2.writeInt32(1, this.major);
        }
        if ((this.presenceBits & 0x2) == 0x2) {
            outputWriter2.writeInt32(2, this.minor);
        }
        if ((this.presenceBits & 0x4) == 0x4) {
            outputWriter2.writeEnum(3, this.severity.number);
        }
        if ((this.presenceBits & 0x8) == 0x8) {
            outputWriter2.writeInt32(4, this.patch);
        }
        if ((this.presenceBits & 0x10) == 0x10) {
            outputWriter2.writeInt32(5, this.revision);
        }
        if ((this.presenceBits & 0x20) == 0x20) {
            outputWriter2.writeEnum(6, this.versionKind.number);
        }
        outputWriter2.writeRawBytes(this.unknownFields);
    }

    public VersionRequirement(final CodedInput codedInput) {
        try {
            this.major = 0;
            this.minor = 0;
            this.severity = Level.ERROR;
            this.patch = 0;
            this.revision = 0;
            // Defaults are set before reading, so fields absent from the input match
            // defaultInstance.
            this.versionKind = VersionKind.LANGUAGE_VERSION;
            final ByteStringOutput unknownFields = new ByteStringOutput();
            // j writes into the unknownFields buffer, and every unrecognised tag and value ends up
            // there.
            final OutputWriter2 j = OutputWriter2.newInstance(unknownFields, 1);
            boolean b = false;
            try {
                while (!b) {
                    try {
                        final int n = codedInput.readTag();
                        // A tag is number << 3 | wire type, so 8, 16, 24, 32, 40 and 48 are fields
                        // 1 to 6 as varints; for example, 24 = 3 << 3 | 0.
                        switch (n) {
                            default: {
                                // skipField copies an unknown field into j; a false result ends
                                // the loop.
                                if (codedInput.skipField(n, j)) {
                                    continue;
                                }
                                b = true;
                                continue;
                            }
                            // Tag 0 marks the end of the input.
                            case 0: {
                                b = true;
                                continue;
                            }
                            case 8: {
                                this.presenceBits |= 0x1;
                                this.major = codedInput.readInt32();
                                continue;
                            }
                            case 16: {
                                this.presenceBits |= 0x2;
                                this.minor = codedInput.readInt32();
                                continue;
                            }
                            case 24: {
                                // Level numbers 0, 1 and 2 map to WARNING, ERROR and HIDDEN. Any
                                // other number leaves severity at its default and its presence bit
                                // clear.
                                final int k = codedInput.readInt32();
                                Level y2 = null;
                                switch (k) {
                                    case 0: {
                                        y2 = Level.WARNING;
                                        break;
                                    }
                                    case 1: {
                                        y2 = Level.ERROR;
                                        break;
                                    }
                                    case 2: {
                                        y2 = Level.HIDDEN;
                                        break;
                                    }
                                }
                                // unknown values are kept as unknown fields
                                if (y2 == null) {
                                    // The tag and value are re-encoded as raw varints, so the
                                    // unrecognised number is written out again by writeTo.
                                    j.writeRawVarint32(n);
                                    j.writeRawVarint32(k);
                                    continue;
                                }
                                this.presenceBits |= 0x4;
                                this.severity = y2;
                                continue;
                            }
                            case 32: {
                                this.presenceBits |= 0x8;
                                this.patch = codedInput.readInt32();
                                continue;
                            }
                            case 40: {
                                this.presenceBits |= 0x10;
                                this.revision = codedInput.readInt32();
                                continue;
                            }
                            case 48: {
                                // versionKind is handled the same way: 0, 1 and 2 map to
                                // LANGUAGE_VERSION, COMPILER_VERSION and API_VERSION.
                                final int k2 = codedInput.readInt32();
                                VersionKind z2 = null;
                                switch (k2) {
                                    case 0: {
                                        z2 = VersionKind.LANGUAGE_VERSION;
                                        break;
                                    }
                                    case 1: {
                                        z2 = VersionKind.COMPILER_VERSION;
                                        break;
                                    }
                                    case 2: {
                                        z2 = VersionKind.API_VERSION;
                                        break;
                                    }
                                }
                                if (z2 == null) {
                                    j.writeRawVarint32(n);
                                    j.writeRawVarint32(k2);
                                    continue;
                                }
                                this.presenceBits |= 0x20;
                                this.versionKind = z2;
                                continue;
                            }
                        }
                    }
                    catch (ParseException ex2) {
                        // The partly filled message is attached to the exception before it is
                        // rethrown; an IOException is wrapped in a ParseException in the same way.
                        ex2.unfinishedMessage = this;
                        throw ex2;
                    }
                    catch (IOException ex3) {
                        final ParseException parseException = new ParseException(ex3.getMessage());
                        parseException.unfinishedMessage = this;
                        throw parseException;
                    }
                }
            }
            finally {
                try {
                    // The finally block flushes j and stores the unknown bytes gathered so far,
                    // even when parsing throws; an IOException from the flush is ignored.
                    j.flush();
                }
                catch (IOException ex4) {}
                finally {
                    this.unknownFields = unknownFields.toByteString();
                }
            }
        }
        catch (Throwable thrown) {
            // Any Throwable is rethrown unchanged, so the constructor can pass on checked
            // exceptions without declaring them.
            throw sneakyThrow(thrown);
        }
    }

    public VersionRequirement(final MessageBuilder builder) {
        // Only unknownFields is taken from the builder; in this constructor the other fields keep
        // their Java default values.
        this.unknownFields = builder.unknownFields;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so this throws the original Throwable, and the
        // declared RuntimeException is never returned.
        throw (T) thrown;
    }
}
