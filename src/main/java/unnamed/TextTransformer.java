/*
 * Contract for turning a string into another, steered by a second string parameter.
 */
package unnamed;

public interface TextTransformer {
    String transform(final String text, final String transformParam);
}
