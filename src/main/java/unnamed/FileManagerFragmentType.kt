package unnamed

/**
 * Which screen FileManagerActivity shows; passed in the "file_manager_fragment_type" extra.
 * Callers that name it FileManagerType mean this type.
 */
enum class FileManagerFragmentType {
    FILES_PICKER,
    SINGLE_FILE_PICKER,
    FOLDER_PICKER
}
