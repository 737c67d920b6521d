/*
 * Wraps two platform calls: parsing comma-separated language tags into a LocaleList and setting
 * that list on a TextView.
 */
package unnamed;

import android.os.LocaleList;
import android.widget.TextView;

public abstract class LocaleCompat {

  public static LocaleList parseLocales(final String languages) {
    return LocaleList.forLanguageTags(languages);
  }

  public static void applyLocales(final TextView tv, final LocaleList locales) {
    tv.setTextLocales(locales);
  }

}
