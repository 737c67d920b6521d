/*
 * Contract for objects that feed their content into a MessageDigest and define value-based
 * equality and hashing.
 */
package unnamed;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public interface Digestible {
    public static final Charset UTF8 = Charset.forName("UTF-8");

    void updateDigest(final MessageDigest messageDigest);

    @Override
    boolean equals(Object other);

    @Override
    int hashCode();
}
