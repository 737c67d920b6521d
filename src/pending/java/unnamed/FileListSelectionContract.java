/*
 * Declares no members of its own and only extends BaseView.
 */
package unnamed;

public interface FileListSelectionContract extends BaseView {
}
