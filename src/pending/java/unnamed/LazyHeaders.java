/*
 * Turns a map from header names to lists of entries into a name-to-value map, which is built on
 * first request and then reused. Double-checked locking on the volatile field builds the map at
 * most once, even with concurrent callers. Callers receive a read-only view of it.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A {@link MapSupplier} implementation which lazily constructs a {@link Map} using the provided
 * {@link HeaderEntry} values.
 */
public final class LazyHeaders implements MapSupplier {

  public volatile Map<String, String> cachedHeaders;

  public final Map<String, List<HeaderEntry>> headers;

  public LazyHeaders(Map<String, List<HeaderEntry>> headers) {
    this.headers = Collections.unmodifiableMap(headers);
  }

  @Override
  public Map<String, String> toMap() {
    if (cachedHeaders == null) {
      synchronized (this) {
        if (cachedHeaders == null) {
          cachedHeaders = Collections.unmodifiableMap(buildHeaders());
        }
      }
    }
    return cachedHeaders;
  }

  public HashMap<String, String> buildHeaders() {
    HashMap<String, String> result = new HashMap<>();
    for (Map.Entry<String, List<HeaderEntry>> entry : headers.entrySet()) {
      List<HeaderEntry> expressions = entry.getValue();
      StringBuilder sb = new StringBuilder();
      // Non-empty entry values are joined by commas, so "a", "" and "b" give "a,b". A name whose
      // values are all empty or null is left out.
      for (int i = 0, size = expressions.size(); i < size; i++) {
        String header = expressions.get(i).value;
        if (!TextUtils.isEmpty(header)) {
          if (sb.length() > 0) {
            sb.append(',');
          }
          sb.append(header);
        }
      }
      String value = sb.toString();
      if (!TextUtils.isEmpty(value)) {
        result.put(entry.getKey(), value);
      }
    }
    return result;
  }

  @Override
  public boolean equals(Object o) {
    // Equality and the hash depend only on the source headers, never on whether the cache has been
    // built.
    if (o instanceof LazyHeaders) {
      LazyHeaders other = (LazyHeaders) o;
      return headers.equals(other.headers);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return headers.hashCode();
  }

  @Override
  public String toString() {
    return "LazyHeaders{"
            + "headers=" + headers
            + '}';
  }

}
