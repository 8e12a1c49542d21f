/*
 * Holds the POST/GET-specific settings on top of the common ones, set through chained setters.
 * PostGetRequest reads them when building the HttpRequest, and PostGetConfig.merge fills the unset
 * ones from the callback.
 */
package com.mivaza.qmyw.helper.http.property;

import com.mivaza.qmyw.helper.http.PostGetRequest;
import com.mivaza.qmyw.helper.http.RequestBase;
import com.mivaza.qmyw.helper.http.config.PostGetConfig;
import com.mivaza.qmyw.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class PostGetProperty extends RequestProperty<PostGetRequest, PostGetConfig, PostGetProperty> {


    /**
     * POST is the default on the shared defaults, but with() overwrites it on each copy.
     */
    private RequestBase.ReqType reqType = RequestBase.ReqType.POST;
    /**
     * Empty strings and false count as unset, and PostGetConfig.merge replaces them with callback
     * values.
     */
    private String cacheFilePath = "";
    private boolean isCacheHttp = false;
    private boolean isPrintHttpLog = false;
    private String reqStyle = "";
    private HashMap<String, String> params = new HashMap<>();
    private String body = "";

    @Override
    public PostGetProperty clone() {
        PostGetProperty property = null;
        try {
            property = (PostGetProperty) super.clone();
            // super.clone copies the header map and params is copied here, so neither map is
            // shared with the defaults. The other fields are copied shallowly.
            property.params = (HashMap<String, String>) params.clone();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return property;

    }


    public String getReqStyle() {
        return reqStyle;
    }

    public PostGetProperty setReqStyle(String reqStyle) {
        this.reqStyle = reqStyle;
        return this;
    }

    public String getCacheFilePath() {
        return cacheFilePath;
    }

    public PostGetProperty setCacheFilePath(String cacheFilePath) {
        this.cacheFilePath = cacheFilePath;
        return this;
    }

    public boolean isCacheHttp() {
        return isCacheHttp;
    }

    public PostGetProperty setCacheHttp(boolean cacheHttp) {
        isCacheHttp = cacheHttp;
        return this;
    }

    public boolean isPrintHttpLog() {
        return isPrintHttpLog;
    }

    public PostGetProperty setPrintHttpLog(boolean printHttpLog) {
        isPrintHttpLog = printHttpLog;
        return this;
    }

    public RequestBase.ReqType getReqType() {
        return reqType;
    }

    public PostGetProperty setReqType(RequestBase.ReqType reqType) {
        this.reqType = reqType;
        return this;
    }

    /**
     * Replaces all params with one entry, whose value is turned into a string by
     * JsonUtil.objToString.
     */
    public PostGetProperty setParams(String key, Object value) {
        params.clear();
        params.put(key, JsonUtil.objToString(value));
        return this;
    }

    /**
     * Replaces the whole map, whereas addParams keeps existing keys and overwrites only matching
     * ones.
     */
    public PostGetProperty setParams(HashMap<String, String> params) {
        this.params.clear();
        this.params.putAll(params);
        return this;
    }

    /**
     * The body is stored as the string from JsonUtil.objToString, so an object is serialized when
     * it is set, not when it is sent.
     */
    public PostGetProperty setBody(Object body) {
        this.body = JsonUtil.objToString(body);
        return this;
    }

    /**
     * Returns the live map, so callers can edit the params directly.
     */
    public HashMap<String, String> getParams() {
        return params;
    }

    public String getBody() {
        return body;
    }

    public PostGetProperty addParams(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    /**
     * Adds or overwrites one key, converting the value with JsonUtil.objToString.
     */
    public PostGetProperty addParam(String key, Object value){
        this.params.put(key, JsonUtil.objToString(value));
        return this;
    }

}
