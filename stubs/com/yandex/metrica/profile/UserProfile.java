package com.yandex.metrica.profile;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AppMetrica SDK's user profile (not rebuilt): collects the attribute updates
 * that the app applies.
 */
public final class UserProfile {

    public final List<Attribute.Update> updates;

    private UserProfile(List<Attribute.Update> updates) {
        this.updates = updates;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final List<Attribute.Update> updates = new ArrayList<>();

        public Builder apply(Attribute.Update update) {
            updates.add(update);
            return this;
        }

        public UserProfile build() {
            return new UserProfile(updates);
        }
    }
}
