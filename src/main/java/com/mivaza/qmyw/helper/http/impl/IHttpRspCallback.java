/*
 * Contract that PostGetRequest implements: a synchronous excute, optionally converting the data to
 * a class, and an asynchronous enqueue with a listener.
 */
package com.mivaza.qmyw.helper.http.impl;

import com.mivaza.qmyw.bean.HttpRspBean;
import com.mivaza.qmyw.helper.http.CLSHttp;

public interface IHttpRspCallback {
    HttpRspBean excute();

    <R> HttpRspBean<R> excute(Class<R> clz);

    void enqueue(CLSHttp.IHttpRespListener listener);

}
