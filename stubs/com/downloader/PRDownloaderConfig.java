// Replacement for the unserved download library, written from its callers: timeouts of the
// downloads. Downloads are kept in memory only, so the database flag is accepted and not used.
package com.downloader;

public class PRDownloaderConfig {
    public int readTimeout = 20_000;
    public int connectTimeout = 20_000;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final PRDownloaderConfig config = new PRDownloaderConfig();

        public Builder setDatabaseEnabled(boolean enabled) {
            return this;
        }

        public Builder setReadTimeout(int millis) {
            config.readTimeout = millis;
            return this;
        }

        public Builder setConnectTimeout(int millis) {
            config.connectTimeout = millis;
            return this;
        }

        public PRDownloaderConfig build() {
            return config;
        }
    }
}
