/*
 * Generic wrapper for one HTTP response, holding a status code, message, typed data, request tag,
 * size and optional string extras. Success means code 0, which getSudBean uses, while getFailBean
 * builds results with code 401. A new bean starts at code -1, so isSucced stays false until a code
 * is set.
 */
package com.mivaza.qmyw.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class HttpRspBean<T> implements Serializable {

    public HttpRspBean() {

    }

    public HttpRspBean(int code, String msg, T data) {
        this.code = code;
        this.data = data;
        this.msg = msg;
    }

    public HttpRspBean(String msg) {
        this.msg = msg;
    }

    public static int getSudCode() {
        return 0;
    }

    public static HttpRspBean getSudBean(Object data) {
        // Uses the raw type, so data is stored untyped and the caller's cast decides its type.
        return new HttpRspBean(getSudCode(), "", data);
    }


    public boolean isSucced() {
        return code == 0;
    }


    private String reqTag = "";  // 请求序列号
    private int code = -1;    // 状态码
    private long rspLength = 0l;  // 数据大小

    private T data;  // 数据

    private Map<String, String> mapExtra;  // 附加数据

    private String msg;  // 消息

    public static HttpRspBean getFailBean() {
        return new HttpRspBean(401, "操作失败", null);
    }

    public static HttpRspBean getFailBean(Object msg) {
        // msg must be non-null. Its toString becomes the message, and the object itself becomes
        // the data.
        return new HttpRspBean(401, msg.toString(), msg);
    }

    /**
     * The extras map is created on the first put; a repeated key replaces the old value.
     */
    public void putExtra(String key, String value) {
        if (mapExtra == null) {
            mapExtra = new HashMap<>();
        }
        mapExtra.put(key, value);

    }

    public String getExtraByKey(String key){
        if(mapExtra != null){
            return mapExtra.get(key);
        }

        // Returns an empty string when no extra was ever put, but null when the map exists and
        // lacks the key.
        return "";

    }

    public boolean equalsTag(String tag) {
        // reqTag starts as an empty string; the match is exact and case-sensitive.
        return reqTag.equals(tag);
    }

    public long getRspLength() {
        return rspLength;
    }

    public void setRspLength(long rspLength) {
        this.rspLength = rspLength;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int statusCode) {
        this.code = statusCode;
    }

    public T getData() {
        return data;
    }

    public void setData(T content) {
        this.data = content;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    public String getReqTag() {
        return reqTag;
    }

    public void setReqTag(String reqTag) {
        this.reqTag = reqTag;
    }
}
