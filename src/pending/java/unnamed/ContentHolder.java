/*
 * Abstract base that gives subclasses one mutable ViewContent field.
 */
package unnamed;

public abstract class ContentHolder {

    public ViewContent content;
}
