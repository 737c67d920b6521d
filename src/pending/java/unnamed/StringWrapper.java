/*
 * Concrete StringHolder that keeps the given string, adding no behavior.
 */
package unnamed;

public final class StringWrapper extends StringHolder {
    public StringWrapper(final String str) {
        super(str);
    }
}
