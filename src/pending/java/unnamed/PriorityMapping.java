/*
 * Two-way lookup between PriorityLevel constants and ints, built once in the static initializer.
 * Three levels are put into a HashMap, and the reverse SparseArray is filled from its entries. An
 * unmapped int throws IllegalArgumentException, and an unmapped level throws
 * IllegalStateException.
 */
package unnamed;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Set;

public abstract class PriorityMapping {
   public static final HashMap priorityToValue = new HashMap<>();
   public static final SparseArray valueByPriority = new SparseArray<>();

   public static PriorityLevel fromValue(int value) {
      PriorityLevel priority = (PriorityLevel)valueByPriority.get(value);
      if (priority == null) {
         throw new IllegalArgumentException(ZoomHelper.appendInt(value, "Unknown Priority for value "));
      } else {
         return priority;
      }
   }

   public static int getValue(PriorityLevel priority) {
      Integer value = (Integer)priorityToValue.get(priority);
      if (value == null) {
         throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
      } else {
         return value;
      }
   }

   static {
      PriorityMapping.priorityToValue.put(PriorityLevel.DEFAULT, 0);
      PriorityMapping.priorityToValue.put(PriorityLevel.VERY_LOW, 1);
      PriorityMapping.priorityToValue.put(PriorityLevel.HIGHEST, 2);

      // Keys come in HashMap order, which SparseArray.append tolerates by falling back to an
      // ordinary put when a key is not larger than the last one.
      for (PriorityLevel key : (Set<PriorityLevel>) PriorityMapping.priorityToValue.keySet()) {
         PriorityMapping.valueByPriority.append((Integer)PriorityMapping.priorityToValue.get(key), key);
      }

   }
}
