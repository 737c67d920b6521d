package com.yandex.metrica;

/**
 * Stand-in for the AppMetrica SDK's configuration (not rebuilt): takes the settings that the app
 * makes and keeps none, since nothing is sent.
 */
public final class YandexMetricaConfig {

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder();
    }

    public static final class Builder {

        public Builder handleFirstActivationAsUpdate(boolean value) {
            return this;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig();
        }
    }
}
