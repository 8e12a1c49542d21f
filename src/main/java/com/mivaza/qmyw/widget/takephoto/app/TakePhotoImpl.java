/*
 * Lets an activity take a picture with the system camera or pick one from the gallery, then turns
 * the answer into a file. It can cut the centre square out of that picture and can add a JPEG copy
 * compressed to a size limit. The start methods store the target Uri and crop options and launch
 * the camera or picker. onEnableCompress stores the compress settings, and the activity must pass
 * its onActivityResult calls through to this class. That method reads the stored state, does the
 * work on a new thread and reports to the listener on the main thread.
 */
package com.mivaza.qmyw.widget.takephoto.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.mivaza.qmyw.widget.takephoto.compress.CompressConfig;
import com.mivaza.qmyw.widget.takephoto.model.CropOptions;
import com.mivaza.qmyw.widget.takephoto.model.TImage;
import com.mivaza.qmyw.widget.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Starts the system camera or gallery and turns the answer into a file: cropped to the centre
 * square when asked, then compressed when enabled. The work runs on a worker thread and the
 * outcome is delivered on the main thread.
 */
public class TakePhotoImpl implements TakePhoto {
    /**
     * Request codes for startActivityForResult; onActivityResult handles only these two and leaves
     * every other code alone.
     */
    private static final int REQ_CAPTURE = 0x7a01;
    private static final int REQ_PICK = 0x7a02;
    /** Pictures are decoded at most this many pixels on the longer side before cropping. */
    private static final int MAX_SIDE = 1280;

    private final Activity activity;
    private final TakeResultListener listener;
    /**
     * Set by onEnableCompress and read when a result arrives, so it has to be set before the
     * result comes back.
     */
    private CompressConfig compressConfig;
    private boolean showProgress;
    /**
     * The target file of the current take, or null for a plain gallery pick; start overwrites it
     * and the crop options, so only the latest request is remembered.
     */
    private Uri outUri;
    private CropOptions cropOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showProgress) {
        this.compressConfig = config;
        this.showProgress = showProgress;
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outUri, CropOptions options) {
        start(REQ_CAPTURE, outUri, options);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outUri, CropOptions options) {
        start(REQ_PICK, outUri, options);
    }

    @Override
    public void onPickFromGallery() {
        start(REQ_PICK, null, null);
    }

    private void start(int request, Uri outUri, CropOptions options) {
        this.outUri = outUri;
        this.cropOptions = options;
        // Any RuntimeException while building or starting the intent is reported to the listener
        // as a failure and not thrown. One example is a missing FileProvider entry, and another is
        // no app handling the intent.
        try {
            Intent intent;
            if (request == REQ_CAPTURE) {
                // A file Uri may not leave the app, so the camera gets a content Uri for the same file.
                Uri target = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                        new File(outUri.getPath()));
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, target)
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                intent = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            }
            activity.startActivityForResult(intent, request);
        } catch (RuntimeException e) {
            listener.takeFail(new TResult(null), request == REQ_CAPTURE ? "无法打开相机" : "无法打开相册");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQ_CAPTURE && requestCode != REQ_PICK) {
            return;
        }
        // Every result other than RESULT_OK counts as a cancel, and nothing is read from the
        // result.
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        // The camera wrote into the file behind outUri, so that Uri is the source. The picker
        // returns the chosen item's Uri in the data intent.
        final Uri source = requestCode == REQ_CAPTURE ? outUri : (data == null ? null : data.getData());
        if (source == null) {
            listener.takeFail(new TResult(null), "没有获取到图片");
            return;
        }
        // The fields are copied into locals because the thread's lambda needs effectively final
        // values. This also keeps a later start call from changing a take that is still being
        // processed.
        final Uri out = outUri;
        final CropOptions crop = cropOptions;
        final CompressConfig compress = compressConfig;
        // The dialog is shown here on the main thread before the worker starts and is dismissed on
        // the main thread once the work ends.
        final ProgressDialog dialog = showProgress ? ProgressDialog.show(activity, null, "图片处理中...") : null;
        new Thread(() -> {
            TImage image = null;
            try {
                image = process(source, out, crop, compress);
            } catch (Exception e) {
                // Any exception leaves image null, which the main thread reports as a read
                // failure.
                e.printStackTrace();
            }
            final TImage result = image;
            activity.runOnUiThread(() -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (result != null) {
                    listener.takeSuccess(new TResult(result));
                } else {
                    listener.takeFail(new TResult(null), "图片读取失败");
                }
            });
        }).start();
    }

    private TImage process(Uri source, Uri out, CropOptions crop, CompressConfig compress) throws IOException {
        // The output is the caller's target file, or a new cache file named by the current time
        // when there is none.
        File file = out != null ? new File(out.getPath()) : cacheFile("pick_");
        // Cuts the largest centred square. For example, a 1280x960 decode gives side 960 and x
        // offset (1280-960)/2 = 160 with y offset 0, and the square is saved as JPEG at quality
        // 90.
        if (crop != null && crop.isWithOwnCrop()) {
            Bitmap bitmap = decode(source, MAX_SIDE);
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                    (bitmap.getHeight() - side) / 2, side, side);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            square.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
            write(bytes, file);
        } else if (!source.equals(out)) {
            try (InputStream in = activity.getContentResolver().openInputStream(source);
                 OutputStream os = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    os.write(buf, 0, n);
                }
            }
        }
        TImage image = new TImage(file.getPath());
        if (compress != null) {
            image.setCompressPath(compress(file, compress));
        }
        return image;
    }

    /** Writes a copy scaled to maxPixel with the highest quality (from 90 down by 10) that fits maxSize. */
    private String compress(File file, CompressConfig config) throws IOException {
        // The decoded picture is scaled to getMaxPixel, and the quality then drops in steps of 10
        // from 90. With the default limit of 100 KB, results of 150 KB at 90, 120 KB at 80 and 95
        // KB at 70 stop at 70. The loop stops at 10 even if the file is still too large, so it
        // encodes at most nine times.
        Bitmap bitmap = decode(Uri.fromFile(file), config.getMaxPixel());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > config.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File target = cacheFile("compress_");
        write(bytes, target);
        return target.getPath();
    }

    /** Decodes with a power-of-two sample size so that the longer side is at most maxSide. */
    private Bitmap decode(Uri uri, int maxSide) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight. The stream is opened
        // again below because this pass has used it up.
        options.inJustDecodeBounds = true;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while the longer side divided by it exceeds maxSide. For
        // 4000x3000 with maxSide 1280, the steps are 4000, 2000 and 1000, so inSampleSize ends at
        // 4. If the bounds could not be read, the sizes are negative, the loop does not run, and
        // the null decode below becomes an IOException.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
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

    private File cacheFile(String prefix) {
        return new File(activity.getCacheDir(), prefix + System.currentTimeMillis() + ".jpg");
    }

    private static void write(ByteArrayOutputStream bytes, File file) throws IOException {
        try (OutputStream os = new FileOutputStream(file)) {
            bytes.writeTo(os);
        }
    }
}
