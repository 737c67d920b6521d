/*
 * Value wrapper around a list of log requests, equal to another wrapper when the lists are equal.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class BatchedLogRequest
    extends bd {
  public final List logRequests;

  public BatchedLogRequest(ArrayList arrayList) {
    this.logRequests = arrayList;
  }

  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof bd) {
      return this.logRequests.equals(((BatchedLogRequest) ((bd) obj)).logRequests);
    }
    return false;
  }

  public final int hashCode() {
    // The list hash is mixed with the constant 1000003; an empty list, whose hash is 1, gives
    // 1000002.
    return 1000003 ^ this.logRequests.hashCode();
  }

  public final String toString() {
    return "BatchedLogRequest{logRequests=" + this.logRequests + "}";
  }
}
