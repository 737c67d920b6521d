/*
 * Two-argument callback over a byte array and an offset that scans records for a Word document
 * reader. The default kind checks that the short two bytes into the record equals recDgg; if so,
 * it hands the array to forEachPlcEntry with a kind-0 instance that shares its maps and counter,
 * and returns true. Kind 0 counts recSpContainer records, maps each count through idToSlot and
 * then slotMap, and stores two ints from the record in the owner's imageMap. Kind 0 always returns
 * false.
 */
package unnamed;

import java.util.Map;

public final class SlotMapper extends FunctionBase implements FunctionInterface {
   public final int kind;
   public final WordDocReader owner;
   public final Map idToSlot;
   /**
    * Shared with each kind-0 instance created, so the count continues across records and calls.
    */
   public final IdCounter counter;
   public final Map slotMap;

   public SlotMapper(WordDocReader owner, Map idToSlot, IdCounter counter, Map slotMap, int kind) {
      super(2);
      this.kind = kind;
      this.owner = owner;
      this.idToSlot = idToSlot;
      this.counter = counter;
      this.slotMap = slotMap;
   }

   @Override
   public final Object invoke(Object bs, Object offset) {
      switch(this.kind) {
      case 0:
         int dataOffset = ((Number) offset).intValue();
         Preconditions.checkNotNull(((byte[]) bs), "$this$fbse");
         // The counter advances only for recSpContainer records, so the first such record looks up
         // id counter + 1.
         if(ByteReader.readShort(dataOffset + 2, (byte[]) bs) == this.owner.recSpContainer) {
            Integer currentId = Integer.valueOf(this.counter.value = this.counter.value + 1);
            Integer slotNumber = (Integer) this.idToSlot.get(currentId);
            // A missing slot or entry skips the record, but the counter has already advanced.
            if(slotNumber != null) {
               Integer blip = (Integer) this.slotMap.get(slotNumber);
               if(blip != null) {
                  int swappedWidth = ByteReader.readInt(dataOffset + 28, (byte[]) bs);
                  // The int 28 bytes in is passed second and the one 36 bytes in first.
                  int swappedHeight = ByteReader.readInt(dataOffset + 28 + 8, (byte[]) bs);
                  (this.owner.imageMap).put(blip, new BookmarkEntry2(swappedHeight, swappedWidth));
               }
            }
         }

         return false;
      default:
         Boolean result;
         int offset2 = ((Number) offset).intValue();
         Preconditions.checkNotNull(((byte[]) bs), "$this$bs");
         if(ByteReader.readShort(offset2 + 2, (byte[]) bs) != this.owner.recDgg) {
            result = Boolean.FALSE;
         } else {
            // The new instance shares owner, maps and counter, so ids keep counting from where
            // earlier calls stopped.
            WordDocReader.forEachPlcEntry((byte[]) bs, offset2, new SlotMapper(this.owner, this.idToSlot, this.counter, this.slotMap, 0));
            result = Boolean.TRUE;
         }

         return result;
      }
   }
}
