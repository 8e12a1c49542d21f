/*
 * Creates one TakePhotoImpl on first use, with this activity as both host and listener, and passes
 * each activity result to it. Pictures requested through getTakePhoto therefore come back to the
 * three take* callbacks, which do nothing unless overridden.
 */
package com.mivaza.qmyw.widget.takephoto.app;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.mivaza.qmyw.widget.takephoto.model.TResult;

/**
 * An AppCompatActivity (without the BaseActivity frame) that can take pictures; subclasses
 * override the take* callbacks.
 */
public class TakePhotoActivity extends AppCompatActivity implements TakePhoto.TakeResultListener {
    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        // Created on first use and then reused for the activity's lifetime.
        if (takePhoto == null) {
            takePhoto = new TakePhotoImpl(this, this);
        }
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, whatever its request code.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }
}
