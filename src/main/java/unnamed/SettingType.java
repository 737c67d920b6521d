/*
 * Lists the adjustable reader settings, with NONE standing for no setting.
 */
package unnamed;

public enum SettingType {
    NONE,
    FONT_SIZE,
    BRIGHTNESS,
    ROWSPACE,
    FIELD_SIZE
}
