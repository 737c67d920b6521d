package com.yandex.metrica.profile;

/**
 * Stand-in for the AppMetrica SDK's profile attributes (not rebuilt): a named custom number and
 * the update that sets its value.
 */
public final class Attribute {

    public final String key;

    private Attribute(String key) {
        this.key = key;
    }

    public static Attribute customNumber(String key) {
        return new Attribute(key);
    }

    public Update withValue(double value) {
        return new Update(key, value);
    }

    public static final class Update {
        public final String key;
        public final double value;

        Update(String key, double value) {
            this.key = key;
            this.value = value;
        }
    }
}
