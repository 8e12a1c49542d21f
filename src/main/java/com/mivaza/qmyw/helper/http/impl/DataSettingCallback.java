/*
 * Hooks an app supplies to a config to feed requests. The url, url parsing and headers are used by
 * merge, and preRequest is called by PostGetRequest just before each send. The nested interface
 * adds the cache, log and style defaults that PostGetConfig reads.
 */
package com.mivaza.qmyw.helper.http.impl;

import java.util.HashMap;

public interface DataSettingCallback {

    /**
     * 给Http请求设置请求地址
     */
    public String getUrl();

    /**
     * 给Http请求设置拼接后的地址
     *
     * @param url
     */
    public String parse(String url);

    /**
     * 给Http请求设置请求头
     *
     * @param header
     */
    public void getHeader(HashMap<String, String> header);

    /**
     * 给Http请求设置默认的参数
     *
     * @param params
     */
    public void preRequest(HashMap<String, String> header, HashMap<String, String> params);

    /**
     * PostGetRequest
     */
    interface IPostGetSettingCallback extends DataSettingCallback {
        /**
         * 给Http请求设置是否开启请求缓存
         */
        public boolean isCacheHttp();

        /**
         * 给Http请求设置是否打印请求的Log
         */
        public boolean isPrintHttpLog();

        /**
         * 给Http请求设置缓存文件
         */
        public String getCacheFilePath();

        /**
         * 给Http请求设置请求风格
         */
        public String getReqStyle();
    }

}
