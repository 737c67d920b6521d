package unnamed;

import java.lang.annotation.Annotation;

/**
 * Named value that holds an {@link Annotation}.
 */
public final class AnnotationDescriptor extends OwnedBase implements NamedValue {

    /**
     * The held annotation.
     */
    public final Annotation annotation;

    public AnnotationDescriptor(Identifier name, Annotation a) {
        super(name);
        this.annotation = a;
    }
}
