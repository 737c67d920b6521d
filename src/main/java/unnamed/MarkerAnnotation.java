/*
 * Member-less annotation, kept in class files by Java's default retention.
 */
package unnamed;

public @interface MarkerAnnotation {
}
