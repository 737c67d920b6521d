package unnamed

/**
 * Where the file picker goes once the import asked for by navigating while files were selected
 * ends: a folder (targetPath) or its current folder's parent (openParent).
 */
class PendingImportResult(val targetPath: String?, val openParent: Boolean)
