/*
 * Converts a coded input into an object, with an extension registry available during the
 * conversion.
 */
package unnamed;

public interface Transformer {
    Object apply(CodedInput codedInput, ExtensionRegistry extensionRegistry);
}
