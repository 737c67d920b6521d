/*
 * Exposes a title, a subtitle, a single value and a raw item list.
 */
package unnamed;

import java.util.List;

public interface NamedValueSource extends BaseSource, SourceMarker {

  public String getTitle();

  public String getSubtitle();

  public Object getValue();

  public List getItems();
}
