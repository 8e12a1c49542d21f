/*
 * Builds a signed upload token from the fixed key, secret and bucket below. The put policy is
 * serialized to JSON and url-safe Base64 encoded, then signed with HMAC-SHA1 keyed by the secret.
 * The token joins the access key, the signature and the encoded policy with colons.
 */
package com.mivaza.qmyw.utils;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HighplayUtil {
    /** Placeholders: the project holds no storage keys. */
    public static final String ACCESS_KEY = "local-access-key";
    public static final String SECRET_KEY = "local-secret-key";
    public static final String BUCKET = "qmyw-local";
    private static final long TOKEN_SECONDS = 3600;

    /**
     * A fresh upload token valid for an hour:
     * accessKey:urlsafeBase64(HmacSHA1(secretKey, policy)):policy, where policy is the url-safe
     * Base64 of {"scope":bucket,"deadline":unix seconds}.
     */
    public static String getQiniuToken() {
        try {
            JSONObject putPolicy = new JSONObject();
            putPolicy.put("scope", BUCKET);
            // The deadline is in whole seconds: a clock of 10,000,500 ms gives 10,000 + 3,600 =
            // 13,600.
            putPolicy.put("deadline", System.currentTimeMillis() / 1000 + TOKEN_SECONDS);
            String encodedPolicy = urlsafeBase64(putPolicy.toString().getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // The signature covers the encoded policy string, not the raw JSON, so the policy part
            // of the token is exactly the bytes that were signed.
            String sign = urlsafeBase64(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
            return ACCESS_KEY + ":" + sign + ":" + encodedPolicy;
        } catch (JSONException | GeneralSecurityException e) {
            // JSON and crypto failures come back unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    private static String urlsafeBase64(byte[] data) {
        // URL_SAFE swaps + and / for - and _, and NO_WRAP drops line breaks so the token stays on
        // one line.
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
