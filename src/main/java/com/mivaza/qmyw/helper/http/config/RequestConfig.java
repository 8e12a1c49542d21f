/*
 * Generic base for the singleton configs, holding a default property, a data callback and an HTTP
 * client. copyProperty clones the defaults for each new request. property() returns the defaults
 * themselves, tagged with this config, for editing. Each subclass defines merge to fill a request
 * property from the callback.
 */
package com.mivaza.qmyw.helper.http.config;

import android.text.TextUtils;

import com.mivaza.qmyw.helper.http.CLSHttp;
import com.mivaza.qmyw.helper.http.impl.DataSettingCallback;
import com.mivaza.qmyw.helper.http.property.RequestProperty;

public abstract class RequestConfig<P extends RequestProperty,I extends DataSettingCallback> {
    protected CLSHttp httpClient;
    protected P property;
    protected I dataCallback;


    public P copyProperty() {
        // Unchecked cast; each subclass clone returns its own property type.
        return (P) property.clone();
    }

    public P property() {
        property.setParent(this);
        return property;
    }

    public void setingCallback(I dataCallback) {
        this.dataCallback = dataCallback;
    }

    public I getDataCallback() {
        return dataCallback;
    }

    public String parseUrl(String url) {
        // An empty url, or no callback, returns the input unchanged.
        if (!TextUtils.isEmpty(url) && dataCallback != null) {
            url = dataCallback.parse(url);
        }
        return url;

    }
    public CLSHttp getHttpClient() {
        return httpClient;
    }

    public RequestConfig setHttpClient(CLSHttp httpClient) {
        this.httpClient = httpClient;
        return this;
    }

    public abstract void merge(P property);
}
