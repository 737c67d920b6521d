/*
 * Shows text on a single line as the superclass does, then upper-cases the result using the locale
 * stored in the public field.
 */
package unnamed;

import android.text.method.SingleLineTransformationMethod;
import android.view.View;

import java.util.Locale;

public final class UpperCaseTransformation extends SingleLineTransformationMethod {
   public Locale locale;

   @Override
   public final CharSequence getTransformation(CharSequence source, View view) {
      source = super.getTransformation(source, view);
      if (source != null) {
         // Converting to String drops any spans the transformed text carried.
         source = source.toString().toUpperCase(this.locale);
      } else {
         source = null;
      }

      return source;
   }
}
