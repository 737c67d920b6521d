/*
 * Creates threads whose names combine a fixed prefix, the factory name and a running count that
 * starts at 0.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
   public final String name;
   public final ValueKind priority;
   public final boolean daemon;
   public int threadCount;

   public NamedThreadFactory(String name, boolean daemon) {
      this.name = name;
      this.priority = ValueKind.DEFAULT;
      this.daemon = daemon;
   }

   @Override
   public final synchronized Thread newThread(Runnable runnable) {
      FactoryThread result = new FactoryThread(this, runnable, "glide-" + this.name + "-thread-" + this.threadCount);

      this.threadCount++;

      return result;
   }
}
