/*
 * Common request settings shared by every property type: the url, a method name and whether it is
 * appended to the url, three timeouts, and the headers. Setters return the self type R, so
 * subclass chains keep their type. A property is tied either to its request, through setParent
 * with a RequestBase, or to its config. buildProperty runs the config's merge on it and returns
 * the request, while buildConfig returns the config.
 */
package com.mivaza.qmyw.helper.http.property;

import com.mivaza.qmyw.helper.http.RequestBase;
import com.mivaza.qmyw.helper.http.config.RequestConfig;
import com.mivaza.qmyw.utils.JsonUtil;

import java.util.HashMap;

public class RequestProperty<T extends RequestBase, C extends RequestConfig, R extends RequestProperty> implements Cloneable {
    //父级代理
    private T parent;
    protected C config;

    private String url = "";

    /**
     * True by default, so merge appends the method name to the url unless methon(name, false) was
     * used.
     */
    private boolean isLinkMethon = true;
    private String methon = "";

    /**
     * The defaults are written as seconds times 1000: 5 for connect, 60 for read and 30 for write.
     */
    private long connTimeOut = 5 * 1000;
    private long readTimeOut = 60 * 1000;
    private long writeTimeOut = 30 * 1000;
    private HashMap<String, String> header = new HashMap<>();


    /**
     * parent must be set first, as RequestBase.property() does. Without it this throws
     * NullPointerException.
     */
    public T buildProperty() {
        parent.getConfig().merge(this);
        return parent;
    }

    public C buildConfig() {
        return config;
    }

    @Override
    public Object clone() {
        RequestProperty property = null;
        try {
            // Object.clone gives a shallow copy, so the header map is copied here to keep edits
            // within one request. Subclasses copy their own collections.
            property = (RequestProperty) super.clone();
            property.header = (HashMap<String, String>) header.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return property;
    }

    public void setParent(T parent) {
        this.parent = parent;
    }

    /**
     * The overload is chosen by argument type: passing a config sets config and leaves parent
     * untouched.
     */
    public void setParent(C config) {
        this.config = config;
    }

    public String getUrl() {
        return url;
    }

    public R setUrl(String url) {
        this.url = url;
        return (R) this;
    }


    public R setConnTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return (R) this;
    }

    public R setReadTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return (R) this;
    }

    public R setWriteTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return (R) this;
    }

    /**
     * Passing false keeps the method name out of the url when merge runs.
     */
    public R methon(String methon, boolean isLinkMethon) {
        this.isLinkMethon = isLinkMethon;
        this.methon = methon;
        return (R) this;
    }

    public R methon(String methon) {
        return methon(methon, true);
    }

    public long getConnTimeOut() {
        return connTimeOut;
    }

    public long getReadTimeOut() {
        return readTimeOut;
    }

    public long getWriteTimeOut() {
        return writeTimeOut;
    }

    public boolean isLinkMethon() {
        return isLinkMethon;
    }

    public String getMethon() {
        return methon;
    }

    public HashMap<String, String> getHeader() {
        return header;
    }


    /**
     * Adds to the existing headers, whereas the setHeader variants clear them first.
     */
    public R addHeader(HashMap<String, String> header) {
        this.header.putAll(header);
        return (R) this;
    }
    /**
     * The value is stored as the output of JsonUtil.objToString.
     */
    public R addHeader(String key,Object value) {
        header.put(key, JsonUtil.objToString(value));
        return (R) this;
    }

    public R setHeader(String key,Object value) {
        header.clear();
        header.put(key, JsonUtil.objToString(value));
        return (R) this;
    }

    public R setHeader(HashMap<String, String> header) {
        this.header.clear();
        this.header.putAll(header);
        return (R) this;
    }
}
