/*
 * A mutable bag holding every setting of one request, filled through setters that return this so
 * they can be chained. It carries the URL, method, body, query and header maps, file paths, cache
 * and logging switches, and timeouts, plus the listener and response bean that the client fills
 * in. For downloads it holds a list of DownloadBean commands instead. String fields start as ""
 * rather than null until set otherwise.
 */
package com.mivaza.qmyw.helper.http;

import com.mivaza.qmyw.bean.HttpRspBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HttpRequest {

    public static HttpRequest Build() {
        return new HttpRequest();
    }

    protected String reqTag = "";
    protected String reqType = "";
    protected String reqStyle = "";
    protected String reqUrl = "";
    protected String body = "";
    protected String methon = "";
    /**
     * Separate from reqParams: setParams(Object) fills this field, while the setParams(HashMap)
     * overload replaces reqParams. So a HashMap argument lands in reqParams, and any other type
     * lands here.
     */
    protected Object params;
    protected String dataFrom = "";
    protected boolean isPrintHttpLog = false;
    protected String rspClass;
    /**
     * Set by the client through setHttpRspBean; it stays null until a response has been stored.
     */
    protected HttpRspBean httpRspBean;

    protected CLSHttp.IHttpRespListener httpListener;
    protected List<String> filePaths = new ArrayList<String>(20);


    protected String cacheFilePath = "";//缓存文件
    protected boolean isCacheHttp = false;
    protected boolean isNoProxyHttp = false;

    /**
     * Can be replaced by null through setParams(HashMap); addParamss then creates a new map before
     * adding.
     */
    protected HashMap<String, String> reqParams = new HashMap();

    protected HashMap<String, String> headerParams = new HashMap();

    /**
     * The defaults are 30000 for connect, 60000 for read and 30000 for write, and each is kept as
     * given by its setter.
     */
    protected long connTimeOut = 30000;
    protected long readTimeOut = 60000;
    protected long writeTimeOut = 30000;

    public HttpRspBean getHttpRspBean() {
        return httpRspBean;
    }

    public String getRspClass() {
        return rspClass;
    }

    public void setRspClass(String rspClass) {
        this.rspClass = rspClass;
    }

    public void setHttpRspBean(HttpRspBean httpRspBean) {
        this.httpRspBean = httpRspBean;
    }

    public CLSHttp.IHttpRespListener getHttpListener() {
        return httpListener;
    }

    public void setHttpListener(CLSHttp.IHttpRespListener httpListener) {
        this.httpListener = httpListener;
    }

    public List<String> getFilePaths() {
        return filePaths;
    }

    /**
     * Replaces the list with the caller's object, so changes the caller makes to it later show up
     * here.
     */
    public HttpRequest setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
        return this;
    }


    public HttpRequest setCacheFilePath(String cacheFilePath) {
        this.cacheFilePath = cacheFilePath;
        return this;
    }

    public HttpRequest setCacheHttp(boolean cacheHttp) {
        isCacheHttp = cacheHttp;
        return this;
    }

    public boolean isNoProxyHttp() {
        return isNoProxyHttp;
    }

    public HttpRequest setNoProxyHttp(boolean noProxyHttp) {
        isNoProxyHttp = noProxyHttp;
        return this;
    }

    public String getDataFrom() {
        return dataFrom;
    }

    public HttpRequest setDataFrom(String dataFrom) {
        this.dataFrom = dataFrom;
        return this;
    }

    public boolean isPrintHttpLog() {
        return isPrintHttpLog;
    }

    public HttpRequest setPrintHttpLog(boolean printHttpLog) {
        isPrintHttpLog = printHttpLog;
        return this;
    }

    public Object getParams() {
        return params;
    }

    public HttpRequest setParams(Object params) {
        this.params = params;
        return this;
    }

    public String getReqType() {
        return reqType;
    }

    public HttpRequest setReqType(String reqType) {
        this.reqType = reqType;
        return this;
    }

    public HttpRequest setReqTag(String reqTag) {
        this.reqTag = reqTag;
        return this;
    }

    public String getReqTag() {
        return reqTag;
    }

    public HttpRequest setReqStyle(String reqStyle) {
        this.reqStyle = reqStyle;
        return this;
    }

    public HttpRequest setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
        return this;
    }

    public HttpRequest setBody(String body) {
        this.body = body;
        return this;
    }

    public HttpRequest setMethon(String methon) {
        this.methon = methon;
        return this;
    }

    public HttpRequest setParams(HashMap<String, String> params) {
        this.reqParams = params;
        return this;
    }

    public HttpRequest addParamss(String key, String value) {
        if (this.reqParams == null)
            this.reqParams = new HashMap();
        this.reqParams.put(key, value);
        return this;
    }


    public HttpRequest addHeaderParams(String key, String value) {
        if (this.headerParams == null)
            this.headerParams = new HashMap();
        this.headerParams.put(key, value);
        return this;
    }

    public HttpRequest setHeader(HashMap<String, String> headerParams) {
        this.headerParams = headerParams;
        return this;
    }

    public HttpRequest setConnTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public HttpRequest setReadTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public HttpRequest setWriteTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }


    /**
     * setDownloadTasks stores whatever list it is given, which is how DownloadRequest hands over
     * its pending batch.
     */
    protected List<DownloadBean> downloadTasks = new ArrayList<DownloadBean>(20);

    /**
     * One download command: which URL to fetch, where to save it, and whether to start or pause
     * it.
     */
    public static class DownloadBean {
        public String url = "";
        public String tag = "";
        public int action;//0:暂停 1:下载
        /**
         * Names a single worker thread of the task; -1 is the value pauseTask and resumeTask pass
         * when no thread is named.
         */
        public int curThread = -1;
        public String downloadPath = "";
        public String downloadFileName = "";
        public int threadCount = 1;//分块的线程数
    }


    public List<DownloadBean> getDownloadTasks() {
        return downloadTasks;
    }

    /**
     * The parameter is a raw List, so any list is accepted without a check that its entries are
     * DownloadBeans.
     */
    public HttpRequest setDownloadTasks(List downloadTasks) {
        this.downloadTasks = downloadTasks;
        return this;
    }

    public String getCacheFilePath() {
        return cacheFilePath;
    }

    public boolean isCacheHttp() {
        return isCacheHttp;
    }

    public String getReqStyle() {
        return reqStyle;
    }

    public String getReqUrl() {
        return reqUrl;
    }

    public String getBody() {
        return body;
    }

    public String getMethon() {
        return methon;
    }

    public HashMap<String, String> getReqParams() {
        return reqParams;
    }

    public HashMap<String, String> getHeaderParams() {
        return headerParams;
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
}
