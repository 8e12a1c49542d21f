package com.mivaza.qmyw.widget.takephoto.compress;

/**
 * Limits for compressing a taken picture: the longer side is scaled down to at most maxPixel and
 * the JPEG quality lowered until the file is at most maxSize bytes (or quality reaches 10).
 */
public class CompressConfig {
    private int maxSize = 100 * 1024;
    private int maxPixel = 800;

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public static class Builder {
        public CompressConfig create() {
            return new CompressConfig();
        }
    }
}
