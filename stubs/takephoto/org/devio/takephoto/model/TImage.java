package org.devio.takephoto.model;

/**
 * Stand-in for TakePhoto's image (org.devio.takephoto): the file taken or picked.
 */
public class TImage {
    private final String originalPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
