/*
 * Collects field values for a Message2 and produces one. create sets the defaults, the mergeFrom
 * methods layer parsed or existing messages on top, and buildPartial hands the values over;
 * getCount does the same but also requires isInitialized. The single int bitField carries two
 * kinds of bit. For scalar and nested-message fields it records presence, and for each list field
 * it records that the builder owns a private mutable ArrayList rather than a list it shares with
 * some message. buildPartial wraps owned lists as unmodifiable and clears their bits, so a later
 * merge copies a list before appending and does not alter the lists a built message already holds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MessageBuilder2
  extends AbstractMessageBuilder2
{
  /**
   * Builder bit layout: 0x1, 0x2 and 0x4 mark kind, level and limit; each listBitN uses bit N
   * (listBit3 is 0x8, listBit22 is 0x400000) as its ownership flag; bits 15, 16, 17, 21 and 23
   * (0x8000, 0x10000, 0x20000, 0x200000, 0x800000) mark priority, mode, timeout, meta and extra.
   */
  public int bitField;
  public int kind;
  public int level;
  public int limit;
  /**
   * Each list starts as the shared empty list from create and may point at another message's list
   * until its bit is set, so it must not be mutated while its bit is clear.
   */
  public List listBit3;
  public List listBit4;
  public List listBit5;
  public List listBit6;
  public List listBit7;
  public List listBit8;
  public List listBit9;
  public List listBit10;
  public List listBit11;
  public List listBit12;
  public List listBit13;
  public List listBit14;
  public int priority;
  /**
   * mode, meta and extra start at their DEFAULT_INSTANCE, and the merge code compares against
   * those instances by identity.
   */
  public Options mode;
  public int timeout;
  public List listBit18;
  public List listBit19;
  public List listBit20;
  public Extension meta;
  public List listBit22;
  public UnknownFieldSet2 extra;
  
  /**
   * Builds through buildPartial and throws HttpException when the result reports isInitialized
   * false; otherwise it returns that same object.
   */
  @Override
  public final Message getCount()
  {
    Message2 result = buildPartial();
    if (!result.isInitialized()) {
      throw new HttpException();
    }
    return result;
  }
  
  public static MessageBuilder2 create()
  {
    MessageBuilder2 builder = new MessageBuilder2();
    // kind starts at 6 but its presence bit 0x1 stays clear, so buildPartial copies 6 into the
    // message without marking it present.
    builder.kind = 6;
    // Lists start shared and immutable with their ownership bits clear, so the first merge into an
    // empty list adopts the other message's list by reference.
    builder.listBit3 = Collections.emptyList();
    builder.listBit4 = Collections.emptyList();
    builder.listBit5 = Collections.emptyList();
    builder.listBit6 = Collections.emptyList();
    builder.listBit7 = Collections.emptyList();
    builder.listBit8 = Collections.emptyList();
    builder.listBit9 = Collections.emptyList();
    builder.listBit10 = Collections.emptyList();
    builder.listBit11 = Collections.emptyList();
    builder.listBit12 = Collections.emptyList();
    builder.listBit13 = Collections.emptyList();
    builder.listBit14 = Collections.emptyList();
    builder.mode = Options.DEFAULT_INSTANCE;
    builder.listBit18 = Collections.emptyList();
    builder.listBit19 = Collections.emptyList();
    builder.listBit20 = Collections.emptyList();
    builder.meta = Extension.DEFAULT_INSTANCE;
    builder.listBit22 = Collections.emptyList();
    builder.extra = UnknownFieldSet2.DEFAULT_INSTANCE;
    return builder;
  }
  
  @Override
  public final Object clone()
  {
    // Building the snapshot also freezes this builder's owned lists, so after cloning both
    // builders share unmodifiable lists and each one copies before its next append.
    MessageBuilder2 builder = create();
    builder.mergeFromMessage(buildPartial());
    return builder;
  }
  
  /**
   * Parses a complete Message2 from input and merges it into this builder, returning this builder.
   */
  @Override
  public final MessageBuilder mergeFrom(CodedInput input, ExtensionRegistry extensionRegistry)
    throws ParseException
  {
    Message2 parsedMessage = null;
    try
    {
      parsedMessage = new Message2(input, extensionRegistry);
    }
    catch (ParseException e)
    {
      // On a parse failure the partially decoded message is kept, so the finally block still
      // merges what was read before the exception propagates.
      parsedMessage = (Message2)e.partialMessage;
      throw e;
    }
    finally
    {
      // parsedMessage stays null when the constructor throws anything other than ParseException,
      // or when the exception carries no partial message; nothing is merged in either case.
      if (parsedMessage != null) {
        mergeFromMessage(parsedMessage);
      }
    }
    
    return this;
  }
  
  // Freezes the list fields and maps the builder's presence bits onto the message's bits.
  public final Message2 buildPartial()
  {
    // from_bitField snapshots the presence bits before the list steps below clear ownership bits,
    // and the message uses a compacted layout: 0x8000 becomes 0x8, 0x10000 becomes 0x10, 0x20000
    // becomes 0x20, 0x200000 becomes 0x40 and 0x800000 becomes 0x80, while list bits get no
    // message bit. For example, builder bits 0x10001 (kind and mode) become message bits 0x11.
    Message2 result = new Message2(this);
    int from_bitField = bitField;
    int to_bitField = 0;
    if ((from_bitField & 0x1) == 1) {
      to_bitField |= 0x1;
    }
    // Scalar values are copied whether or not their presence bit is set; only the bit tells
    // whether the message treats them as set.
    result.kind = kind;
    if ((from_bitField & 0x2) == 2) {
      to_bitField |= 0x2;
    }
    result.level = level;
    if ((from_bitField & 0x4) == 4) {
      to_bitField |= 0x4;
    }
    result.limit = limit;
    // An owned list is wrapped once and its bit cleared, so the builder and the result share one
    // unmodifiable view. A later merge into a non-empty list then sees the clear bit and copies
    // into a new ArrayList instead of changing the built message, and a second buildPartial reuses
    // the same wrapper rather than wrapping it again.
    if ((bitField & 0x8) == 8)
    {
      listBit3 = Collections.unmodifiableList(listBit3);
      bitField &= 0xFFFFFFF7;
    }
    result.listBit3 = listBit3;
    if ((bitField & 0x10) == 16)
    {
      listBit4 = Collections.unmodifiableList(listBit4);
      bitField &= 0xFFFFFFEF;
    }
    result.listBit4 = listBit4;
    if ((bitField & 0x20) == 32)
    {
      listBit5 = Collections.unmodifiableList(listBit5);
      bitField &= 0xFFFFFFDF;
    }
    result.listBit5 = listBit5;
    if ((bitField & 0x40) == 64)
    {
      listBit6 = Collections.unmodifiableList(listBit6);
      bitField &= 0xFFFFFFBF;
    }
    result.listBit6 = listBit6;
    if ((bitField & 0x80) == 128)
    {
      listBit7 = Collections.unmodifiableList(listBit7);
      bitField &= 0xFFFFFF7F;
    }
    result.listBit7 = listBit7;
    if ((bitField & 0x100) == 256)
    {
      listBit8 = Collections.unmodifiableList(listBit8);
      bitField &= 0xFFFFFEFF;
    }
    result.listBit8 = listBit8;
    if ((bitField & 0x200) == 512)
    {
      listBit9 = Collections.unmodifiableList(listBit9);
      bitField &= 0xFFFFFDFF;
    }
    result.listBit9 = listBit9;
    if ((bitField & 0x400) == 1024)
    {
      listBit10 = Collections.unmodifiableList(listBit10);
      bitField &= 0xFFFFFBFF;
    }
    result.listBit10 = listBit10;
    if ((bitField & 0x800) == 2048)
    {
      listBit11 = Collections.unmodifiableList(listBit11);
      bitField &= 0xFFFFF7FF;
    }
    result.listBit11 = listBit11;
    if ((bitField & 0x1000) == 4096)
    {
      listBit12 = Collections.unmodifiableList(listBit12);
      bitField &= 0xFFFFEFFF;
    }
    result.listBit12 = listBit12;
    if ((bitField & 0x2000) == 8192)
    {
      listBit13 = Collections.unmodifiableList(listBit13);
      bitField &= 0xFFFFDFFF;
    }
    result.listBit13 = listBit13;
    if ((bitField & 0x4000) == 16384)
    {
      listBit14 = Collections.unmodifiableList(listBit14);
      bitField &= 0xFFFFBFFF;
    }
    result.listBit14 = listBit14;
    if ((from_bitField & 0x8000) == 32768) {
      to_bitField |= 0x8;
    }
    result.priority = priority;
    if ((from_bitField & 0x10000) == 65536) {
      to_bitField |= 0x10;
    }
    result.mode = mode;
    if ((from_bitField & 0x20000) == 131072) {
      to_bitField |= 0x20;
    }
    result.timeout = timeout;
    if ((bitField & 0x40000) == 262144)
    {
      listBit18 = Collections.unmodifiableList(listBit18);
      bitField &= 0xFFFBFFFF;
    }
    result.listBit18 = listBit18;
    if ((bitField & 0x80000) == 524288)
    {
      listBit19 = Collections.unmodifiableList(listBit19);
      bitField &= 0xFFF7FFFF;
    }
    result.listBit19 = listBit19;
    if ((bitField & 0x100000) == 1048576)
    {
      listBit20 = Collections.unmodifiableList(listBit20);
      bitField &= 0xFFEFFFFF;
    }
    result.listBit20 = listBit20;
    if ((from_bitField & 0x200000) == 2097152) {
      to_bitField |= 0x40;
    }
    result.meta = meta;
    if ((bitField & 0x400000) == 4194304)
    {
      listBit22 = Collections.unmodifiableList(listBit22);
      bitField &= 0xFFBFFFFF;
    }
    result.listBit22 = listBit22;
    if ((from_bitField & 0x800000) == 8388608) {
      to_bitField |= 0x80;
    }
    result.extra = extra;
    result.bitField = to_bitField;
    return result;
  }
  
  @Override
  public final MessageBuilder mergeFrom(MessageLite other)
  {
    // The cast throws ClassCastException when other is not a Message2.
    mergeFromMessage((Message2)other);
    return this;
  }
  
  public final void mergeFromMessage(Message2 other)
  {
    // Merging the shared default instance is a no-op, and that includes its extension and unknown
    // fields.
    if (other == Message2.DEFAULT_INSTANCE) {
      return;
    }
    // A scalar set in other overwrites the builder's value and marks it present; scalars that are
    // unset in other leave the builder untouched.
    if ((other.bitField & 0x1) == 1)
    {
      bitField |= 0x1;
      kind = other.kind;
    }
    if ((other.bitField & 0x2) == 2)
    {
      bitField |= 0x2;
      level = other.level;
    }
    if ((other.bitField & 0x4) == 4)
    {
      bitField |= 0x4;
      limit = other.limit;
    }
    // An empty builder list simply takes other's list reference and drops ownership, so it is
    // copied before any later append. Otherwise the list is copied into an ArrayList if not yet
    // owned, and then other's elements are appended. For example, an unowned builder list [a]
    // merged with other's [b] becomes a new owned [a, b], and the original [a] is left unchanged.
    if (!other.listBit3.isEmpty()) {
      if (listBit3.isEmpty())
      {
        listBit3 = other.listBit3;
        bitField &= 0xFFFFFFF7;
      }
      else
      {
        if ((bitField & 0x8) != 8)
        {
          listBit3 = new ArrayList(listBit3);
          bitField |= 0x8;
        }
        listBit3.addAll(other.listBit3);
      }
    }
    if (!other.listBit4.isEmpty()) {
      if (listBit4.isEmpty())
      {
        listBit4 = other.listBit4;
        bitField &= 0xFFFFFFEF;
      }
      else
      {
        if ((bitField & 0x10) != 16)
        {
          listBit4 = new ArrayList(listBit4);
          bitField |= 0x10;
        }
        listBit4.addAll(other.listBit4);
      }
    }
    if (!other.listBit5.isEmpty()) {
      if (listBit5.isEmpty())
      {
        listBit5 = other.listBit5;
        bitField &= 0xFFFFFFDF;
      }
      else
      {
        if ((bitField & 0x20) != 32)
        {
          listBit5 = new ArrayList(listBit5);
          bitField |= 0x20;
        }
        listBit5.addAll(other.listBit5);
      }
    }
    if (!other.listBit6.isEmpty()) {
      if (listBit6.isEmpty())
      {
        listBit6 = other.listBit6;
        bitField &= 0xFFFFFFBF;
      }
      else
      {
        if ((bitField & 0x40) != 64)
        {
          listBit6 = new ArrayList(listBit6);
          bitField |= 0x40;
        }
        listBit6.addAll(other.listBit6);
      }
    }
    if (!other.listBit7.isEmpty()) {
      if (listBit7.isEmpty())
      {
        listBit7 = other.listBit7;
        bitField &= 0xFFFFFF7F;
      }
      else
      {
        if ((bitField & 0x80) != 128)
        {
          listBit7 = new ArrayList(listBit7);
          bitField |= 0x80;
        }
        listBit7.addAll(other.listBit7);
      }
    }
    if (!other.listBit8.isEmpty()) {
      if (listBit8.isEmpty())
      {
        listBit8 = other.listBit8;
        bitField &= 0xFFFFFEFF;
      }
      else
      {
        if ((bitField & 0x100) != 256)
        {
          listBit8 = new ArrayList(listBit8);
          bitField |= 0x100;
        }
        listBit8.addAll(other.listBit8);
      }
    }
    if (!other.listBit9.isEmpty()) {
      if (listBit9.isEmpty())
      {
        listBit9 = other.listBit9;
        bitField &= 0xFFFFFDFF;
      }
      else
      {
        if ((bitField & 0x200) != 512)
        {
          listBit9 = new ArrayList(listBit9);
          bitField |= 0x200;
        }
        listBit9.addAll(other.listBit9);
      }
    }
    if (!other.listBit10.isEmpty()) {
      if (listBit10.isEmpty())
      {
        listBit10 = other.listBit10;
        bitField &= 0xFFFFFBFF;
      }
      else
      {
        if ((bitField & 0x400) != 1024)
        {
          listBit10 = new ArrayList(listBit10);
          bitField |= 0x400;
        }
        listBit10.addAll(other.listBit10);
      }
    }
    if (!other.listBit11.isEmpty()) {
      if (listBit11.isEmpty())
      {
        listBit11 = other.listBit11;
        bitField &= 0xFFFFF7FF;
      }
      else
      {
        if ((bitField & 0x800) != 2048)
        {
          listBit11 = new ArrayList(listBit11);
          bitField |= 0x800;
        }
        listBit11.addAll(other.listBit11);
      }
    }
    if (!other.listBit12.isEmpty()) {
      if (listBit12.isEmpty())
      {
        listBit12 = other.listBit12;
        bitField &= 0xFFFFEFFF;
      }
      else
      {
        if ((bitField & 0x1000) != 4096)
        {
          listBit12 = new ArrayList(listBit12);
          bitField |= 0x1000;
        }
        listBit12.addAll(other.listBit12);
      }
    }
    if (!other.listBit13.isEmpty()) {
      if (listBit13.isEmpty())
      {
        listBit13 = other.listBit13;
        bitField &= 0xFFFFDFFF;
      }
      else
      {
        if ((bitField & 0x2000) != 8192)
        {
          listBit13 = new ArrayList(listBit13);
          bitField |= 0x2000;
        }
        listBit13.addAll(other.listBit13);
      }
    }
    if (!other.listBit14.isEmpty()) {
      if (listBit14.isEmpty())
      {
        listBit14 = other.listBit14;
        bitField &= 0xFFFFBFFF;
      }
      else
      {
        if ((bitField & 0x4000) != 16384)
        {
          listBit14 = new ArrayList(listBit14);
          bitField |= 0x4000;
        }
        listBit14.addAll(other.listBit14);
      }
    }
    // Message bit 0x8 maps back to builder bit 0x8000 for priority; below, 0x10, 0x20, 0x40 and
    // 0x80 map likewise to 0x10000, 0x20000, 0x200000 and 0x800000.
    if ((other.bitField & 0x8) == 8)
    {
      bitField |= 0x8000;
      priority = other.priority;
    }
    if ((other.bitField & 0x10) == 16)
    {
      Options otherMode = other.mode;
      // A present, non-default mode is merged field by field through an Options builder; otherwise
      // other's mode replaces it outright, which also covers the first merge after create.
      if (((bitField & 0x10000) == 65536) && (mode != Options.DEFAULT_INSTANCE))
      {
        OptionsBuilder modeBuilder = Options.newBuilder(mode);
        modeBuilder.mergeFrom(otherMode);
        mode = modeBuilder.buildPartial();
      }
      else
      {
        mode = otherMode;
      }
      bitField |= 0x10000;
    }
    if ((other.bitField & 0x20) == 32)
    {
      bitField |= 0x20000;
      timeout = other.timeout;
    }
    if (!other.listBit18.isEmpty()) {
      if (listBit18.isEmpty())
      {
        listBit18 = other.listBit18;
        bitField &= 0xFFFBFFFF;
      }
      else
      {
        if ((bitField & 0x40000) != 262144)
        {
          listBit18 = new ArrayList(listBit18);
          bitField |= 0x40000;
        }
        listBit18.addAll(other.listBit18);
      }
    }
    if (!other.listBit19.isEmpty()) {
      if (listBit19.isEmpty())
      {
        listBit19 = other.listBit19;
        bitField &= 0xFFF7FFFF;
      }
      else
      {
        if ((bitField & 0x80000) != 524288)
        {
          listBit19 = new ArrayList(listBit19);
          bitField |= 0x80000;
        }
        listBit19.addAll(other.listBit19);
      }
    }
    if (!other.listBit20.isEmpty()) {
      if (listBit20.isEmpty())
      {
        listBit20 = other.listBit20;
        bitField &= 0xFFEFFFFF;
      }
      else
      {
        if ((bitField & 0x100000) != 1048576)
        {
          listBit20 = new ArrayList(listBit20);
          bitField |= 0x100000;
        }
        listBit20.addAll(other.listBit20);
      }
    }
    if ((other.bitField & 0x40) == 64)
    {
      Extension otherMeta = other.meta;
      // Same rule as mode: a present, non-default meta is merged through an ExtensionBuilder, and
      // otherwise other's meta is taken as is.
      if (((bitField & 0x200000) == 2097152) && (meta != Extension.DEFAULT_INSTANCE))
      {
        ExtensionBuilder metaBuilder = Extension.newBuilder(meta);
        metaBuilder.mergeFrom(otherMeta);
        meta = metaBuilder.buildPartial();
      }
      else
      {
        meta = otherMeta;
      }
      bitField |= 0x200000;
    }
    if (!other.listBit22.isEmpty()) {
      if (listBit22.isEmpty())
      {
        listBit22 = other.listBit22;
        bitField &= 0xFFBFFFFF;
      }
      else
      {
        if ((bitField & 0x400000) != 4194304)
        {
          listBit22 = new ArrayList(listBit22);
          bitField |= 0x400000;
        }
        listBit22.addAll(other.listBit22);
      }
    }
    if ((other.bitField & 0x80) == 128)
    {
      UnknownFieldSet2 otherExtra = other.extra;
      if (((bitField & 0x800000) == 8388608) && (extra != UnknownFieldSet2.DEFAULT_INSTANCE))
      {
        // When both sides hold an extra value, they are merged in order, the builder's first and
        // then other's, through a fresh UnknownFieldSet2Builder whose items list is reset to empty
        // first.
        UnknownFieldSet2Builder extraBuilder = new UnknownFieldSet2Builder(2);
        extraBuilder.items = Collections.emptyList();
        extraBuilder.mergeFrom(extra);
        extraBuilder.mergeFrom(otherExtra);
        extra = extraBuilder.buildPartial();
      }
      else
      {
        extra = otherExtra;
      }
      bitField |= 0x800000;
    }
    // Extension data is merged last, and other's unknown fields are concatenated after the
    // builder's own.
    mergeExtensionFields(other);
    unknownFields = unknownFields.concat(other.unknownFields);
  }
}
