package unnamed;

import com.zalratec.books.data.UserSettings;

/**
 * The settings that count app sessions and the least time between two rate-us popups.
 */
public final class SessionPopupConfig {
    public final UserSettings settings;
    public final long minIntervalMillis;

    public SessionPopupConfig(UserSettings settings, int minIntervalDays) {
        this.settings = settings;
        this.minIntervalMillis = minIntervalDays * 86400000L;
    }
}
