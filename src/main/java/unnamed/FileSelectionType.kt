package unnamed

/**
 * What the file lists let the user pick; passed by name in the "file_selection_type" argument.
 */
enum class FileSelectionType {
    FILES,
    SINGLE_FILE
}
