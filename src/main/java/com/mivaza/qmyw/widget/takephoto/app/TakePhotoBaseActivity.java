/*
 * The same lazy TakePhotoImpl wiring as TakePhotoActivity, on top of BaseActivity. Each result
 * goes to the TakePhotoImpl, which reports through the take* callbacks here.
 */
package com.mivaza.qmyw.widget.takephoto.app;

import android.content.Intent;

import com.mivaza.qmyw.base.BaseActivity;
import com.mivaza.qmyw.widget.takephoto.model.TResult;

/** A BaseActivity that can take pictures; subclasses override the take* callbacks. */
public class TakePhotoBaseActivity extends BaseActivity implements TakePhoto.TakeResultListener {
    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        // Created on first call; later calls return the same object.
        if (takePhoto == null) {
            takePhoto = new TakePhotoImpl(this, this);
        }
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, then the result goes on whatever its request code.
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
