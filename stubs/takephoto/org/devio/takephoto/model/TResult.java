package org.devio.takephoto.model;

/**
 * Stand-in for TakePhoto's result (org.devio.takephoto): the image handed back, null on a failure.
 */
public class TResult {
    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
