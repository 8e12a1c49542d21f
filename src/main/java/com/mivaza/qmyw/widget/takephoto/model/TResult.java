package com.mivaza.qmyw.widget.takephoto.model;

/** The outcome of one take; the image is null when it failed before a file was made. */
public class TResult {
    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
