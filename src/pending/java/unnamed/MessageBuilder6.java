/*
 * Accumulates fields for a Message6 and produces it: mergeFrom copies set scalars, merges nested
 * option messages and appends repeated lists, and buildPartial copies the result into a new
 * message. Builder and message number their presence bits differently, so buildPartial translates
 * one layout into the other. Repeated lists are shared between builder and message until the
 * builder needs to append, at which point it first copies them into its own ArrayList.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Builder for Message6; each bit of bitField marks a field that has been set.
public final class MessageBuilder6 extends AbstractMessageBuilder2 {
    /**
     * Builder layout: 1 minLevel, 2 maxLevel, 4 limit, 8 defaultOption, 16 mode, 64 fallback, 128
     * count, 2048 format, 8192 options; bits 32, 256, 512, 1024 and 4096 instead mean that
     * entries, rules, extras, ranges or tags is a private ArrayList this builder may append to.
     */
    public int bitField;
    public int minLevel;
    public int maxLevel;
    public int limit;
    public Options defaultOption;
    public int mode;
    public List entries;
    public Options fallback;
    public int count;
    public List rules;
    public List extras;
    public List ranges;
    public Extension format;
    public List tags;
    public ExtraOptions options;

    public static MessageBuilder6 newBuilder() {
        MessageBuilder6 builder = new MessageBuilder6();
        // The default 6 is stored without setting bit 1 or 2, so buildPartial copies these values
        // but marks them as not set.
        builder.minLevel = 6;
        builder.maxLevel = 6;
        Options defaultOptions = builder.defaultOption = Options.defaultInstance;
        builder.entries = Collections.emptyList();
        builder.fallback = defaultOptions;
        builder.rules = Collections.emptyList();
        builder.extras = Collections.emptyList();
        builder.ranges = Collections.emptyList();
        builder.format = Extension.defaultInstance;
        builder.tags = Collections.emptyList();
        builder.options = ExtraOptions.defaultInstance;
        return builder;
    }

    public final void mergeFrom(Message6 message) {
        // Merging the shared default instance changes nothing, so it returns before touching any
        // bit.
        if (message == Message6.defaultInstance) {
            return;
        }
        if ((message.bitField & 1) == 1) {
            int i = message.minLevel;
            this.bitField |= 1;
            this.minLevel = i;
        }
        if ((message.bitField & 2) == 2) {
            int i2 = message.maxLevel;
            this.bitField |= 2;
            this.maxLevel = i2;
        }
        if ((message.bitField & 4) == 4) {
            int i3 = message.limit;
            this.bitField |= 4;
            this.limit = i3;
        }
        if ((message.bitField & 8) == 8) {
            Options options = message.defaultOption;
            // A nested message is replaced outright when this builder has none or holds only the
            // default; otherwise the incoming value is merged onto the current one through a
            // sub-builder.
            if ((this.bitField & 8) != 8 || this.defaultOption == Options.defaultInstance) {
                this.defaultOption = options;
            } else {
                OptionsBuilder builder = Options.newBuilder(this.defaultOption);
                builder.mergeFrom(options);
                this.defaultOption = builder.buildPartial();
            }
            this.bitField |= 8;
        }
        if ((message.bitField & 16) == 16) {
            int i4 = message.mode;
            this.bitField |= 16;
            this.mode = i4;
        }
        // An empty builder list is simply replaced by the incoming one, which is still shared, so
        // bit 32 is cleared; a non-empty list is copied into a new ArrayList once, bit 32 set, and
        // then extended.
        if (!message.entries.isEmpty()) {
            if (this.entries.isEmpty()) {
                this.entries = message.entries;
                // -33 equals ~32, so only bit 32 is cleared.
                this.bitField &= -33;
            } else {
                if ((this.bitField & 32) != 32) {
                    this.entries = new ArrayList(this.entries);
                    this.bitField |= 32;
                }
                this.entries.addAll(message.entries);
            }
        }
        if (message.hasFallback()) {
            Options options2 = message.fallback;
            if ((this.bitField & 64) != 64 || this.fallback == Options.defaultInstance) {
                this.fallback = options2;
            } else {
                OptionsBuilder builder2 = Options.newBuilder(this.fallback);
                builder2.mergeFrom(options2);
                this.fallback = builder2.buildPartial();
            }
            this.bitField |= 64;
        }
        // In the message layout count uses bit 64, format 128 and options 256, which map here to
        // builder bits 128, 2048 and 8192.
        if ((message.bitField & 64) == 64) {
            int i5 = message.count;
            this.bitField |= 128;
            this.count = i5;
        }
        if (!message.rules.isEmpty()) {
            if (this.rules.isEmpty()) {
                this.rules = message.rules;
                this.bitField &= -257;
            } else {
                if ((this.bitField & 256) != 256) {
                    this.rules = new ArrayList(this.rules);
                    this.bitField |= 256;
                }
                this.rules.addAll(message.rules);
            }
        }
        if (!message.extras.isEmpty()) {
            if (this.extras.isEmpty()) {
                this.extras = message.extras;
                this.bitField &= -513;
            } else {
                if ((this.bitField & 512) != 512) {
                    this.extras = new ArrayList(this.extras);
                    this.bitField |= 512;
                }
                this.extras.addAll(message.extras);
            }
        }
        if (!message.ranges.isEmpty()) {
            if (this.ranges.isEmpty()) {
                this.ranges = message.ranges;
                this.bitField &= -1025;
            } else {
                if ((this.bitField & 1024) != 1024) {
                    this.ranges = new ArrayList(this.ranges);
                    this.bitField |= 1024;
                }
                this.ranges.addAll(message.ranges);
            }
        }
        if ((message.bitField & 128) == 128) {
            Extension extension = message.format;
            if ((this.bitField & 2048) != 2048 || this.format == Extension.defaultInstance) {
                this.format = extension;
            } else {
                ExtensionBuilder builder3 = Extension.newBuilder(this.format);
                builder3.mergeFrom(extension);
                this.format = builder3.buildPartial();
            }
            this.bitField |= 2048;
        }
        if (!message.tags.isEmpty()) {
            if (this.tags.isEmpty()) {
                this.tags = message.tags;
                this.bitField &= -4097;
            } else {
                if ((this.bitField & 4096) != 4096) {
                    this.tags = new ArrayList(this.tags);
                    this.bitField |= 4096;
                }
                this.tags.addAll(message.tags);
            }
        }
        if ((message.bitField & 256) == 256) {
            ExtraOptions otherOptions = message.options;
            if ((this.bitField & 8192) != 8192 || this.options == ExtraOptions.defaultInstance) {
                this.options = otherOptions;
            } else {
                // Nested ExtraOptions are combined through a MessageBuilder3 seeded with an empty
                // entries list, merging the current options first and the incoming ones second.
                MessageBuilder3 builder4 = new MessageBuilder3(0);
                builder4.entries = Collections.emptyList();
                builder4.mergeExtraOptions(this.options);
                builder4.mergeExtraOptions(otherOptions);
                this.options = builder4.buildExtraOptions();
            }
            this.bitField |= 8192;
        }
        mergeExtensions(message);
        // Unknown fields of the incoming message are concatenated after this builder's, keeping
        // both.
        this.unknownFields = this.unknownFields.concat(message.unknownFields);
    }

    @Override
    public final AbstractMessageBuilder build() {
        Message6 buildPartial = buildPartial();
        // A partial message that fails isInitialized is rejected by throwing instead of being
        // returned.
        if (!buildPartial.isInitialized()) {
            throw new HttpException();
        }
        return buildPartial;
    }

    @Override
    public final Object clone() {
        // buildPartial freezes this builder's lists and the clone shares them; either builder
        // copies a list before its next append, so the two stay independent.
        MessageBuilder6 builder = newBuilder();
        builder.mergeFrom(buildPartial());
        return builder;
    }

    @Override
    public final MessageBuilder mergeFrom(CodedInput input, ExtensionRegistry registry) throws ParseException {
        Message6 partial = null;
        Message6 parsed;
        try {
            try {
                Message6.parser.getClass();
                parsed = new Message6(input, registry);
            } catch (ParseException e) {
                partial = (Message6) e.partialMessage;
                throw e;
            }
        } catch (Throwable th) {
            // When parsing fails, the fields read before the failure are merged into this builder
            // before the exception is rethrown; failures without a partial message merge nothing.
            if (partial != null) {
                mergeFrom(partial);
            }
            throw th;
        }
        mergeFrom(parsed);
        return this;
    }

    @Override
    public final MessageBuilder mergeFrom(MessageLite messageLite) {
        mergeFrom((Message6) messageLite);
        return this;
    }

    public final Message6 buildPartial() {
        Message6 message = new Message6(this);
        // Example: builder bits 64|128 (fallback and count) become message bits 32|64; scalar
        // values are copied whether or not their bit is set.
        int i = this.bitField;
        int i2 = (i & 1) == 1 ? 1 : 0;
        message.minLevel = this.minLevel;
        if ((i & 2) == 2) {
            i2 |= 2;
        }
        message.maxLevel = this.maxLevel;
        if ((i & 4) == 4) {
            i2 |= 4;
        }
        message.limit = this.limit;
        if ((i & 8) == 8) {
            i2 |= 8;
        }
        message.defaultOption = this.defaultOption;
        if ((i & 16) == 16) {
            i2 |= 16;
        }
        message.mode = this.mode;
        // Each owned list is wrapped read-only and its ownership bit cleared before the message
        // gets it, so a later merge copies the list instead of altering the built message's.
        if ((this.bitField & 32) == 32) {
            this.entries = Collections.unmodifiableList(this.entries);
            this.bitField &= -33;
        }
        message.entries = this.entries;
        if ((this.bitField & 64) == 64) {
            i2 |= 32;
        }
        message.fallback = this.fallback;
        if ((i & 128) == 128) {
            i2 |= 64;
        }
        message.count = this.count;
        if ((this.bitField & 256) == 256) {
            this.rules = Collections.unmodifiableList(this.rules);
            this.bitField &= -257;
        }
        message.rules = this.rules;
        if ((this.bitField & 512) == 512) {
            this.extras = Collections.unmodifiableList(this.extras);
            this.bitField &= -513;
        }
        message.extras = this.extras;
        if ((this.bitField & 1024) == 1024) {
            this.ranges = Collections.unmodifiableList(this.ranges);
            this.bitField &= -1025;
        }
        message.ranges = this.ranges;
        if ((this.bitField & 2048) == 2048) {
            i2 |= 128;
        }
        message.format = this.format;
        if ((this.bitField & 4096) == 4096) {
            this.tags = Collections.unmodifiableList(this.tags);
            this.bitField &= -4097;
        }
        message.tags = this.tags;
        if ((this.bitField & 8192) == 8192) {
            i2 |= 256;
        }
        message.options = this.options;
        message.bitField = i2;
        return message;
    }
}
