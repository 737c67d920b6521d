/*
 * Exposes one shared static array of thirteen integer attribute resource ids, listed in ascending
 * order; the abstract class serves only as a holder for that array.
 */
package unnamed;

public abstract class ThemeAttributeIds {
    public static final int[] ATTRIBUTE_IDS = {
            16843071,
            16843072,
            2130968728,
            2130968729,
            2130968730,
            2130968732,
            2130968733,
            2130968734,
            2130968882,
            2130968883,
            2130968885,
            2130968886,
            2130968888
    };
}
