package com.yandex.metrica.profile;

/**
 * Stand-in for the AppMetrica SDK's custom number attribute (not rebuilt): gives the update that
 * sets it, kept nowhere, since nothing is sent.
 */
public final class NumberAttribute {

    public UserProfileUpdate withValue(double value) {
        return new UserProfileUpdate();
    }
}
