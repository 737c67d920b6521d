/*
 * Holds one shared FileExtensionMatcher in a static field.
 */
package unnamed;

public abstract class ClassFinderHolder {
  public static final FileExtensionMatcher stdlibClassFinder = new FileExtensionMatcher("StdlibClassFinder", 2);
}
