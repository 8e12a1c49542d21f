/*
 * Base for the request types: it holds the shared config and the request's own property.
 * property() links that property back to this request, so that buildProperty can return the
 * request.
 */
package com.mivaza.qmyw.helper.http;

import com.mivaza.qmyw.helper.http.config.RequestConfig;
import com.mivaza.qmyw.helper.http.property.RequestProperty;

public abstract class RequestBase<C extends RequestConfig, P extends RequestProperty> {
    protected C config;
    protected P property;

    public C getConfig() {
        return config;
    }


    public P property() {
        property.setParent(this);
        return property;
    }

    public enum ReqType {
        POST, GET, UPLOAD
    }

}
