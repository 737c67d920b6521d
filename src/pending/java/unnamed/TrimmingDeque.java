/*
 * ArrayDeque that trims its tail after each poll and prints only its PageBitmap2 elements, each as
 * "| " followed by its d field.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Iterator;

public final class TrimmingDeque extends ArrayDeque {

  public TrimmingDeque() {
      super(15);
      this.maxRetained = 10;
  }

  public final int maxRetained;

  /**
   * Example: with 14 elements, poll leaves 13 and three are dropped from the tail, leaving 10; an
   * empty deque yields null.
   */
  public final Object pollAndTrim() {
    final Object dequeue = poll();
    if (super.size() - maxRetained > 0) {
        while (super.size() - maxRetained > 0) removeLast();
    }
    return dequeue;
  }

  @Override
  public final String toString() {
    Iterator iterator = iterator();
    String body = "";
    while (iterator.hasNext()) {
      final Object o = iterator.next();
      if (o instanceof PageBitmap2) body += "| " + ((PageBitmap2) o).d;
    }
    return body;
  }
}
