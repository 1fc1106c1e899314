package org.devio.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for TakePhoto's implementation (org.devio.takephoto): the camera app writes the photo to
 * the given file (ACTION_IMAGE_CAPTURE); a gallery pick (ACTION_GET_CONTENT) is cut to the crop
 * options' aspect around its centre, scaled to their size and written to the given file. The file is
 * handed back through takeSuccess (the app reads the file itself, so no compressed copy is made).
 */
public class TakePhotoImpl implements TakePhoto {

    static final int REQUEST_CAPTURE = 0x7A02;
    static final int REQUEST_GALLERY_CROP = 0x7A03;
    private static final String STATE_OUT = "takephoto_out_uri";

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private CropOptions cropOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getString(STATE_OUT) != null) {
            outPutUri = Uri.parse(savedInstanceState.getString(STATE_OUT));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outPutUri != null) {
            outState.putString(STATE_OUT, outPutUri.toString());
        }
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        this.outPutUri = outPutUri;
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, outPutUri), REQUEST_CAPTURE);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        start(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE), REQUEST_GALLERY_CROP);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(new TResult(null), e.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_GALLERY_CROP) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        File out = new File(outPutUri.getPath());
        try {
            if (requestCode == REQUEST_GALLERY_CROP) {
                if (data == null || data.getData() == null) {
                    throw new IOException("no image picked");
                }
                crop(data.getData(), out);
            } else if (!out.isFile()) {
                throw new IOException("no photo taken");
            }
            listener.takeSuccess(new TResult(new TImage(out.getPath())));
        } catch (IOException e) {
            listener.takeFail(new TResult(null), e.getMessage());
        }
    }

    private Bitmap decode(Uri uri, int maxPixel) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (maxPixel > 0 && Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxPixel) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("not an image: " + uri);
        }
        return bitmap;
    }

    /**
     * The cut is always the centred one, with no screen for the user to move or resize it, unlike
     * TakePhoto's own crop, which lets the user choose the area.
     */
    private void crop(Uri source, File out) throws IOException {
        int outputX = Math.max(cropOptions.getOutputX(), 0);
        Bitmap bitmap = decode(source, outputX * 2);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // the largest centred cut of aspectX:aspectY
        int cutWidth = Math.min(width, height * cropOptions.getAspectX() / cropOptions.getAspectY());
        int cutHeight = cutWidth * cropOptions.getAspectY() / cropOptions.getAspectX();
        Bitmap cut = Bitmap.createBitmap(bitmap, (width - cutWidth) / 2, (height - cutHeight) / 2, cutWidth, cutHeight);
        if (cropOptions.getOutputX() > 0 && cropOptions.getOutputY() > 0) {
            cut = Bitmap.createScaledBitmap(cut, cropOptions.getOutputX(), cropOptions.getOutputY(), true);
        }
        write(cut, 90, out);
    }

    private static void write(Bitmap bitmap, int quality, File out) throws IOException {
        File dir = out.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
    }
}
