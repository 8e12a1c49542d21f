/*
 * Collects download commands for the shared HTTP client and sends them in batches. downloadTask
 * registers a task under a tag in mapTasks, which holds at most 20. pauseTask and resumeTask
 * change that same registered bean and add it again to the pending list, tasks. enqueue sends only
 * the pending list and then empties it, while executeByReceiver sends every registered task.
 * Because the beans are shared objects, a tag that is queued more than once carries whichever
 * action was set last.
 */
package com.mivaza.qmyw.helper.http;

import android.text.TextUtils;

import com.mivaza.qmyw.base.MyApplication;
import com.mivaza.qmyw.helper.http.config.DownloadConfig;
import com.mivaza.qmyw.helper.http.impl.IHttpDownloadCallback;
import com.mivaza.qmyw.helper.http.property.DownloadProperty;
import com.mivaza.qmyw.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DownloadRequest extends RequestBase<DownloadConfig, DownloadProperty> implements
        IHttpDownloadCallback {


    /**
     * The pending batch. The same bean object can sit here several times: after downloadTask("a")
     * then pauseTask("a"), both entries show action 0.
     */
    private ArrayList tasks = new ArrayList(20);//下载队列
    /**
     * Registered tasks keyed by tag. Putting the same tag again replaces the map entry, but the
     * older bean stays in tasks until the next send.
     */
    private Map<String, HttpRequest.DownloadBean> mapTasks = new HashMap<>(20);//下载队列

    protected DownloadConfig config;

    private DownloadRequest() {
        super();
        config = DownloadConfig.getInstance();
    }

    /**
     * The constructor is private, so every request has to be built through this factory.
     */
    public static DownloadRequest with() {
        DownloadRequest downloadRequest = new DownloadRequest();
        downloadRequest.config = DownloadConfig.getInstance();
        downloadRequest.property = DownloadConfig.getInstance().copyProperty();
        return downloadRequest;
    }

    public DownloadRequest downloadTask(String tag, String url) {
        return downloadTask(tag, url, null);
    }

    public DownloadRequest downloadTask(String tag, String url, String downloadFileName) {
        return downloadTask(tag, url, null, downloadFileName);
    }

    public DownloadRequest downloadTask(String tag, String url, String downloadPath, String downloadFileName) {
        HttpRequest.DownloadBean downloadBean = null;
        // Once 20 tags are registered, the call only logs and returns this, so the chained calls
        // that follow still run.
        if (mapTasks.size() >= 20) {
            LogUtils.e("下载数量超过限制20个");
        } else {
            if (TextUtils.isEmpty(tag)) {
                // An empty tag becomes the current map size, so the first untagged task is "0".
                // That can clash with a tag of "0" given explicitly.
                tag = "" + mapTasks.size();
            }

            if (TextUtils.isEmpty(downloadPath)) {
                downloadPath = property.getDownloadPath();
            }

            // With no name given, the file is named from the current time in the form
            // yyyyMMdd_HHmmss followed by ".apk". Two such tasks in the same second get the same
            // name.
            if (TextUtils.isEmpty(downloadFileName)) {
                Date now = new Date(System.currentTimeMillis());
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss",
                        Locale.CHINA);
                downloadFileName = dateFormat.format(now);
                downloadFileName += ".apk";
            }

            downloadBean = new HttpRequest.DownloadBean();
            downloadBean.url = url;
            downloadBean.tag = tag;
            // New tasks are queued as starts (1); pauseTask sets 0.
            downloadBean.action = 1;
            downloadBean.downloadPath = downloadPath;
            downloadBean.downloadFileName = downloadFileName;
            tasks.add(downloadBean);
            mapTasks.put(tag, downloadBean);
        }

        return this;
    }

    /**
     * Sends a pause for every registered task, then forgets all tasks. Exceptions are printed,
     * not rethrown.
     */
    public void destory() {
        try {
            Set<String> keys = mapTasks.keySet();
            for (String key : keys) {
                pauseTask(key);
            }
            // Sends the pause for every tag, together with any commands still pending, in one
            // batch without a listener. mapTasks is cleared only after that.
            enqueue();
            mapTasks.clear();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DownloadRequest pauseTask(String tag) {
        // -1 is also DownloadBean's default for curThread.
        pauseTask(tag, -1);
        return this;
    }

    public DownloadRequest resumeTask(String tag) {
        resumeTask(tag, -1);
        return this;
    }

    public DownloadRequest pauseTask(String tag, int curThread) {

        HttpRequest.DownloadBean downloadBean = mapTasks.get(tag);
        if (downloadBean != null) {
            // Changes the registered bean in place, so any copy of it already in tasks now shows a
            // pause as well.
            downloadBean.action = 0;
            downloadBean.curThread = curThread;
            tasks.add(downloadBean);
        } else {
            LogUtils.e("当前下载队列中没有任务 tag==>" + tag);
        }
        return this;
    }

    public DownloadRequest resumeTask(String tag, int curThread) {

        HttpRequest.DownloadBean downloadBean = mapTasks.get(tag);
        if (downloadBean != null) {
            downloadBean.action = 1;
            downloadBean.curThread = curThread;
            tasks.add(downloadBean);
        } else {
            LogUtils.e("当前下载队列中没有任务 tag==>" + tag);
        }

        return this;
    }

    @Override
    public void executeByReceiver() {
        // Sends all registered tasks, not only the pending batch, then discards the pending batch
        // anyway.
        HttpRequest httpRequest = HttpRequest.Build().setDownloadTasks(new ArrayList<>(mapTasks.values()));
        HttpHelper.getHttp().downLoadOrPauseByReceiver(MyApplication.getInstance(), httpRequest);
        tasks.clear();
    }

    @Override
    public void enqueue() {
        enqueue(null);
    }

    @Override
    public void enqueue(CLSHttp.IHttpDownloadSimpleListener callback) {
        // Hands over the pending list itself and then clears it; after this call, new commands
        // start an empty batch.
        HttpRequest httpRequest = HttpRequest.Build().setDownloadTasks(tasks);
        HttpHelper.getHttp().downLoadOrPause(MyApplication.getInstance(), httpRequest, callback);
        tasks.clear();
    }
}
