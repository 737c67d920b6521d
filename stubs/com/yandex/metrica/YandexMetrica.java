package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

import com.yandex.metrica.profile.UserProfile;

import java.util.Map;

/**
 * Stand-in for the AppMetrica analytics SDK (not rebuilt): accepts the calls the app makes and
 * sends nothing.
 */
public final class YandexMetrica {

    private YandexMetrica() {
    }

    public static void activate(Context context, YandexMetricaConfig config) {
    }

    public static void enableActivityAutoTracking(Application application) {
    }

    public static void reportUserProfile(UserProfile profile) {
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
    }
}
