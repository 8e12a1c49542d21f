package com.mivaza.qmyw.widget.takephoto.model;

/**
 * With own crop, the app itself cuts the centre square out of the picture; there is no other
 * crop tool, so without it the picture is kept whole.
 */
public class CropOptions {
    private boolean withOwnCrop;

    public boolean isWithOwnCrop() {
        return withOwnCrop;
    }

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            options.withOwnCrop = withOwnCrop;
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
