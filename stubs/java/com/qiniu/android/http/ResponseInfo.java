// Stand-in for the Qiniu Android SDK's ResponseInfo (SDK not served here): the status of one upload.
package com.qiniu.android.http;

public final class ResponseInfo {
    public static final int INVALID_TOKEN = 401;
    public static final int INVALID_FILE = -3;

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", error:" + error + "}";
    }
}
