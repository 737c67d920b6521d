/*
 * Message with three optional scalar fields, nameIndex, typeIndex and scope, in a protobuf-style
 * wire format. The parsing constructor reads tags from CodedInput, sets a presence bit in
 * bitField0 for each known field and keeps every other byte in unknownFields. getSerializedSize
 * and writeTo emit only the fields whose bits are set, followed by those unknown bytes. Size and
 * initialization status are memoized in fields that start at -1, and DEFAULT_INSTANCE carries the
 * field defaults.
 */
package unnamed;

import java.io.IOException;

public final class QualifiedName extends ProtoMessage {
    public static final MessageFactory PARSER;
    public static final QualifiedName DEFAULT_INSTANCE;
    /**
     * Cache for isInitialized: -1 means not yet computed, 0 means false, 1 means true.
     */
    public byte memoizedIsInitialized = -1;
    /**
     * A value of -1 means the size has not been computed yet.
     */
    public int memoizedSerializedSize = -1;
    public final FieldBytes unknownFields;
    public int nameIndex;
    public int typeIndex;
    public Scope2 scope;
    /**
     * Presence bits: 0x1 for nameIndex, 0x2 for typeIndex, 0x4 for scope; only fields with their
     * bit set are sized and written.
     */
    public int bitField0;
    
    @Override
    public final boolean isInitialized() {
        final byte memoizedIsInitialized = this.memoizedIsInitialized;
        if (memoizedIsInitialized == 1) {
            return true;
        }
        if (memoizedIsInitialized == 0) {
            return false;
        }
        // typeIndex is the only field whose presence is required. The result is cached and is not
        // recomputed if bitField0 changes later.
        if ((2 & this.bitField0) == 0x2) {
            this.memoizedIsInitialized = 1;
            return true;
        }
        this.memoizedIsInitialized = 0;
        return false;
    }
    
    @Override
    public final int getSerializedSize() {
        final int memoizedSerializedSize = this.memoizedSerializedSize;
        if (memoizedSerializedSize != -1) {
            return memoizedSerializedSize;
        }
        // Sums only the present fields plus the preserved unknown bytes; for example, bitField0
        // 0x5 counts fields 1 and 3 and skips typeIndex.
        int n = 0;
        if ((0x1 & this.bitField0) == 0x1) {
            n = OutputWriter2.computeIntSize(1, this.nameIndex);
        }
        int n2;
        if ((0x2 & this.bitField0) == 0x2) {
            n2 = n + OutputWriter2.computeIntSize(2, this.typeIndex);
        }
        else {
            n2 = n;
        }
        int n3 = n2;
        if ((0x4 & this.bitField0) == 0x4) {
            n3 = n2 + OutputWriter2.computeEnumSize(3, this.scope.value);
        }
        return this.memoizedSerializedSize = n3 + this.unknownFields.size();
    }
    
    @Override
    public final MessageBuilder newBuilderForType() {
        return FileOptionsBuilder.create();
    }
    
    @Override
    public final MessageBuilder toBuilder() {
        final FileOptionsBuilder create = FileOptionsBuilder.create();
        create.mergeFrom(this);
        return create;
    }
    
    @Override
    public final void writeTo(final OutputWriter2 outputWriter2) {
        this.getSerializedSize();
        if ((0x1 & this.bitField0) == 0x1) {
            outputWriter2.writeInt(1, this.nameIndex);
        }
        if ((0x2 & this.bitField0) == 0x2) {
            outputWriter2.writeInt(2, this.typeIndex);
        }
        if ((0x4 & this.bitField0) == 0x4) {
            outputWriter2.writeEnum(3, this.scope.value);
        }
        // Unknown bytes kept from parsing are written after the known fields.
        outputWriter2.writeRaw(this.unknownFields);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }
    
    public QualifiedName(final CodedInput codedInput) {
        try {
            // Defaults are set before reading, so absent fields keep the same values as
            // DEFAULT_INSTANCE.
            this.nameIndex = -1;
            this.typeIndex = 0;
            this.scope = Scope2.PACKAGE;
            // Bytes the parser does not recognize are collected here and become unknownFields.
            final ByteStringOutput fileData = new ByteStringOutput();
            final OutputWriter2 output = OutputWriter2.newInstance(fileData, 1);
            boolean done = false;
            while (!done) {
                try {
                    try {
                        final int tag = codedInput.readTag();
                        // Tag 0 marks the end of input. Tags 8, 16 and 24 are fields 1, 2 and 3
                        // with the varint wire type, because the field number is shifted left
                        // three bits.
                        if (tag != 0) {
                            if (tag != 8) {
                                if (tag != 16) {
                                    if (tag != 24) {
                                        // Any other tag is skipped and copied to output, and a
                                        // false result from skipField ends parsing.
                                        if (codedInput.skipField(tag, output)) {
                                            continue;
                                        }
                                        done = true;
                                    }
                                    else {
                                        final int value = codedInput.readInt();
                                        Scope2 parsedScope;
                                        // Wire values map 0 to CLASS, 1 to PACKAGE and 2 to LOCAL.
                                        // Any other value goes to the unknown bytes as tag plus
                                        // value, which leaves bit 0x4 clear and scope at PACKAGE.
                                        if (value != 0) {
                                            if (value != 1) {
                                                if (value != 2) {
                                                    parsedScope = null;
                                                }
                                                else {
                                                    parsedScope = Scope2.LOCAL;
                                                }
                                            }
                                            else {
                                                parsedScope = Scope2.PACKAGE;
                                            }
                                        }
                                        else {
                                            parsedScope = Scope2.CLASS;
                                        }
                                        if (parsedScope == null) {
                                            output.writeRawVarint(tag);
                                            output.writeRawVarint(value);
                                        }
                                        else {
                                            this.bitField0 |= 0x4;
                                            this.scope = parsedScope;
                                        }
                                    }
                                }
                                else {
                                    this.bitField0 |= 0x2;
                                    this.typeIndex = codedInput.readInt();
                                }
                            }
                            else {
                                this.bitField0 |= 0x1;
                                this.nameIndex = codedInput.readInt();
                            }
                        }
                        else {
                            done = true;
                        }
                    }
                    catch (ParseException ex) {
                        // A parse failure carries this partly filled message to the caller.
                        ex.unfinishedMessage = this;
                        throw ex;
                    }
                    catch (IOException ex2) {
                        // I/O failures are rewrapped as ParseException with the same message.
                        final ParseException ex3 = new ParseException(ex2.getMessage());
                        ex3.unfinishedMessage = this;
                        throw ex3;
                    }
                }
                catch (Throwable t) {
                    // On any failure the collected unknown bytes are still flushed and stored, so
                    // the final unknownFields field is assigned before the exception propagates.
                    try {
                        output.flush();
                    }
                    catch (IOException ex4) {}
                    finally {
                        this.unknownFields = fileData.toByteString();
                    }
                    throw t;
                }
            }
            try {
                // On a normal end, the writer is flushed so every buffered unknown byte reaches
                // fileData before it is snapshotted.
                output.flush();
            }
            catch (IOException ex5) {}
            finally {
                this.unknownFields = fileData.toByteString();
            }
        }
        catch (Throwable t) {
            // rethrow passes the original throwable through unchanged, whether it is checked or
            // not.
            throw rethrow(t);
        }
    }
    
    public QualifiedName(final MessageBuilder messageBuilder) {
        this.unknownFields = messageBuilder.unknownFields;
    }
    
    public QualifiedName() {
        this.unknownFields = FieldBytes.EMPTY;
    }
    
    static {
        // The default instance carries the same field defaults as the parsing constructor and has
        // no presence bits set.
        PARSER = new MessageFactory(19);
        (DEFAULT_INSTANCE = new QualifiedName()).nameIndex = -1;
        QualifiedName.DEFAULT_INSTANCE.typeIndex = 0;
        QualifiedName.DEFAULT_INSTANCE.scope = Scope2.PACKAGE;
    }
}
