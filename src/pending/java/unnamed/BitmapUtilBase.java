/*
 * Abstract class adding nothing to BitmapUtil; subclasses inherit its behavior unchanged.
 */
package unnamed;

public abstract class BitmapUtilBase extends BitmapUtil {
}
