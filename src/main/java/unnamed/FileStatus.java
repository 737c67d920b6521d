/*
 * Three-way status for a file: present, absent, or not determined.
 */
package unnamed;

public enum FileStatus {
    EXIST,
    NOT_EXIST,
    UNKNOWN
}
