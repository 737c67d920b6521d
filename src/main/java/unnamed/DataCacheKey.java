/*
 * Combines two Digestible keys into one. The digest is fed the source key and then the signature,
 * and equality and hash require both parts to match.
 */
package unnamed;

import java.security.MessageDigest;

/**
 * A cache key for one piece of data that uses both a source and a signature
 * to uniquely identify the data.
 */
public final class DataCacheKey implements Digestible {
  public final Digestible sourceKey;
  public final Digestible signature;

  public DataCacheKey(Digestible sourceKey, Digestible signature) {
    this.sourceKey = sourceKey;
    this.signature = signature;
  }

  @Override
  public final void updateDigest(MessageDigest messageDigest) {
    // Order matters: the source bytes go in before the signature bytes, so swapping the two parts
    // gives a different digest.
    sourceKey.updateDigest(messageDigest);
    signature.updateDigest(messageDigest);
  }

  @Override
  public final boolean equals(Object o) {
    if (o instanceof DataCacheKey) {
      DataCacheKey other = (DataCacheKey) o;
      // Neither field is null-checked, so both parts must be non-null, here as in hashCode and
      // updateDigest.
      return sourceKey.equals(other.sourceKey) && signature.equals(other.signature);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    int result = sourceKey.hashCode();
    result = 31 * result + signature.hashCode();
    return result;
  }

  @Override
  public final String toString() {
    return "DataCacheKey{" +
        "sourceKey=" + sourceKey +
        ", signature=" + signature +
        '}';
  }
}
