package com.mivaza.qmyw.helper.http;

/** Operations on the shared client as a whole, rather than on one request. */
public class UtilRequest {

    /** Cancels every request still in flight on the shared client. */
    public void cancelAllRequest() {
        HttpHelper.getHttp().cancelAllRequset();
    }
}
