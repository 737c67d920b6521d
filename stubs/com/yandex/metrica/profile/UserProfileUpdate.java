package com.yandex.metrica.profile;

/**
 * Stand-in for the AppMetrica SDK's update of a user profile attribute (not rebuilt): holds
 * nothing, since nothing is sent.
 */
public final class UserProfileUpdate {
}
