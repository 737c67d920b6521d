package unnamed;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.zalratec.books.data.UserSettings;

/**
 * Settings exchange with the old app: the extra keys under which the export request lists the
 * wanted setting keys and under which the old app sends their values back as a Bundle.
 */
public final class SettingsTransfer {
    public final UserSettings userSettings;
    public final String intSettingsKey;
    public final String stringSettingsKey;
    public final String longSettingsKey;

    public SettingsTransfer(@NonNull UserSettings userSettings, @NonNull String intSettingsKey,
                            @NonNull String stringSettingsKey, @NonNull String longSettingsKey) {
        this.userSettings = userSettings;
        this.intSettingsKey = intSettingsKey;
        this.stringSettingsKey = stringSettingsKey;
        this.longSettingsKey = longSettingsKey;
    }

    /**
     * Stores every value of the given type from the Bundle under extraKey, each under its own key.
     */
    public void importSettingsOfType(@NonNull Intent intent, @NonNull String extraKey, @NonNull Class<?> type) {
        Bundle values = intent.getBundleExtra(extraKey);
        if (values == null) {
            return;
        }
        for (String key : values.keySet()) {
            Object value = values.get(key);
            if (!type.isInstance(value)) {
                continue;
            }
            if (value instanceof Integer) {
                userSettings.prefs.setIntValue(key, (Integer) value);
            } else if (value instanceof Long) {
                userSettings.prefs.setLongValue(key, (Long) value);
            } else {
                userSettings.prefs.setStringValue(key, (String) value);
            }
        }
    }
}
