/*
 * Three values for a file's existence: present, absent, or not known.
 */
package unnamed;

public enum FileExistence {
    EXIST,
    NOT_EXIST,
    UNKNOWN
}
