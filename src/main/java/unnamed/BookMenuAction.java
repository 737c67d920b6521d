package unnamed;

/**
 * Actions of the book menu on a shelf's details screen; a shelf screen lists those that it hides.
 */
public enum BookMenuAction {
    ADD_TO_FINISHED_SHELF,
    REMOVE_FROM_SHELF,
    ABOUT_BOOK,
    DELETE_BOOK
}
