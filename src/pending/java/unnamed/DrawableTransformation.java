/*
 * Single-method contract mapping a ValueCache and an OptionsMap to a ValueCache.
 */
package unnamed;

public interface DrawableTransformation {
    ValueCache transformDrawable(ValueCache valueCache, OptionsMap optionsMap);
}
