package com.yandex.metrica.profile;

/**
 * Stand-in for the AppMetrica SDK's profile attributes (not rebuilt): a custom number and the
 * update that sets it, kept nowhere, since nothing is sent.
 */
public final class Attribute {

    public static Attribute customNumber(String key) {
        return new Attribute();
    }

    public Update withValue(double value) {
        return new Update();
    }

    public static final class Update {
    }
}
