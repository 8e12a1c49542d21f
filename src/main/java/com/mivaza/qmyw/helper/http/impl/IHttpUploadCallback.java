/*
 * Contract that UploadRequest implements to send an upload asynchronously with a listener.
 */
package com.mivaza.qmyw.helper.http.impl;

import com.mivaza.qmyw.helper.http.CLSHttp;

public interface IHttpUploadCallback {
    void enqueue(CLSHttp.IHttpRespListener listener);
}
