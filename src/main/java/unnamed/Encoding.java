package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Indicates the encoding scheme of the annotated element.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Encoding {
  /**
   * Defaults to "binary" when omitted, and can be read through reflection at runtime.
   */
  String encoding() default "binary";
}
