/*
 * Adapts either an ArrayMapImpl or an ArraySetImpl to the Holder operations, and each method picks
 * its branch from kind on every call. A map keeps its entries interleaved in one array with two
 * slots per entry, while a set uses one slot per element. The map-only operations, getMap and
 * setValue, throw UnsupportedOperationException for a set.
 */
package unnamed;

import java.util.Map;

// kind 0 wraps an ArrayMapImpl, any other kind an ArraySetImpl
public final class MapCollectionAdapter extends Holder {
   public final int kind;
   public final Object collection;

   /**
    * The runtime type of collection must match kind, or the cast in each method throws
    * ClassCastException.
    */
   public MapCollectionAdapter(Object collection, int kind) {
      this.kind = kind;
      this.collection = collection;
   }

   @Override
   public final void clearAll() {
      switch (kind) {
         case 0:
            ((ArrayMapImpl) collection).clear();
            return;
         default:
            ((ArraySetImpl) collection).clear();
            return;
      }
   }

   @Override
   public final Object getEntry(int index, int offset) {
      switch (kind) {
         case 0:
            // An entry at index occupies slots 2*index and 2*index+1, and offset selects one of
            // the pair. For example, index 3 with offset 1 reads slot 7. The set branch ignores
            // offset.
            return ((ArrayMapImpl) collection).array[(index << 1) + offset];
         default:
            return ((ArraySetImpl) collection).array[index];
      }
   }

   @Override
   public final Map getMap() {
      switch (kind) {
         case 0:
            return (ArrayMapImpl) collection;
         default:
            throw new UnsupportedOperationException("not a map");
      }
   }

   @Override
   public final int getSize() {
      switch (kind) {
         case 0:
            return ((ArrayMapImpl) collection).size;
         default:
            return ((ArraySetImpl) collection).size;
      }
   }

   @Override
   public final int indexOfKey(Object key) {
      switch (kind) {
         case 0:
            return ((ArrayMapImpl) collection).indexOfKey(key);
         default:
            // A set has no separate keys and values, so the key lookup searches the set's
            // elements.
            return ((ArraySetImpl) collection).indexOf(key);
      }
   }

   @Override
   public final int indexOfValue(Object value) {
      switch (kind) {
         case 0:
            return ((ArrayMapImpl) collection).indexOfValue(value);
         default:
            // The value lookup searches the same elements as the key lookup.
            return ((ArraySetImpl) collection).indexOf(value);
      }
   }

   @Override
   public final void put(Object key, Object value) {
      switch (kind) {
         case 0:
            {
               ((ArrayMapImpl) collection).put(key, value);
               return;
            }
         default:
            {
               ((ArraySetImpl) collection).add(key);
               return;
            }
      }
   }

   @Override
   public final void removeAt(int index) {
      switch (kind) {
         case 0:
            {
               ((ArrayMapImpl) collection).removeAt(index);
               return;
            }
         default:
            ((ArraySetImpl) collection).removeAt(index);
            return;
      }
   }

   @Override
   public final Object setValue(int index, Object value) {
      switch (kind) {
         case 0:
            return ((ArrayMapImpl) collection).setValueAt(index, value);
         default:
            throw new UnsupportedOperationException("not a map");
      }
   }
}
