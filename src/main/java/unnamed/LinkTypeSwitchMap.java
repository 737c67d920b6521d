/*
 * Maps each PublicationInfo.LinkType ordinal to a small case number (EXTERNAL 1, NAVIGATION 2,
 * DOWNLOAD 3) for switch statements; any unassigned ordinal stays 0.
 */
package unnamed;

import com.zalratec.books.interactors.opdsnav.PublicationInfo;

/**
 * Maps {@link PublicationInfo.LinkType} constants to switch case numbers.
 */
public abstract class LinkTypeSwitchMap {
  public static final int[] $SwitchMap$com$reader$books$interactors$opdsnav$PublicationInfo$LinkType;

  static {
    int[] map = new int[PublicationInfo.LinkType.values().length];
    // Each assignment is guarded separately, so a constant missing at runtime leaves only its own
    // slot at 0.
    try {
      map[PublicationInfo.LinkType.EXTERNAL.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      map[PublicationInfo.LinkType.NAVIGATION.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      map[PublicationInfo.LinkType.DOWNLOAD.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$com$reader$books$interactors$opdsnav$PublicationInfo$LinkType = map;
  }
}
