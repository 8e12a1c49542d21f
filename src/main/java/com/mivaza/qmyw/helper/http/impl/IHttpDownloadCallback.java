/*
 * Contract for starting a download, with or without a simple listener, or by receiver.
 */
package com.mivaza.qmyw.helper.http.impl;

import com.mivaza.qmyw.helper.http.CLSHttp;

public interface IHttpDownloadCallback {
    void enqueue(CLSHttp.IHttpDownloadSimpleListener listener);

    void enqueue();

    void executeByReceiver();
}
