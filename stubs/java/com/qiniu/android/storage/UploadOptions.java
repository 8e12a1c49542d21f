// Stand-in for the Qiniu Android SDK's UploadOptions (SDK not served here): the options type
// UploadManager.put takes; the app passes null, so it holds nothing.
package com.qiniu.android.storage;

public final class UploadOptions {
}
