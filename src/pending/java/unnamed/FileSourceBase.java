/*
 * Marker sub-interface of DataSource that adds no members of its own.
 */
package unnamed;

public interface FileSourceBase extends DataSource {
}
