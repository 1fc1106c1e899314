package org.devio.takephoto.compress;

/**
 * Stand-in for TakePhoto's compression settings (org.devio.takephoto): the largest file size in
 * bytes and the longest side in pixels, as the app sets them (this stand-in compresses nothing).
 */
public class CompressConfig {
    private int maxSize = 100 * 1024;
    private int maxPixel = 1200;

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
