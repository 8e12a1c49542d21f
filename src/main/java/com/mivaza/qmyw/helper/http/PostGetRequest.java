/*
 * Builds and runs a POST or GET call from a private copy of the shared POST/GET defaults. with()
 * pairs the shared PostGetConfig with a clone of its default property, then sets the type and url
 * on that clone only. Callers tune the clone through property() and finish with buildProperty().
 * excute runs the call synchronously and can turn the response data into a given class. enqueue
 * hands the call to the HTTP helper with a listener. Both first build an HttpRequest from the
 * property and let the config's data callback add headers and params through preRequest.
 */
package com.mivaza.qmyw.helper.http;

import android.util.Log;

import com.mivaza.qmyw.bean.HttpRspBean;
import com.mivaza.qmyw.helper.http.config.PostGetConfig;
import com.mivaza.qmyw.helper.http.impl.IHttpRspCallback;
import com.mivaza.qmyw.helper.http.property.PostGetProperty;
import com.mivaza.qmyw.utils.JsonUtil;

public class PostGetRequest extends RequestBase<PostGetConfig, PostGetProperty> implements IHttpRspCallback {

    /**
     * The copy starts from the shared config's defaults. The url and type are then set on the copy
     * only.
     */
    public static PostGetRequest with(ReqType reqType, String url) {
        PostGetRequest request = new PostGetRequest();
        request.config = PostGetConfig.getInstance();
        // Cloning keeps edits to this request out of the shared defaults, because both the header
        // and params maps are copied.
        request.property = PostGetConfig.getInstance().copyProperty();
        request.property.setReqType(reqType);
        request.property.setUrl(url);
        return request;
    }

    private PostGetRequest() {
    }


    @Override
    public HttpRspBean excute() {
        // Passing null skips the JSON conversion, so the data stays as the HTTP layer returned it.
        return excute(null);
    }

    @Override
    public <R> HttpRspBean<R> excute(Class<R> clz) {
        HttpRequest request = getRequest();
        // The hook is skipped when no config or callback is set. It runs after the request is
        // built from the property and before it is sent.
        if (config != null && config.getDataCallback() != null) {
            config.getDataCallback().preRequest(request.getHeaderParams(), request.getReqParams());
        }

        HttpRspBean httpRspBean;
        // Any type other than POST, including UPLOAD, goes out as GET.
        if (property.getReqType() == ReqType.POST)
            httpRspBean = HttpHelper.getHttp().post(request);
        else
            httpRspBean = HttpHelper.getHttp().get(request);
        // Object.class is treated like null, so nothing is converted. If JsonUtil returns null,
        // the raw data is kept instead of being replaced.
        if (clz != null && Object.class != clz) {
            Object object = JsonUtil.getObject(httpRspBean.getData(), clz);
            if (object != null)
                httpRspBean.setData(object);
        }
        return httpRspBean;
    }

    @Override
    public void enqueue(CLSHttp.IHttpRespListener listener) {
        HttpRequest request = getRequest();
        // The listener's tag is copied onto the request before it is sent.
        request.setReqTag(listener.getReqTag());

        if (config != null && config.getDataCallback() != null) {
            config.getDataCallback().preRequest(request.getHeaderParams(), request.getReqParams());
        }
        if (property.getReqType() == ReqType.POST)
            HttpHelper.getHttp().post(request, listener);
        else
            HttpHelper.getHttp().get(request, listener);
    }


    private HttpRequest getRequest() {
        // Logs the url at error level on every request.
        Log.e("DYL","url: "+property.getUrl());
        // Every value comes from this request's property copy. Changes made after with(), and
        // fields filled by merge during buildProperty, therefore take effect here.
        return HttpRequest.Build()
                .setReqUrl(property.getUrl())
                .setMethon(property.getMethon())
                .setHeader(property.getHeader())
                .setParams(property.getParams())
                .setBody(property.getBody())
                .setWriteTimeOut(property.getWriteTimeOut())
                .setReadTimeOut(property.getReadTimeOut())
                .setConnTimeOut(property.getConnTimeOut())
                .setCacheFilePath(property.getCacheFilePath())
                .setCacheHttp(property.isCacheHttp())
                .setPrintHttpLog(property.isPrintHttpLog())
                .setReqStyle(property.getReqStyle());
    }
}
