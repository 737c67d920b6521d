/*
 * Single-method interface that produces a string from an Annotated value and a renderer.
 */
package unnamed;

public interface Describer {
    String describe(Annotated annotated, DescriptorRenderer renderer);
}
