/*
 * Runtime-retained annotation giving an endpoint's required method, an optional path and whether
 * it has a body.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Endpoint {
    String path() default "";

    boolean hasBody() default false;

    String method();
}
