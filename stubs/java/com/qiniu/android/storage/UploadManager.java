// Stand-in for the Qiniu Android SDK's UploadManager (SDK not served here; the Qiniu cloud can't be
// reached). It checks the upload token's form, accessKey:sign:putPolicy, where sign is an
// url-safe base64 HMAC-SHA1 and putPolicy url-safe base64 JSON naming the bucket in "scope" and a
// "deadline" (seconds) still ahead, then keeps the bytes on this machine in
// <java.io.tmpdir>/qiniu/<bucket>/<key>. A null key becomes the hex SHA-1 of the bytes, which is
// also the "hash". The answer comes on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public final class UploadManager {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void put(String filePath, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        byte[] data;
        try {
            data = readFile(new File(filePath));
        } catch (Exception e) {
            answer(handler, key, new ResponseInfo(ResponseInfo.INVALID_FILE, "file unreadable: " + filePath), null);
            return;
        }
        put(data, key, token, handler, options);
    }

    public void put(byte[] data, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        String bucket = bucketOf(token);
        if (bucket == null) {
            answer(handler, key, new ResponseInfo(ResponseInfo.INVALID_TOKEN, "invalid token"), null);
            return;
        }
        if (data == null) {
            answer(handler, key, new ResponseInfo(ResponseInfo.INVALID_FILE, "no data"), null);
            return;
        }
        try {
            String hash = sha1Hex(data);
            String storedKey = key != null ? key : hash;
            File file = new File(new File(System.getProperty("java.io.tmpdir"), "qiniu/" + bucket), storedKey);
            File dir = file.getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            JSONObject res = new JSONObject().put("key", storedKey).put("hash", hash);
            answer(handler, storedKey, new ResponseInfo(200, null), res);
        } catch (Exception e) {
            answer(handler, key, new ResponseInfo(ResponseInfo.INVALID_FILE, e.toString()), null);
        }
    }

    /** The token's bucket, or null when the token is malformed or out of date. */
    private static String bucketOf(String token) {
        try {
            String[] parts = token.split(":");
            if (parts.length != 3 || parts[0].isEmpty()
                    || Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP).length != 20) {
                return null;
            }
            JSONObject policy = new JSONObject(new String(
                    Base64.decode(parts[2], Base64.URL_SAFE | Base64.NO_WRAP), "UTF-8"));
            String bucket = policy.getString("scope").split(":", 2)[0];
            if (bucket.isEmpty() || policy.getLong("deadline") <= System.currentTimeMillis() / 1000) {
                return null;
            }
            return bucket;
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] readFile(File file) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return bytes.toByteArray();
    }

    private static String sha1Hex(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private void answer(final UpCompletionHandler handler, final String key, final ResponseInfo info,
                        final JSONObject res) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, res);
            }
        });
    }
}
