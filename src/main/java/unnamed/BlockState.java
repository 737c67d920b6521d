package unnamed;

/**
 * What the last-read block shows: nothing, a book on the device, a missing book, a running
 * download, a book to download from the cloud, or a cloud file problem.
 */
public enum BlockState {
    NO_BOOK,
    EXISTING_BOOK,
    MISSING_BOOK,
    DOWNLOADING_BOOK,
    DOWNLOADABLE_BOOK,
    CLOUD_ERROR
}
