package com.mivaza.qmyw.widget.takephoto.app;

import android.content.Intent;
import android.net.Uri;

import com.mivaza.qmyw.widget.takephoto.compress.CompressConfig;
import com.mivaza.qmyw.widget.takephoto.model.CropOptions;
import com.mivaza.qmyw.widget.takephoto.model.TResult;

/**
 * Takes a picture from the camera or the gallery. The host activity forwards its onActivityResult
 * here, and the outcome reaches the TakeResultListener.
 */
public interface TakePhoto {
    /** Compresses every later result; showProgress shows a progress dialog while it works. */
    void onEnableCompress(CompressConfig config, boolean showProgress);

    /** The camera writes into outUri's file, which then holds the cropped picture. */
    void onPickFromCaptureWithCrop(Uri outUri, CropOptions options);

    /** The picked picture is cropped into outUri's file. */
    void onPickFromGalleryWithCrop(Uri outUri, CropOptions options);

    /** The picked picture is copied whole into the app's cache. */
    void onPickFromGallery();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
