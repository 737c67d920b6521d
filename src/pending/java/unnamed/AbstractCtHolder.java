/*
 * Abstract, empty subclass of Big5Decoder that adds no members of its own.
 */
package unnamed;

public abstract class AbstractCtHolder extends Big5Decoder {}
