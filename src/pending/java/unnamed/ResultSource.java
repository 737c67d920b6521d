/*
 * Declares an interface that extends BaseSource with no members of its own.
 */
package unnamed;

public interface ResultSource extends BaseSource {
}
