package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class HeartBeatStore {
  public static HeartBeatStore instance;
  public final SharedPreferences prefs;

  public HeartBeatStore(Context context) {
    this.prefs = context.getSharedPreferences("FirebaseAppHeartBeat", Context.MODE_PRIVATE);
  }

  /**
   * Returns true and stores millis as the new reference for tag when tag has no reference yet
   * or its reference is at least one day older than millis.
   */
  public final synchronized boolean shouldRecordHeartBeat(long millis, String tag) {
    if (this.prefs.contains(tag)) {
      long originalMillis = prefs.getLong(tag, -1L);

      // 86400000 ms is 24 hours. A millis earlier than the stored value gives a negative
      // difference, so it returns false and keeps the old reference.
      if ((millis - originalMillis) >= 86400000L) {
        prefs.edit().putLong(tag, millis).apply();
        return true;
      }
      return false;
    }

    // The first call for an unseen tag always records.
    prefs.edit().putLong(tag, millis).apply();
    return true;
  }
}
