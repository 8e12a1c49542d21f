/*
 * Static entry points to the HTTP layer. post, get and upload start builders from the base URL in
 * the shared PostGetConfig. download and util return fresh builders. getHttp creates the single
 * CLSHttp client the first time it is asked for and reuses it afterwards.
 */
package com.mivaza.qmyw.helper.http;

import com.mivaza.qmyw.helper.http.config.DownloadConfig;
import com.mivaza.qmyw.helper.http.config.PostGetConfig;
import com.mivaza.qmyw.helper.http.service.OkHttpImpl;

public class HttpHelper {
    private static CLSHttp http = null;

    public static PostGetConfig getHttpConfig() {
        return PostGetConfig.getInstance();
    }

    public static DownloadConfig getDdConfig() {
        return DownloadConfig.getInstance();
    }

    public static PostGetRequest post() {
        // The base URL is read when the builder is made, so a later change to the config does not
        // affect a builder already made.
        return PostGetRequest.with(RequestBase.ReqType.POST, getHttpConfig().property().getUrl());
    }

    public static PostGetRequest get() {
        return PostGetRequest.with(RequestBase.ReqType.GET, getHttpConfig().property().getUrl());
    }

    public static UploadRequest upload() {
        return UploadRequest.with(getHttpConfig().property().getUrl());
    }

    public static DownloadRequest download() {
        return DownloadRequest.with();
    }

    public static UtilRequest util() {
        return new UtilRequest();
    }


    /**
     * synchronized, so racing first calls cannot create two clients. The configured client is used
     * when set; otherwise OkHttpImpl is the fallback.
     */
    public static synchronized CLSHttp getHttp() {
        if (http == null) {
            http = getHttpConfig().getHttpClient();
            if (http == null) {
                http = new OkHttpImpl();
            }
        }
        return http;
    }

}
