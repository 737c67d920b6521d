package com.yandex.metrica.profile;

/**
 * Stand-in for the AppMetrica SDK's profile attributes (not rebuilt): the custom number attribute,
 * kept nowhere, since nothing is sent.
 */
public final class Attribute {

    public static NumberAttribute customNumber(String key) {
        return new NumberAttribute();
    }
}
