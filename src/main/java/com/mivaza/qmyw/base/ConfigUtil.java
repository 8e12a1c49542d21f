/*
 * Configures the shared PostGetConfig instance for HTTP traffic. initHttpCfg installs a settings
 * callback that gives the base URL from FinalConfig.host and fills headers through addHeader. It
 * logs only in debug builds, turns caching off and passes reply text through unchanged. addHeader
 * is public, so other code can fill a header map the same way.
 */
package com.mivaza.qmyw.base;

import android.text.TextUtils;

import com.mivaza.qmyw.common.FinalConfig;
import com.mivaza.qmyw.helper.http.config.PostGetConfig;
import com.mivaza.qmyw.helper.http.impl.DataSettingCallback;
import com.mivaza.qmyw.utils.DeviceInfoUtil;
import com.mivaza.qmyw.utils.LangUtils;
import com.mivaza.qmyw.utils.NetworkUtil;
import com.mivaza.qmyw.utils.SPUtils;
import com.mivaza.qmyw.utils.Utils;

import java.util.HashMap;

public class ConfigUtil {
    /**
     * Taken once when the class loads; getHttpCfg returns this same instance.
     */
    private static PostGetConfig httpCfg = PostGetConfig.getInstance();

    public static void initHttpCfg() {
        httpCfg.property().buildConfig().setingCallback(new DataSettingCallback.IPostGetSettingCallback() {
            @Override
            public void getHeader(HashMap<String, String> header) {
                // Each call rebuilds the headers, so t holds the time of that call.
                addHeader(header);
            }

            @Override
            public void preRequest(HashMap<String, String> header, HashMap<String, String> param) {
            }

            @Override
            public boolean isPrintHttpLog() {
                return Utils.isAppDebug();
            }

            @Override
            public boolean isCacheHttp() {
                return false;
            }

            @Override
            public String getUrl() {
                return FinalConfig.host();
            }

            @Override
            public String getCacheFilePath() {
                return "";
            }

            @Override
            public String getReqStyle() {
                return "";
            }

            @Override
            public String parse(String s) {
                // Formatting with %s returns s unchanged, or "null" for a null reply.
                return String.format("%s", s);
            }
        });
    }

    public static void addHeader(final HashMap<String, String> header) {
        String netStr = "";
        NetworkUtil.NetworkType type = NetworkUtil.getNetworkType();
        // Only 2G, 3G, 4G and Wi-Fi get a label; any other type, including no network, sends an
        // empty nettype.
        if (type == NetworkUtil.NetworkType.NETWORK_2G) {
            netStr = "2g";
        } else if (type == NetworkUtil.NetworkType.NETWORK_3G) {
            netStr = "3g";
        } else if (type == NetworkUtil.NetworkType.NETWORK_4G) {
            netStr = "4g";
        } else if (type == NetworkUtil.NetworkType.NETWORK_WIFI) {
            netStr = "wifi";
        } else {
            netStr = "";
        }
        header.put("v", Utils.getVersion(MyApplication.getAppContext()));
        header.put("platform", "android");
        // Milliseconds since the epoch, as text.
        header.put("t", System.currentTimeMillis() + "");
        header.put("iv", Utils.getVersionCode(MyApplication.getAppContext()) + "");
        header.put("mob", Utils.getModel());
        // Sends the cookie stored under the "user_cookie" key.
        header.put("cookie", SPUtils.getString("user_cookie"));
        header.put("sys", Utils.getSDKVersionName());
        header.put("nettype", netStr);
        header.put("pkg", "android1x");
        header.put("did", Utils.getAndroidID());
        // Uses the channel meta-data when present, otherwise the fixed fallback code.
        header.put("ch", TextUtils.isEmpty(Utils.getAppMetaData("channel")) ? "2b04" : Utils.getAppMetaData("channel"));
        header.put("type", "dynamic");
        header.put("lang", LangUtils.getSelectLanguage(null));
        header.put("syslang", LangUtils.getSystemLanguage().getLanguage());
        header.put("country", LangUtils.getSystemLanguage().getCountry());
        // A null IMEI is sent as an empty string.
        header.put("imei", DeviceInfoUtil.getIMEI(MyApplication.getAppContext()) == null ? "" : DeviceInfoUtil.getIMEI(MyApplication.getAppContext()));
    }

    public static PostGetConfig getHttpCfg() {
        return httpCfg;
    }
}
