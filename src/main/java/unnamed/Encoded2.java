/*
 * Runtime-retained annotation whose encoded flag is false when omitted.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Encoded2 {
  boolean encoded() default false;
}
