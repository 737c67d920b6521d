/*
 * Exposes a single boolean setter that shows or hides something.
 */
package unnamed;

public interface VisibilityView {

    void setVisible(boolean visible);

}
