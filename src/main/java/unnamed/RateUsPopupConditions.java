package unnamed;

import com.zalratec.books.data.UserSettings;

/**
 * When the library screen may offer the rate-us popup: the settings that keep the popup
 * bookkeeping and the interval config built from minIntervalDays. MainPresenter fills it and
 * rebuilds config whenever it changes minIntervalDays; MainActivity.onStart reads it.
 */
public final class RateUsPopupConditions {
    public int minIntervalDays;
    public UserSettings settings;
    public SessionPopupConfig config;
}
