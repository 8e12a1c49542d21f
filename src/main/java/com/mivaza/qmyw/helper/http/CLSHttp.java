/*
 * Declares the contract for the HTTP client that the rest of the app calls through. Plain requests
 * come in pairs: one form returns an HttpRspBean directly, and the other reports to an
 * IHttpRespListener built with a request tag and the expected data class. A download has its own
 * listener: a whole-task lifecycle plus per-block events for split downloads. The string constants
 * give fixed names for download fields and for task and block states. HttpHelper.getHttp supplies
 * the single implementation that callers use.
 */
package com.mivaza.qmyw.helper.http;

import android.app.Application;
import android.content.Context;

import com.mivaza.qmyw.bean.HttpRspBean;

public interface CLSHttp {
    /**
     * The two verbs a plain request can use.
     */
    enum REQTYPE {GET, POST}

    /**
     * Callback base for asynchronous calls. It keeps the request tag so responses can be matched
     * to calls, and keeps the class the response data should be read as. Subclasses supply success
     * and fail.
     */
    abstract class IHttpRespListener implements CLSHttp.IHttpListener {

        private Class valueCls;
        private String reqTag;

        public IHttpRespListener(String reqTag, Class valueCls) {
            this.reqTag = reqTag;
            this.valueCls = valueCls;
        }

        public String getReqTag() {
            return reqTag;
        }

        public Class getValueCls() {
            return valueCls;
        }


        public abstract void success(HttpRspBean rspBean);

        public abstract void fail(HttpRspBean rspBean);

    }

    /**
     * Has no methods; it is only the common supertype that the response and download listeners
     * share.
     */
    interface IHttpListener {
    }

    /**
     * Events for one whole download, each keyed by the task tag that DownloadRequest assigns.
     */
    interface IHttpDownloadSimpleListener extends IHttpListener {
        void prepare(String tag);

        void wait(String tag, String downloadPath, String fileName);

        /**
         * downloaded and allSize are byte-style counters for the same task, so their ratio gives
         * the progress fraction.
         */
        void progress(String tag, long downloaded, long allSize, long userTime, long parallelTime);

        void pause(String tag);

        void success(String tag, String location);

        void fail(String tag, String error);
    }

    /**
     * Adds block-level events, keyed by the tag plus a blockId, for tasks that are split across
     * several threads.
     */
    interface IHttpDownloadListener extends IHttpDownloadSimpleListener {
        void prepareBlock(String tag, int blockId);

        void waitBlock(String tag, int blockId);

        void progressBlock(String tag, int blockId, long downloaded, long allSize, long userTime);

        void pauseBlock(String tag, int blockId);

        void successBlock(String tag, int blockId);

        void failBlock(String tag, int blockId);
    }

    /**
     * Fixed key names for a download's tag, URL, path, size and timing fields, plus the matching
     * per-block keys.
     */
    public static final String DOWNLOAD_LOCATION = "DOWNLOAD_LOCATION";
    public static final String DOWNLOAD_FILEPATH = "DOWNLOAD_FILEPATH";
    public static final String DOWNLOAD_TASK_TAG = "DOWNLOAD_TASK_TAG";
    public static final String DOWNLOAD_TAG = "DOWNLOAD_TAG";
    public static final String DOWNLOAD_URL = "DOWNLOAD_URL";
    public static final String DOWNLOAD_BLOCK_SIZE = "DOWNLOAD_BLOCK_SIZE";
    public static final String DOWNLOAD_SIZE = "DOWNLOAD_SIZE";
    public static final String DOWNLOAD_USER_TIME = "DOWNLOAD_USER_TIME";
    public static final String DOWNLOAD_PARALLELTIME = "DOWNLOAD_PARALLELTIME";

    public static final String DOWNLOAD_BLOCK_ID = "DOWNLOAD_BLOCK_ID";
    public static final String DOWNLOAD_BLOCK_LOCATION = "DOWNLOAD_BLOCK_LOCATION";
    public static final String DOWNLOAD_BLOCK_USER_TIME = "DOWNLOAD_BLOCK_USER_TIME";


    /**
     * One name for each state a whole task can report; the BLOCK_ group below mirrors them for
     * single blocks.
     */
    public static final String DOWNLOAD_ACTION_WAIT = "DOWNLOAD_ACTION_WAIT";
    public static final String DOWNLOAD_ACTION_PREPARE = "DOWNLOAD_ACTION_PREPARE";
    public static final String DOWNLOAD_ACTION_LOADING = "DOWNLOAD_ACTION_LOADING";
    public static final String DOWNLOAD_ACTION_PAUSE = "DOWNLOAD_ACTION_PAUSE";
    public static final String DOWNLOAD_ACTION_COMPLETE = "DOWNLOAD_ACTION_COMPLETE";
    public static final String DOWNLOAD_ACTION_FAIL = "DOWNLOAD_ACTION_FAIL";

    public static final String DOWNLOAD_ACTION_BLOCK_WAIT = "DOWNLOAD_ACTION_BLOCK_WAIT";
    public static final String DOWNLOAD_ACTION_BLOCK_PREPARE = "DOWNLOAD_ACTION_BLOCK_PREPARE";
    public static final String DOWNLOAD_ACTION_BLOCK_LOADING = "DOWNLOAD_ACTION_BLOCK_LOADING";
    public static final String DOWNLOAD_ACTION_BLOCK_PAUSE = "DOWNLOAD_ACTION_BLOCK_PAUSE";
    public static final String DOWNLOAD_ACTION_BLOCK_COMPLETE = "DOWNLOAD_ACTION_BLOCK_COMPLETE";
    public static final String DOWNLOAD_ACTION_BLOCK_FAIL = "DOWNLOAD_ACTION_BLOCK_FAIL";


    /**
     * Synchronous form: the caller blocks and reads the result from the returned bean.
     */
    HttpRspBean post(HttpRequest request);

    void post(HttpRequest request, IHttpRespListener listener);

    HttpRspBean get(HttpRequest request);

    void get(HttpRequest request, IHttpRespListener listener);

    void upload(HttpRequest request, IHttpRespListener listener);

    /**
     * The request's download list carries each task's action flag (0 pause, 1 download), so one
     * call can start some tasks and pause others.
     */
    void downLoadOrPause(final Context context, HttpRequest request, IHttpDownloadSimpleListener listener);

    /**
     * Takes no listener, so nothing about these tasks comes back through this interface.
     */
    void downLoadOrPauseByReceiver(final Application application, HttpRequest request);


    /**
     * Meant to drop every outstanding request in one call.
     */
    void cancelAllRequset();

}
