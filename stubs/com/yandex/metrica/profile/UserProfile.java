package com.yandex.metrica.profile;

/**
 * Stand-in for the AppMetrica SDK's user profile (not rebuilt): takes the attribute updates that
 * the app applies and keeps none, since nothing is sent.
 */
public final class UserProfile {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        public Builder apply(UserProfileUpdate update) {
            return this;
        }

        public UserProfile build() {
            return new UserProfile();
        }
    }
}
