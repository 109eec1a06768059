// Stand-in for PRDownloader's configuration: connect and read timeouts in milliseconds.
package com.downloader;

public class PRDownloaderConfig {
    public final int readTimeout;
    public final int connectTimeout;

    PRDownloaderConfig(Builder builder) {
        readTimeout = builder.readTimeout;
        connectTimeout = builder.connectTimeout;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * PRDownloader's config builder also sets a user agent, an HTTP client and database use; this
     * stub keeps only the two timeouts.
     */
    public static class Builder {
        int readTimeout = 20000;
        int connectTimeout = 20000;

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig(this);
        }
    }
}
