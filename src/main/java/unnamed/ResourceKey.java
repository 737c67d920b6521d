/*
 * Annotation kept at run time so reflection can read it; it holds a string value and an encoded
 * flag that is false unless set.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ResourceKey {
    String value();

    boolean encoded() default false;
}
