/*
 * Sends HTTP requests through OkHttp. Asynchronous calls hand their result to a listener on the
 * main thread, and synchronous calls return a parsed response bean. Async requests and uploads
 * register their Call in a shared map, and on completion look up and remove that entry before
 * posting a message to a main-looper Handler that calls success or fail. Downloads resume from a
 * ".tmp" part file using a Range header and track running calls by tag so a pause can cancel them.
 * cancelAllRequset empties the map so late callbacks stay silent, and response text is parsed as
 * JSON into HttpRspBean.
 */
package com.mivaza.qmyw.helper.http.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mivaza.qmyw.bean.HttpRspBean;
import com.mivaza.qmyw.helper.http.CLSHttp;
import com.mivaza.qmyw.helper.http.HttpRequest;
import com.mivaza.qmyw.utils.JsonUtil;
import com.mivaza.qmyw.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Instances hold no state of their own: every field is static, so all instances share in-flight
 * calls, running downloads and the main-thread handler.
 */
public class OkHttpImpl implements CLSHttp {
    /**
     * Values of Message.what that tell the handler which listener method to call.
     */
    private static final int MSG_CODE_FAILD = 0;
    private static final int MSG_CODE_SUCCESS = 1;


    /**
     * Shared by every instance. It maps each in-flight async call to its request; entries are
     * removed when the call's callback runs, or all at once by cancelAllRequset. Callbacks run on
     * OkHttp's threads, so the map is a concurrent one.
     */
    private static Map<Call, HttpRequest> mapCalls = new ConcurrentHashMap<>();
    /**
     * 进行网络结果转发
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main thread. Each message carries the HttpRequest, whose response bean and
        // listener were set before the message was posted.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Before success is called, the bean gets the request tag, and its data may be
            // converted to the listener's value class.
            if (msg.what == MSG_CODE_SUCCESS) {
                HttpRequest httpRequest = (HttpRequest) msg.obj;
                HttpRspBean httpRspBean = httpRequest.getHttpRspBean();
                IHttpRespListener httpListener = httpRequest.getHttpListener();
                httpRspBean.setReqTag(httpRequest.getReqTag());
                Class valueCls = httpListener.getValueCls();
                // The data is left as parsed when the value class is null or Object, when there is
                // no data, or when JsonUtil.getObject returns null for it.
                if (valueCls != null && httpRspBean.getData() != null) {
                    if (Object.class != valueCls) {
                        Object object = JsonUtil.getObject(httpRspBean.getData(), valueCls);
                        if (object != null) {
                            httpRspBean.setData(object);
                        }
                    }
                }
                httpRequest.getHttpListener().success(httpRspBean);
            } else if (msg.what == MSG_CODE_FAILD) {
                HttpRequest httpRequest = (HttpRequest) msg.obj;
                HttpRspBean httpRspBean = httpRequest.getHttpRspBean();
                httpRspBean.setReqTag(httpRequest.getReqTag());
                // Failures skip any conversion: the listener gets the bean exactly as it was
                // stored on the request.
                httpRequest.getHttpListener().fail(httpRequest.getHttpRspBean());
            }
        }
    };

    /**
     * Posts the request to the main-thread handler, which later calls the listener's fail, so the
     * request's response bean must be set before this is called.
     */
    private void callFaild(HttpRequest httpRequest) {
        Message message = new Message();
        message.what = MSG_CODE_FAILD;
        message.obj = httpRequest;
        handler.sendMessage(message);
    }

    /**
     * Posts the request to the main-thread handler for the listener's success; the bean must
     * already be on the request.
     */
    private void callSucced(HttpRequest httpRequest) {
        Message message = new Message();
        message.what = MSG_CODE_SUCCESS;
        message.obj = httpRequest;
        handler.sendMessage(message);
    }

    @Override
    public void post(HttpRequest httpRequest, IHttpRespListener httpRespListener) {
        // Asynchronous form: the result reaches the listener later on the main thread.
        request(REQTYPE.POST, httpRequest, httpRespListener);
    }

    @Override
    public void get(HttpRequest httpRequest, IHttpRespListener httpRespListener) {
        request(REQTYPE.GET, httpRequest, httpRespListener);
    }

    @Override
    public HttpRspBean post(HttpRequest httpRequest) {
        // Blocking form: it returns the bean, or null, on the caller's thread.
        return request(REQTYPE.POST, httpRequest);
    }

    @Override
    public HttpRspBean get(HttpRequest httpRequest) {
        return request(REQTYPE.GET, httpRequest);
    }

    /**
     * Builds a fresh client for this call with the request's timeouts, then enqueues it. The
     * callback finds the request again through mapCalls by Call. A non-empty body takes precedence
     * over type, so the call is then a JSON POST even when type is GET.
     */
    public void request(REQTYPE type, final HttpRequest httpRequest, final IHttpRespListener httpRespListener) {
        String reqUrl = httpRequest.getReqUrl();
        String body = httpRequest.getBody();
        HashMap<String, String> headerParams = httpRequest.getHeaderParams();
        HashMap<String, String> reqParams = httpRequest.getReqParams();
        long connTimeOut = httpRequest.getConnTimeOut();
        long readTimeOut = httpRequest.getReadTimeOut();
        long writeTimeOut = httpRequest.getWriteTimeOut();
        // Type and listener are kept on the request because the handler and the log read them from
        // there, not from these parameters.
        httpRequest.setReqType(type.name());
        httpRequest.setHttpListener(httpRespListener);

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Without this flag the client keeps OkHttp's default proxy selection. The blocking,
        // upload and download paths always use NO_PROXY.
        if (httpRequest.isNoProxyHttp()) {
            clientBuilder.proxy(Proxy.NO_PROXY);
        }
        OkHttpClient client = clientBuilder
                .connectTimeout(connTimeOut, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                .build();
        Request.Builder builder = new Request.Builder();
        builder.headers(Headers.of(headerParams));
        Call call = null;
        if (!TextUtils.isEmpty(body)) {
            builder.url(reqUrl)
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body))
                    .build();
            call = client.newCall(builder.build());
        } else if (type == REQTYPE.POST) {
            // A POST without a body sends reqParams as a url-encoded form, so reqParams must be
            // non-null here. An empty map posts an empty form.
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            for (String key : reqParams.keySet()) {
                formBodyBuilder.add(key, reqParams.get(key));
            }
            builder.url(reqUrl)
                    .post(formBodyBuilder.build());
            call = client.newCall(builder.build());
        } else {
            // Builds a query string of encoded values. For example, params {a=1, b=2} give
            // "?a=1&b=2&", and the trailing '&' is cut to "?a=1&b=2". Order follows HashMap
            // iteration, not insertion.
            if (reqParams.keySet().size() > 0) {
                StringBuilder sbUrl = new StringBuilder("?");
                for (String key : reqParams.keySet()) {
                    // Only the values pass through Uri.encode; keys are appended as given.
                    sbUrl.append(key + "=" + Uri.encode(reqParams.get(key)) + "&");
                }
                sbUrl = new StringBuilder(sbUrl.substring(0, sbUrl.length() - 1));
                reqUrl = reqUrl + sbUrl;
            }
            builder.url(reqUrl).get();
            call = client.newCall(builder.build());
        }
        // The URL with its query string is stored back so that the log shows what was actually
        // requested.
        httpRequest.setReqUrl(reqUrl);
        if (mapCalls == null) {
            mapCalls = new ConcurrentHashMap<>();
        }
        // The call is registered before enqueue so that a quick callback on OkHttp's thread
        // already finds its request.
        mapCalls.put(call, httpRequest);
        /**
         * 访问网络
         */
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HttpRequest curRequest = mapCalls.get(call);
                // A missing entry means cancelAllRequset cleared the map, so the listener is not
                // told about this call.
                if (curRequest == null) {
                    LogUtils.e("OkHttpImpl onFailure curRequest is null");
                    return;
                }
                // 从map中移除当前请求
                mapCalls.remove(call);
                printHttpLog(curRequest, e.getMessage());
                // The listener gets a fixed user message; the exception text goes only to the log.
                curRequest.setHttpRspBean(HttpRspBean.getFailBean("网络请求失败,请稍候重试!"));
                OkHttpImpl.this.callFaild(curRequest);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                HttpRequest curRequest = mapCalls.get(call);
                if (curRequest == null) {
                    LogUtils.e("OkHttpImpl onResponse curRequest is null");
                    return;
                }
                // 从map中移除当前请求
                mapCalls.remove(call);
                // HTTP success alone is not enough: the body must also be present to be parsed.
                if (response.isSuccessful() && response.body() != null) {
                    String respStr = "";
                    try {
                        // string() reads the whole body and closes it. A read failure is reported
                        // like a network failure.
                        respStr = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        printHttpLog(curRequest, response.message());
                        curRequest.setHttpRspBean(HttpRspBean.getFailBean("网络请求失败"));
                        OkHttpImpl.this.callFaild(curRequest);
                        return;
                    }

                    printHttpLog(curRequest, respStr);
                    HttpRspBean httpRspBean = getHttpRespObj(respStr);
                    // Adds the Set-Cookie header to the bean's extras under "cookie", or null when
                    // the response has none.
                    httpRspBean.putExtra("cookie", response.header("Set-Cookie"));
                    curRequest.setHttpRspBean(httpRspBean);

                    // A 2xx reply whose parsed bean is not successful still goes to fail, so
                    // server-reported errors reach the listener's fail.
                    if (!httpRspBean.isSucced()) {
                        OkHttpImpl.this.callFaild(curRequest);
                    } else {
                        OkHttpImpl.this.callSucced(curRequest);
                    }

                } else {
                    // Closes the unread body of a non-2xx response so its connection can be
                    // released.
                    response.close();
                    printHttpLog(curRequest, response.message());
                    curRequest.setHttpRspBean(HttpRspBean.getFailBean("网络请求失败"));
                    OkHttpImpl.this.callFaild(curRequest);
                }

            }
        });
    }

    /**
     * Blocking variant that runs on the caller's thread and uses neither the listener, the map nor
     * the log. It returns the parsed bean, a fail bean on any exception, or null when the reply is
     * not 2xx or has no body. Request building matches the async method, except that the client
     * never uses a proxy.
     */
    public HttpRspBean request(REQTYPE type, final HttpRequest httpRequest) {
        String reqUrl = httpRequest.getReqUrl();
        String body = httpRequest.getBody();
        HashMap<String, String> headerParams = httpRequest.getHeaderParams();
        HashMap<String, String> reqParams = httpRequest.getReqParams();
        long connTimeOut = httpRequest.getConnTimeOut();
        long readTimeOut = httpRequest.getReadTimeOut();
        long writeTimeOut = httpRequest.getWriteTimeOut();
        httpRequest.setReqType(type.name());

        OkHttpClient client = new OkHttpClient.Builder()
                .proxy(Proxy.NO_PROXY)
                .connectTimeout(connTimeOut, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                .build();
        Request.Builder builder = new Request.Builder();
        builder.headers(Headers.of(headerParams));
        Call call = null;
        if (!TextUtils.isEmpty(body)) {
            builder.url(reqUrl)
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body))
                    .build();
            call = client.newCall(builder.build());
        } else if (type == REQTYPE.POST) {
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            for (String key : reqParams.keySet()) {
                formBodyBuilder.add(key, reqParams.get(key));
            }
            builder.url(reqUrl)
                    .post(formBodyBuilder.build());
            call = client.newCall(builder.build());
        } else {
            if (reqParams.keySet().size() > 0) {
                StringBuilder sbUrl = new StringBuilder("?");
                for (String key : reqParams.keySet()) {
                    sbUrl.append(key + "=" + Uri.encode(reqParams.get(key)) + "&");
                }
                sbUrl = new StringBuilder(sbUrl.substring(0, sbUrl.length() - 1));
                reqUrl = reqUrl + sbUrl;
            }
            builder.url(reqUrl).get();
            call = client.newCall(builder.build());
        }
        Response response;
        try {
            // execute() blocks until the response headers arrive, so on Android this must not run
            // on the main thread.
            response = call.execute();
            if (response.body() != null && response.isSuccessful()) {
                String respStr = response.body().string();
                HttpRspBean httpRspBean = getHttpRespObj(respStr);
                // Records the body's declared length, which OkHttp gives as -1 when it is unknown.
                httpRspBean.setRspLength(response.body().contentLength());
                return httpRspBean;
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
            return HttpRspBean.getFailBean();
        }
        // Reached only for a non-2xx reply or a missing body, so callers must handle null.
        return null;
    }

    /**
     * Sends every path in getFilePaths as a multipart form part named "files", then follows the
     * same callback flow as the async request, minus the cookie extra. Unlike request, the map
     * entry is removed only after the result has been posted.
     */
    @Override
    public void upload(HttpRequest httpRequest, final IHttpRespListener httpRespListener) {
        String reqUrl = httpRequest.getReqUrl();
        HashMap<String, String> headerParams = httpRequest.getHeaderParams();

        List<String> filePathArr = httpRequest.getFilePaths();
        long connTimeOut = httpRequest.getConnTimeOut();
        long readTimeOut = httpRequest.getReadTimeOut();
        long writeTimeOut = httpRequest.getWriteTimeOut();

        OkHttpClient client = new OkHttpClient.Builder()
                .proxy(Proxy.NO_PROXY)
                .connectTimeout(connTimeOut, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                .build();
        MediaType MEDIA_TYPE = MediaType.parse("multipart/form-data; charset=utf-8");
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // filePathArr must be non-null. With an empty list, MultipartBody.Builder.build throws
        // IllegalStateException because a multipart body needs at least one part.
        for (int index = 0; index < filePathArr.size(); index++) {
            File file = new File(filePathArr.get(index));
            // Each part uses the file's own name, and its content is read from disk only when the
            // call sends.
            multipartBodyBuilder.addFormDataPart("files", file.getName(), RequestBody.create(MEDIA_TYPE, file));
        }
        Request request = new Request.Builder()
                .headers(Headers.of(headerParams))
                .url(reqUrl)
                .post(multipartBodyBuilder.build())
                .build();
        httpRequest.setReqType("UPLOAD");
        httpRequest.setMethon("上传文件");
        // Setting params makes the log show the file paths instead of reqParams.
        httpRequest.setParams(filePathArr);
        httpRequest.setHttpListener(httpRespListener);
        Call call = client.newCall(request);
        mapCalls.put(call, httpRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HttpRequest curRequest = mapCalls.get(call);
                // Cleared by cancelAllRequset: the cancelled upload's listener is not told.
                if (curRequest == null) {
                    LogUtils.e("OkHttpImpl upload onFailure curRequest is null");
                    return;
                }
                printHttpLog(curRequest, e.getMessage());
                curRequest.setHttpRspBean(HttpRspBean.getFailBean("网络请求失败,请稍候重试!"));
                OkHttpImpl.this.callFaild(curRequest);
                mapCalls.remove(call);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                HttpRequest curRequest = mapCalls.get(call);
                if (curRequest == null) {
                    LogUtils.e("OkHttpImpl upload onResponse curRequest is null");
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    String respStr = "";
                    try {
                        respStr = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        printHttpLog(curRequest, response.message());
                        curRequest.setHttpRspBean(HttpRspBean.getFailBean("网络请求失败"));
                        OkHttpImpl.this.callFaild(curRequest);
                        mapCalls.remove(call);
                        return;
                    }
                    printHttpLog(curRequest, respStr);
                    HttpRspBean httpRspBean = getHttpRespObj(respStr);
                    curRequest.setHttpRspBean(httpRspBean);
                    if (!httpRspBean.isSucced()) {
                        OkHttpImpl.this.callFaild(curRequest);
                    } else {
                        OkHttpImpl.this.callSucced(curRequest);
                    }
                } else {
                    response.close();
                    printHttpLog(curRequest, response.message());
                    curRequest.setHttpRspBean(HttpRspBean.getFailBean("网络请求失败"));
                    OkHttpImpl.this.callFaild(curRequest);
                }

                // Both result branches reach this removal; the read-failure branch removes its
                // entry itself before returning.
                mapCalls.remove(call);
            }
        });
    }

    @Override
    public void downLoadOrPause(Context context, HttpRequest httpRequest, IHttpDownloadSimpleListener downLoadListener) {
        // An empty list is only logged; the loop below then does nothing.
        if (httpRequest.getDownloadTasks().size() <= 0) {
            LogUtils.e("download task is null or size is 0");
        }
        // The list is DownloadRequest's queue, cleared as soon as this returns.
        for (HttpRequest.DownloadBean task : httpRequest.getDownloadTasks()) {
            downLoadOrPause(httpRequest, task, downLoadListener);
        }
    }

    @Override
    public void downLoadOrPauseByReceiver(Application application, HttpRequest httpRequest) {
        // Turns download events into broadcasts, so the task needs no listener object. A null
        // request or empty task list is only logged.
        if (httpRequest != null && httpRequest.getDownloadTasks().size() > 0) {
            // Each event goes out as an app-local broadcast whose action names it, with the task tag.
            downLoadOrPause(application, httpRequest, new IHttpDownloadSimpleListener() {
                private void send(String action, String tag, Intent extras) {
                    // setPackage limits delivery to this app's own receivers. The given intent is
                    // changed and then sent.
                    application.sendBroadcast(extras.setAction(action).setPackage(application.getPackageName()).putExtra(DOWNLOAD_TAG, tag));
                }

                public void prepare(String tag) {
                    send(DOWNLOAD_ACTION_PREPARE, tag, new Intent());
                }

                public void wait(String tag, String downloadPath, String fileName) {
                    // The broadcast carries the full target path, built by joining the directory
                    // and file name.
                    send(DOWNLOAD_ACTION_WAIT, tag, new Intent().putExtra(DOWNLOAD_FILEPATH, new File(downloadPath, fileName).getPath()));
                }

                // DOWNLOAD_BLOCK_SIZE holds the bytes loaded so far, DOWNLOAD_SIZE the whole size (-1 unknown).
                public void progress(String tag, long downloaded, long allSize, long userTime, long parallelTime) {
                    send(DOWNLOAD_ACTION_LOADING, tag, new Intent().putExtra(DOWNLOAD_BLOCK_SIZE, downloaded).putExtra(DOWNLOAD_SIZE, allSize)
                            .putExtra(DOWNLOAD_USER_TIME, userTime).putExtra(DOWNLOAD_PARALLELTIME, parallelTime));
                }

                public void pause(String tag) {
                    send(DOWNLOAD_ACTION_PAUSE, tag, new Intent());
                }

                public void success(String tag, String location) {
                    send(DOWNLOAD_ACTION_COMPLETE, tag, new Intent().putExtra(DOWNLOAD_LOCATION, location));
                }

                public void fail(String tag, String error) {
                    // Only the tag is sent; the error text does not go into the broadcast.
                    send(DOWNLOAD_ACTION_FAIL, tag, new Intent());
                }
            });
            return;
        }
        LogUtils.e("download task is null or size is 0");
    }

    /**
     * Running downloads by task tag, so that a pause (action 0) can cancel them.
     */
    private static Map<String, Call> downloadCalls = new ConcurrentHashMap<>();

    /**
     * Action 1 downloads the url into downloadFileName + ".tmp" under downloadPath, going on from
     * the bytes a paused run left there, and renames it when complete. Action 0 cancels the run.
     * The listener (may be null) hears wait, prepare, progress and success or fail on the main thread.
     */
    private void downLoadOrPause(HttpRequest httpRequest, HttpRequest.DownloadBean task, IHttpDownloadSimpleListener listener) {
        final String tag = task.tag;
        // Any running call for this tag is cancelled first, whatever the action. A new start
        // therefore restarts the transfer, and the cancelled call's onFailure sees isCanceled and
        // reports nothing.
        Call running = downloadCalls.remove(tag);
        if (running != null) {
            running.cancel();
        }
        // Action 0 pauses; every other action value starts a download.
        if (task.action == 0) {
            report(listener, () -> listener.pause(tag));
            return;
        }
        final String path = task.downloadPath, name = task.downloadFileName;
        final File file = new File(path, name), part = new File(path, name + ".tmp");
        // length() is 0 when no part file exists. If an earlier run left 1000 bytes, the request
        // asks for "bytes=1000-".
        final long start = part.length();
        report(listener, () -> listener.wait(tag, path, name));
        Request.Builder builder = new Request.Builder().url(task.url);
        if (start > 0) {
            builder.header("Range", "bytes=" + start + "-");
        }
        // No write timeout is set because a download only sends a bodiless GET.
        Call call = new OkHttpClient.Builder()
                .proxy(Proxy.NO_PROXY)
                .connectTimeout(httpRequest.getConnTimeOut(), TimeUnit.MILLISECONDS)
                .readTimeout(httpRequest.getReadTimeOut(), TimeUnit.MILLISECONDS)
                .build().newCall(builder.build());
        // Registered before enqueue so that a pause arriving straight after can find and cancel
        // this call.
        downloadCalls.put(tag, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The two-argument remove drops the entry only if it still maps to this call, so a
                // newer call for the same tag stays registered.
                downloadCalls.remove(tag, call);
                // A cancelled call was paused, which has already been reported.
                if (!call.isCanceled()) {
                    report(listener, () -> listener.fail(tag, e.getMessage()));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, including the thrown ones.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        // A non-2xx reply is turned into an IOException, which the catch below
                        // hands to onFailure as a fail.
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    report(listener, () -> listener.prepare(tag));
                    // 206 answers the Range and continues the part file; 200 starts it over.
                    boolean append = response.code() == HttpURLConnection.HTTP_PARTIAL;
                    long done = append ? start : 0;
                    // Example: with start 1000, a 206 reply of 500 bytes gives done 1000 and all
                    // 1500, while a 200 reply of 1500 bytes gives done 0 and all 1500. An unknown
                    // length gives -1.
                    long all = body.contentLength() < 0 ? -1 : done + body.contentLength();
                    long begin = SystemClock.elapsedRealtime(), last = 0;
                    file.getAbsoluteFile().getParentFile().mkdirs();
                    // When append is false the part file is truncated, because a 200 reply carries
                    // the whole file again.
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part, append)) {
                        byte[] buf = new byte[8192];
                        // Cancelling during the copy makes read throw. The bytes already written
                        // stay in the part file for the next resume, and onFailure stays silent
                        // because the call was cancelled.
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            done += n;
                            long used = SystemClock.elapsedRealtime() - begin;
                            // At most one progress report each 200 ms while copying,
                            if (used - last >= 200) {
                                last = used;
                                long loaded = done;
                                // The copies are needed because the lambda can only capture
                                // effectively final values. The same elapsed milliseconds fill
                                // both the userTime and parallelTime arguments.
                                report(listener, () -> listener.progress(tag, loaded, all, used, used));
                            }
                        }
                    }
                    // and one at the end, whatever the length.
                    long loaded = done, used = SystemClock.elapsedRealtime() - begin;
                    report(listener, () -> listener.progress(tag, loaded, all, used, used));
                    // The file keeps its ".tmp" name until the copy ends, so a partial file is
                    // never found under the final name.
                    if (!part.renameTo(file)) {
                        throw new IOException("cannot write " + file);
                    }
                    downloadCalls.remove(tag, call);
                    report(listener, () -> listener.success(tag, file.getAbsolutePath()));
                } catch (IOException e) {
                    // Calls the failure path directly, so the tag entry is removed and fail is
                    // reported unless the call was cancelled.
                    onFailure(call, e);
                }
            }
        });
    }

    /**
     * Events run later on the main thread, in posting order. A null listener drops them, so the
     * lambdas that reference the listener never run in that case.
     */
    private static void report(IHttpDownloadSimpleListener listener, Runnable event) {
        if (listener != null) {
            handler.post(event);
        }
    }

    @Override
    public void cancelAllRequset() {
        try {
            // Cleared before cancelling: a cancelled call fails at once on another thread and must
            // then find no entry.
            Iterator<Call> iterCalls = new ArrayList<>(mapCalls.keySet()).iterator();
            mapCalls.clear();
            while (iterCalls.hasNext()) {
                Call next = iterCalls.next();
                next.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 打印日志
     *
     * @param httpRequest
     * @param respStr
     */
    private void printHttpLog(HttpRequest httpRequest, String respStr) {
        // Does nothing for a null request and prints only when the request enables HTTP logging.
        if (httpRequest == null) {
            return;
        }
        if (httpRequest.isPrintHttpLog()) {
            LogUtils.e(getLogStr(httpRequest, respStr));
        }
    }

    /**
     * An empty response text returns the same short text as a null request, so a failure whose
     * exception has no message logs only that line.
     */
    private String getLogStr(HttpRequest httpRequest, String respStr) {
        if (httpRequest == null || TextUtils.isEmpty(respStr)) {
            return "httpRequest is null";
        }
        StringBuilder sb = new StringBuilder();
        // Params set by upload, the file path list, take precedence over reqParams.
        Object params = (httpRequest.getParams() != null) ? httpRequest.getParams() : httpRequest.getReqParams();
        // With tag "t" and methon "m" the log shows "t(m)"; without a tag it shows only "m".
        String methon = (TextUtils.isEmpty(httpRequest.getReqTag())) ? httpRequest.getMethon() : httpRequest.getReqTag() + "(" + httpRequest.getMethon() + ")";
        sb.append("  \n请求地址：").append(httpRequest.getReqUrl()).append("\n")
                .append("请求接口：").append(httpRequest.getReqType()).append("==>").append(methon).append("\n")
                .append("头部参数：").append(httpRequest.getHeaderParams().toString()).append("\n")
                .append("请求参数：").append(params.toString()).append("\n")
                .append("返回信息：").append("\n")
                .append(JsonUtil.formatJsonStr(respStr));
        return sb.toString();
    }

    /**
     * Parses a reply into HttpRspBean. Text that JsonUtil.getObject returns null for becomes a
     * fail bean with a format message and the raw text as its data.
     */
    private static HttpRspBean getHttpRespObj(String jsonStr) {
        HttpRspBean<Object> result = new HttpRspBean<>();
        try {
            // If getObject throws, result keeps the empty bean made above, which is returned as is
            // instead of a fail bean.
            result = JsonUtil.getObject(jsonStr, HttpRspBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null) {
            result = HttpRspBean.getFailBean();
            result.setMsg("http请求数据格式不正确");
            result.setData(jsonStr);
        }
        return result;
    }
}
