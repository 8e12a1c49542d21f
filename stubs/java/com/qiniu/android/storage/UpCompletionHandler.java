// Stand-in for the Qiniu Android SDK's UpCompletionHandler (SDK not served here): told, on the
// main thread, how an upload ended; res is {"key": ..., "hash": ...} when info.isOK(), else null.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject res);
}
