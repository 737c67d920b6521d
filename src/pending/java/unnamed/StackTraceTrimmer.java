/*
 * Holds an integer limit, returns it from getLimit, and shortens stack traces longer than that
 * limit by keeping frames from the head and tail; getDefaultValue always returns 0.
 */
package unnamed;

import android.content.Context;

public final class StackTraceTrimmer implements ContextResolver, Disposable2 {
   public int limit;

   public StackTraceTrimmer(int kind) {
      // Kind 1 selects a 1024-frame limit, and every other kind yields 0.
      switch(kind) {
         case 1:
            this.limit = 1024;
            return;
         default:
            this.limit = 0;
            return;
      }
   }

   public StackTraceTrimmer(int limit, boolean flag) {
      this.limit = limit;
   }

   @Override
   public int getDefaultValue(Context context, String name, boolean flag) {
      return 0;
   }

   @Override
   public int getLimit(Context context, String name) {
      return this.limit;
   }

   // Keeps the first and last frames and drops the middle of the trace
   @Override
   public StackTraceElement[] trimStackTrace(StackTraceElement[] elements) {
      if(elements.length <= this.limit) {
         return elements;
      } else {
         // With an odd limit the head gets the extra frame; for example, limit 5 on 8 frames gives
         // front 3, copying frames 0-2, and back 2, copying frames 6-7.
         int back = this.limit / 2;
         int front = this.limit - back;
         StackTraceElement[] trimmed = new StackTraceElement[this.limit];
         System.arraycopy(elements, 0, trimmed, 0, front);
         System.arraycopy(elements, elements.length - back, trimmed, front, back);
         return trimmed;
      }
   }
}
