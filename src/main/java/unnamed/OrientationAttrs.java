/*
 * Holds a one-entry array with the platform orientation attribute id, in the form attribute
 * lookups take.
 */
package unnamed;

public abstract class OrientationAttrs {
    public static final int[] ORIENTATION_ATTRS = {android.R.attr.orientation};
}
