package org.devio.takephoto.model;

/**
 * Stand-in for TakePhoto's image (org.devio.takephoto): the file taken or picked, and its
 * compressed copy when compression is on.
 */
public class TImage {
    private final String originalPath;
    final String compressPath;

    public TImage(String originalPath, String compressPath) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
