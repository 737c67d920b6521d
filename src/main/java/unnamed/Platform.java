/*
 * Exposes the JVM line separator, read once from system properties.
 */
package unnamed;

public abstract class Platform {
    public static final String lineSeparator = System.getProperty("line.separator");
}
