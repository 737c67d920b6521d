/*
 * One class that serves several unrelated roles, chosen by the constructor and recorded in kind.
 * The int constructor (kind 3) builds an access-ordered LinkedHashMap cache that counts hits and
 * misses and evicts the least recently used entry. The four-int constructor (kind 4) stores a
 * Point that is used as a content centre for PageMatrix offsets. The LineBreaker constructor (kind
 * 0) stores that object with fixed initial counters, and a generic constructor takes any store and
 * kind. Methods cast store to the type their role needs, so each must be called only on an
 * instance of the matching role.
 */
package unnamed;

import android.graphics.Point;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class LruCache {
   /**
    * Role tag set by each constructor; toString uses it to pick cache statistics for 3.
    */
   public final int kind;
   public int maxSize;
   /**
    * In the cache role this counts entries, one per key; in the centering role it holds the
    * container width.
    */
   public int size;
   public int missCount;
   public final Object store;
   public int hitCount;

   public LruCache(Object store, int kind) {
      this.kind = kind;
      this.store = store;
   }

   public void adjustLeft(PageMatrix mc, int left) {
      Checks.checkParameterNotNull(mc, "mc");
      // Translates by the gap between the wanted left and the current scaled offset, e.g. left 50
      // with offset x 30 moves the matrix by 20.
      mc.translate(left - this.getOffset(mc).x, 0);
   }

   public void adjustTop(PageMatrix mc, int top) {
      Checks.checkParameterNotNull(mc, "mc");
      mc.translate(0, top - this.getOffset(mc).y);
   }

   /**
    * Writes half the content size into the store Point and returns that same shared object, e.g.
    * content 300x200 yields (150, 100); store must be a Point.
    */
   public Point centerPoint(int containerWidth, int containerHeight, int contentWidth, int contentHeight) {
      Point contentCenter = new Point(contentWidth / 2, contentHeight / 2);
      Point diff = new Point(0, 0);
      int diffX = (containerWidth - contentWidth) / 2;
      if (diffX < 0) {
         diffX = 0;
      }

      diff.x = diffX;
      int diffY = (containerHeight - contentHeight) / 2;
      if (diffY < 0) {
         diffY = 0;
      }

      diff.y = diffY;
      if (diffX < 0) {
         contentCenter.x -= diffX;
      }

      if (diffY < 0) {
         contentCenter.y -= diffY;
      }

      Point center = (Point) this.store;
      center.x = contentCenter.x;
      center.y = contentCenter.y;
      return center;
   }

   /**
    * The hit rate is an integer percentage of hits over hits plus misses, and 0 when there were no
    * accesses, e.g. 3 hits and 1 miss give 75%.
    */
   private synchronized String describe() {
      int hits = this.hitCount;
      int accesses = this.missCount + hits;
      int hitPercent = accesses != 0 ? hits * 100 / accesses : 0;
      Locale locale = Locale.US;
      return "LruCache[maxSize=" + this.maxSize + ",hits=" + this.hitCount + ",misses=" + this.missCount + ",hitRate=" + hitPercent + "%]";
   }

   /**
    * Scales the stored centre by the matrix scale and adds the matrix offsets, e.g. centre (150,
    * 100), scale 2 and offset (-40, 0) give (260, 200).
    */
   public Point getOffset(PageMatrix mc) {
      Checks.checkParameterNotNull(mc, "mc");
      float scale = mc.getScale();
      Point center = (Point) this.store;
      Point offset = new Point((int) (center.x * scale), (int) (center.y * scale));
      Point scrollOffset = new Point(0, 0);
      scrollOffset.x = mc.getOffsetX() + offset.x;
      scrollOffset.y = mc.getOffsetY() + offset.y;
      return scrollOffset;
   }


   /**
    * maxSize must be positive. The map is access-ordered (third argument true), so every get moves
    * an entry to the end and the first entry in iteration order is the least recently used.
    */
   public LruCache(int maxSize) {
      super();
      this.kind = 3;
      this.maxSize = maxSize;
      if (this.maxSize > 0) {
         this.store = new LinkedHashMap(0, 0.75F, true);
      } else {
         throw new IllegalArgumentException("maxSize <= 0");
      }

   }

   /**
    * A null lookup result counts as a miss, so a stored null value is indistinguishable from an
    * absent key; both counters change under the lock.
    */
   public Object get2(Object key) {
      if (key == null) {
         throw new NullPointerException("key == null");
      } else {
         Object mv;
         synchronized (this) {
            mv = ((LinkedHashMap) this.store).get(key);
            if (mv == null) {
               ++this.missCount;
               return null;
            }

            ++this.hitCount;
         }

         return mv;
      }
   }

   /**
    * size is raised before the put and lowered again when a key is replaced, so replacing keeps
    * the count unchanged; trimming runs after the lock is released.
    */
   public Object put2(Object key, Object value) {
      if (key != null) {
         Object previous;
         synchronized (this) {
            ++this.size;
            previous = ((LinkedHashMap) this.store).put(key, value);
            if (previous != null) {
               --this.size;
            }
         }

         this.trimToSize(this.maxSize);
         return previous;
      } else {
         throw new NullPointerException("key == null || value == null");
      }
   }

   /**
    * Evicts the first entry in iteration order one at a time, taking the lock again each round,
    * until size is at most maxSize or the map is empty. Example: with maxSize 2, put a, put b, get
    * a, then put c makes size 3 and evicts b. A negative size, or an empty map with a non-zero
    * size, throws.
    */
   public void trimToSize(int maxSize) {
         while(true) {
            synchronized(this) {
               if (this.size < 0 || ((LinkedHashMap) this.store).isEmpty() && this.size != 0) {
                  throw new IllegalStateException(this.getClass().getName() + ".sizeOf() is reporting inconsistent results!");
               }

               if (this.size <= maxSize || ((LinkedHashMap) this.store).isEmpty()) {
                  return;
               }

               Map.Entry toEvict = (Map.Entry) ((LinkedHashMap) this.store).entrySet().iterator().next();
               Object key = toEvict.getKey();
               toEvict.getValue();
               ((LinkedHashMap) this.store).remove(key);
               --this.size;
            }
         }
   }

   /**
    * Container size goes into size and maxSize, content size into hitCount and missCount, and the
    * centre is then computed into the store Point.
    */
   public LruCache(int containerWidth, int containerHeight, int contentWidth, int contentHeight) {
      this.kind = 4;
      this.size = containerWidth;
      this.maxSize = containerHeight;
      this.hitCount = contentWidth;
      this.missCount = contentHeight;
      this.store = new Point(0, 0);
      this.centerPoint(this.size, this.maxSize, this.hitCount, this.missCount);
   }

   @Override
   public String toString() {
      return this.kind != 3 ? super.toString() : this.describe();
   }

   public LruCache(LineBreaker chapterContent) {
      super();
      this.kind = 0;
      this.store = chapterContent;
      this.size = -100;
      this.maxSize = -1;
      this.hitCount = -1;
      this.missCount = -1;
   }
}
