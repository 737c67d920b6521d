package com.yandex.metrica;

/**
 * Stand-in for the AppMetrica SDK's configuration (not rebuilt): holds the API key and the
 * first-activation flag that the app sets.
 */
public final class YandexMetricaConfig {

    public final String apiKey;
    public final boolean firstActivationAsUpdate;

    private YandexMetricaConfig(Builder builder) {
        apiKey = builder.apiKey;
        firstActivationAsUpdate = builder.firstActivationAsUpdate;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static final class Builder {
        private final String apiKey;
        private boolean firstActivationAsUpdate;

        private Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder handleFirstActivationAsUpdate(boolean value) {
            firstActivationAsUpdate = value;
            return this;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(this);
        }
    }
}
