/*
 * One builder class serves four list-holding message types, chosen by kind: 0 entry table, 1 name
 * table, 2 requirement table, and any other value string table. The builder keeps a single items
 * list, and bit 0 of bitField records whether that list is a private mutable copy. Merging shares
 * the incoming message's list while the builder is empty and copies it only on the first append.
 * Building freezes the list and hands it to the new message, so builder and message may share it.
 * getCount builds and checks initialization, clone builds and merges the result into a fresh
 * builder, and both mergeFrom overloads route into the per-type merge methods.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MessageBuilder3 extends MessageBuilder implements ResultSource {
    // Bit 0 set: items is a mutable copy owned by this builder.
    public int bitField;
    /**
     * Starts null. It must be set to a list (clone uses an empty one) before any merge, because
     * every merge method calls isEmpty on it.
     */
    public List items;
    /**
     * Every switch treats any value above 2 as the string table kind; clone normalizes such a
     * builder to kind 3.
     */
    public final int kind;

    public MessageBuilder3(int i) {
        this.kind = i;
    }

    /**
     * When bit 0 marks the list as owned, it is wrapped unmodifiable and the bit is cleared. A
     * later merge then copies the list before appending instead of mutating the one the message
     * now holds. Example: bitField 1 becomes 0 with the list wrapped, while bitField 0 leaves the
     * list untouched.
     */
    public EntryTable buildEntryTable() {
        EntryTable entryTable;
        entryTable = new EntryTable(this);
        if ((this.bitField & 1) == 1) {
            this.items = Collections.unmodifiableList(this.items);
            this.bitField &= -2;
        }
        entryTable.elements = this.items;
        return entryTable;
    }

    public NameTable buildNameTable() {
        NameTable nameTable;
        nameTable = new NameTable(this);
        if ((this.bitField & 1) == 1) {
            this.items = Collections.unmodifiableList(this.items);
            this.bitField &= -2;
        }
        nameTable.elements = this.items;
        return nameTable;
    }

    /**
     * Unlike the other three builds, this freezes through the LazyTextList view rather than
     * Collections, so items must be a LazyTextList for this kind or the cast fails.
     */
    public StringTable buildStringTable() {
        StringTable stringTable;
        stringTable = new StringTable(this);
        if ((this.bitField & 1) == 1) {
            this.items = ((LazyTextList) this.items).unmodifiableView();
            this.bitField &= -2;
        }
        stringTable.elements = (LazyTextList) this.items;
        return stringTable;
    }

    public RequirementTable buildRequirementTable() {
        RequirementTable requirementTable;
        requirementTable = new RequirementTable(this);
        if ((this.bitField & 1) == 1) {
            this.items = Collections.unmodifiableList(this.items);
            this.bitField &= -2;
        }
        requirementTable.elements = this.items;
        return requirementTable;
    }

    @Override
    public final AbstractMessageBuilder getCount() {
        switch (this.kind) {
            case 0:
                EntryTable entryTable = buildEntryTable();
                if (entryTable.isInitialized()) {
                    return entryTable;
                }
                throw new HttpException();
            case 1:
                NameTable nameTable = buildNameTable();
                if (nameTable.isInitialized()) {
                    return nameTable;
                }
                throw new HttpException();
            case 2:
                RequirementTable requirementTable = buildRequirementTable();
                if (requirementTable.isInitialized()) {
                    return requirementTable;
                }
                throw new HttpException();
            default:
                StringTable stringTable = buildStringTable();
                if (stringTable.isInitialized()) {
                    return stringTable;
                }
                throw new HttpException();
        }
    }

    @Override
    public final Object clone() {
        switch (this.kind) {
            case 0:
                MessageBuilder3 messageBuilder3 = new MessageBuilder3(0);
                // An empty list is required because the merge that follows calls isEmpty on items.
                messageBuilder3.items = Collections.emptyList();
                messageBuilder3.mergeEntryTable(buildEntryTable());
                return messageBuilder3;
            case 1:
                MessageBuilder3 messageBuilder31 = new MessageBuilder3(1);
                messageBuilder31.items = Collections.emptyList();
                messageBuilder31.mergeNameTable(buildNameTable());
                return messageBuilder31;
            case 2:
                MessageBuilder3 messageBuilder32 = new MessageBuilder3(2);
                messageBuilder32.items = Collections.emptyList();
                messageBuilder32.mergeRequirementTable(buildRequirementTable());
                return messageBuilder32;
            default:
                MessageBuilder3 messageBuilder33 = new MessageBuilder3(3);
                messageBuilder33.items = ProtoConstants.empty;
                messageBuilder33.mergeStringTable(buildStringTable());
                return messageBuilder33;
        }
    }

    @Override
    public final MessageBuilder mergeFrom(CodedInput codedInput, ExtensionRegistry extensionRegistry) throws ParseException {
        switch (this.kind) {
            case 0: {
                EntryTable partial = null;
                EntryTable parsed;
                try {
                    try {
                        EntryTable.parser.getClass();
                        parsed = new EntryTable(codedInput, extensionRegistry);
                    } catch (ParseException e) {
                        partial = (EntryTable) e.partialMessage;
                        throw e;
                    }
                } catch (Throwable th) {
                    if (partial != null) {
                        mergeEntryTable(partial);
                    }
                    throw th;
                }
                mergeEntryTable(parsed);
                return this;
            }
            case 1: {
                NameTable partial = null;
                NameTable parsed;
                try {
                    try {
                        NameTable.parser.getClass();
                        parsed = new NameTable(codedInput, extensionRegistry);
                    } catch (ParseException e) {
                        partial = (NameTable) e.partialMessage;
                        throw e;
                    }
                } catch (Throwable th) {
                    if (partial != null) {
                        mergeNameTable(partial);
                    }
                    throw th;
                }
                mergeNameTable(parsed);
                return this;
            }
            case 2: {
                RequirementTable partial = null;
                RequirementTable parsed;
                try {
                    try {
                        RequirementTable.parser.getClass();
                        parsed = new RequirementTable(codedInput, extensionRegistry);
                    } catch (ParseException e) {
                        partial = (RequirementTable) e.partialMessage;
                        throw e;
                    }
                } catch (Throwable th) {
                    if (partial != null) {
                        mergeRequirementTable(partial);
                    }
                    throw th;
                }
                mergeRequirementTable(parsed);
                return this;
            }
            default: {
                StringTable partial = null;
                StringTable parsed;
                try {
                    try {
                        StringTable.parser.getClass();
                        // The string table is parsed without the extension registry, unlike the
                        // other three kinds.
                        parsed = new StringTable(codedInput);
                    } catch (ParseException e) {
                        partial = (StringTable) e.partialMessage;
                        throw e;
                    }
                } catch (Throwable th) {
                    if (partial != null) {
                        mergeStringTable(partial);
                    }
                    throw th;
                }
                mergeStringTable(parsed);
                return this;
            }
        }
    }

    @Override
    public final MessageBuilder mergeFrom(MessageLite messageLite) {
        switch (this.kind) {
            case 0:
                mergeEntryTable((EntryTable) messageLite);
                return this;
            case 1:
                mergeNameTable((NameTable) messageLite);
                return this;
            case 2:
                mergeRequirementTable((RequirementTable) messageLite);
                return this;
            default:
                mergeStringTable((StringTable) messageLite);
                return this;
        }
    }

    /**
     * The default instance is skipped entirely, including its unknown fields. If the builder is
     * empty, it adopts the incoming list and clears bit 0, because it does not own that list.
     * Otherwise it copies its own list into a new ArrayList once, sets bit 0, and appends.
     * Example: merging A=[x] into an empty builder shares A's list; then merging B=[y] copies to
     * [x], sets the bit and appends, giving [x, y] with A's list unchanged. Unknown fields are
     * concatenated even when the incoming list is empty.
     */
    public void mergeEntryTable(EntryTable entryTable) {
        if (entryTable == EntryTable.defaultInstance) {
            return;
        }
        if (!entryTable.elements.isEmpty()) {
            if (this.items.isEmpty()) {
                this.items = entryTable.elements;
                this.bitField &= -2;
            } else {
                if ((this.bitField & 1) != 1) {
                    this.items = new ArrayList(this.items);
                    this.bitField |= 1;
                }
                this.items.addAll(entryTable.elements);
            }
        }
        this.unknownFields = this.unknownFields.concat(entryTable.unknownFields);
    }

    /**
     * Same adopt-or-copy rule as the entry table merge, but the private copy is a ProtoConstants
     * built from the current LazyTextList, not an ArrayList.
     */
    public void mergeStringTable(StringTable stringTable) {
        if (stringTable == StringTable.defaultInstance) {
            return;
        }
        if (!stringTable.elements.isEmpty()) {
            if (((LazyTextList) this.items).isEmpty()) {
                this.items = stringTable.elements;
                this.bitField &= -2;
            } else {
                if ((this.bitField & 1) != 1) {
                    this.items = new ProtoConstants((LazyTextList) this.items);
                    this.bitField |= 1;
                }
                ((LazyTextList) this.items).addAll(stringTable.elements);
            }
        }
        this.unknownFields = this.unknownFields.concat(stringTable.unknownFields);
    }

    /**
     * Same adopt-or-copy rule and bit handling as the entry table merge.
     */
    public void mergeRequirementTable(RequirementTable requirementTable) {
        if (requirementTable == RequirementTable.defaultInstance) {
            return;
        }
        if (!requirementTable.elements.isEmpty()) {
            if (this.items.isEmpty()) {
                this.items = requirementTable.elements;
                this.bitField &= -2;
            } else {
                if ((this.bitField & 1) != 1) {
                    this.items = new ArrayList(this.items);
                    this.bitField |= 1;
                }
                this.items.addAll(requirementTable.elements);
            }
        }
        this.unknownFields = this.unknownFields.concat(requirementTable.unknownFields);
    }

    /**
     * Same adopt-or-copy rule and bit handling as the entry table merge.
     */
    public void mergeNameTable(NameTable nameTable) {
        if (nameTable == NameTable.defaultInstance) {
            return;
        }
        if (!nameTable.elements.isEmpty()) {
            if (this.items.isEmpty()) {
                this.items = nameTable.elements;
                this.bitField &= -2;
            } else {
                if ((this.bitField & 1) != 1) {
                    this.items = new ArrayList(this.items);
                    this.bitField |= 1;
                }
                this.items.addAll(nameTable.elements);
            }
        }
        this.unknownFields = this.unknownFields.concat(nameTable.unknownFields);
    }
}
