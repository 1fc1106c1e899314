package org.devio.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TResult;

/**
 * Stand-in for TakePhoto (org.devio.takephoto, not served by Maven Central): takes a photo with the
 * camera app or picks one from the gallery through Android's intents, and hands the image file back.
 */
public interface TakePhoto {

    /** Takes a photo with the camera app into outPutUri. */
    void onPickFromCapture(Uri outPutUri);

    /** Picks an image from the gallery, cropped by options into outPutUri. */
    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    /** Compression settings; the app reads the original file, so this stand-in makes no compressed copy. */
    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    /** Passes on the host's results; only this class's request codes are handled. */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
