/*
 * Sends a file upload through the HTTP helper. with() pairs the shared UploadConfig with a clone
 * of its default property and sets the url on the clone. Callers add file paths through property()
 * and then call enqueue.
 */
package com.mivaza.qmyw.helper.http;

import com.mivaza.qmyw.helper.http.config.UploadConfig;
import com.mivaza.qmyw.helper.http.impl.IHttpUploadCallback;
import com.mivaza.qmyw.helper.http.property.UploadProperty;
import com.mivaza.qmyw.utils.LogUtils;

public class UploadRequest extends RequestBase<UploadConfig, UploadProperty> implements IHttpUploadCallback {
    /**
     * Starts from a copy of the UploadConfig defaults.
     */
    public static UploadRequest with(String url) {
        UploadRequest request = new UploadRequest();
        request.config = UploadConfig.getInstance();
        request.property = UploadConfig.getInstance().copyProperty();
        request.property.setUrl(url);
        return request;
    }
    private UploadRequest(){}

    @Override
    public void enqueue(CLSHttp.IHttpRespListener listener) {
        // With no file paths nothing is sent and the listener is never called; only an error log
        // is written.
        if(property.getFilePaths().isEmpty()){
            LogUtils.e("RequestBase 上传的文件数为空");
            return;
        }
        // Only the url, header, file paths and three timeouts are passed on. The method name
        // reaches the url only if merge appended it.
        HttpRequest request = HttpRequest.Build()
                .setReqUrl(property.getUrl())
                .setHeader(property.getHeader())
                .setFilePaths(property.getFilePaths())
                .setConnTimeOut(property.getConnTimeOut())
                .setReadTimeOut(property.getReadTimeOut())
                .setWriteTimeOut(property.getWriteTimeOut());
        HttpHelper.getHttp().upload(request,listener);
    }

}
