// Stand-in for the NetEase IM UIKit (not available here): per-session extras of the chat screen.
package com.netease.nim.uikit.api.model.session;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

public class SessionCustomization implements Serializable {
    /** Results of the customization's own actions; the common one adds no actions, so none come. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
