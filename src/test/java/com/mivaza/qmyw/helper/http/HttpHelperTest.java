/*
 * Exercises HttpHelper's builders against the test server. It covers POST and GET with headers,
 * form, query and JSON bodies, blocking excute calls, cancelling, multipart upload, and downloads
 * with pause, resume and broadcast reporting. Asynchronous replies go through listener, which lets
 * HttpAppListener handle each result and then stores the bean under its tag in answers. answer
 * waits for that tag to appear. Requests the server saw are read back through last and calls to
 * check method, headers, form and query values.
 */
package com.mivaza.qmyw.helper.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mivaza.qmyw.AppTestBase;
import com.mivaza.qmyw.bean.HomeItemRoom;
import com.mivaza.qmyw.bean.HttpRspBean;
import com.mivaza.qmyw.bean.UserInfoBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/** Requests, upload and downloads through HttpHelper against the test server. */
public class HttpHelperTest extends AppTestBase {
    /**
     * A concurrent map, because waitFor polls it while listener callbacks write into it.
     */
    private final Map<String, HttpRspBean> answers = new ConcurrentHashMap<>();
    /**
     * Uploaded and downloaded files live in the application's cache directory.
     */
    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();

    /**
     * super runs first, so the listener's own handling, such as toasts, is done before the reply
     * is recorded. A test that sees its tag can then check the toast at once.
     */
    private HttpAppListener<Object> listener(String tag, Class<?> cls, boolean isList) {
        return new HttpAppListener<Object>(tag, cls, isList) {
            @Override
            public void success(HttpRspBean rspBean) {
                super.success(rspBean);
                answers.put(tag, rspBean);
            }

            @Override
            public void fail(HttpRspBean rspBean) {
                super.fail(rspBean);
                answers.put(tag, rspBean);
            }
        };
    }

    /**
     * Waits until the listener for that tag has stored a reply, then returns it.
     */
    private HttpRspBean answer(String tag) {
        waitFor(tag, () -> answers.containsKey(tag));
        return answers.get(tag);
    }

    @Test
    public void postSendsAppHeadersExtraHeaderAndFormAndGivesBean() {
        loggedIn(5, 1);
        on("/accounts/userinfo", "{\"uid\":5,\"nickname\":\"Tom\"}");
        // A header added to the shared config goes on every request until removed, unlike x-extra,
        // which belongs to this one request.
        HttpHelper.getHttpConfig().property().addHeader("x-default", "d");
        HttpHelper.post().property().methon("/accounts/userinfo").addHeader("x-extra", "1").addParam("uid", 5)
                .buildProperty().enqueue(listener("info", UserInfoBean.class, false));
        UserInfoBean user = (UserInfoBean) answer("info").getData();
        assertEquals("Tom", user.getNickname());
        assertEquals("info", answers.get("info").getReqTag());
        Call call = last("/accounts/userinfo");
        assertEquals("5", call.form.get("uid"));
        // The cookie and platform headers are added by the helper without being set on this
        // request; sid=5 matches the logged-in uid 5.
        assertEquals("sid=5", call.request.getHeader("cookie"));
        assertEquals("android", call.request.getHeader("platform"));
        assertEquals("1", call.request.getHeader("x-extra"));
        assertEquals("d", call.request.getHeader("x-default"));

        // The config is shared through HttpHelper.getHttpConfig, so the default header is removed
        // to keep it out of later requests.
        HttpHelper.getHttpConfig().property().getHeader().remove("x-default");
        HttpHelper.post().property().methon("/accounts/userinfo").buildProperty().enqueue(listener("again", UserInfoBean.class, false));
        answer("again");
        // A fresh builder must not carry x-extra over from the first request.
        assertEquals(null, last("/accounts/userinfo").request.getHeader("x-extra"));
    }

    @Test
    public void getSendsQueryJsonBodyPostsJsonAndListsConvert() {
        // This list reply, read with isList true, must become a list of HomeItemRoom.
        on("/index/room/list", Arrays.asList(Collections.singletonMap("room_id", 3), Collections.singletonMap("room_id", 4)));
        on("/json", "{}");
        // The q value holds a space, an ampersand, an equals sign and a non-ASCII character, so it
        // reads back intact only if the query is encoded.
        HttpHelper.get().property().methon("/index/room/list").addParam("page", 2).addParam("q", "a b&c=晚").buildProperty()
                .enqueue(listener("list", HomeItemRoom.class, true));
        List<HomeItemRoom> rooms = (List<HomeItemRoom>) answer("list").getData();
        assertEquals(4, rooms.get(1).getRoom_id());
        assertEquals("GET", last("/index/room/list").request.getMethod());
        assertEquals("2", last("/index/room/list").request.getRequestUrl().queryParameter("page"));
        assertEquals("a b&c=晚", last("/index/room/list").request.getRequestUrl().queryParameter("q"));

        // setBody with a map sends JSON; the recorded form must still show a=b.
        HttpHelper.post().property().methon("/json").setBody(Collections.singletonMap("a", "b")).buildProperty()
                .enqueue(listener("json", String.class, false));
        answer("json");
        assertTrue(last("/json").request.getHeader("Content-Type").startsWith("application/json"));
        assertEquals("b", last("/json").form.get("a"));
    }

    @Test
    public void refusalAndHttpErrorReachFailWithToast() {
        // Code 3 is a refusal in the app's reply format, while a 500 is an HTTP error with no such
        // reply. Both must reach fail: the first with the server's message as a toast, the second
        // with a generic one.
        onFail("/a", 3, "不行");
        routes.put("/b", r -> new MockResponse().setResponseCode(500));
        HttpHelper.post().property().methon("/a").buildProperty().enqueue(listener("a", String.class, false));
        assertEquals(3, answer("a").getCode());
        assertEquals("不行", latestToast());
        HttpHelper.post().property().methon("/b").buildProperty().enqueue(listener("b", String.class, false));
        assertFalse(answer("b").isSucced());
        assertEquals("网络请求失败", latestToast());
    }

    @Test
    public void blockingCallsReturnBeanOrRefusal() {
        on("/b", "{\"uid\":5,\"nickname\":\"Tom Lee\",\"avatar\":\"http://a/b.png\"}");
        onFail("/c", 3, "no");
        // excute blocks and returns the bean directly, so no listener or wait is needed.
        HttpRspBean ok = HttpHelper.post().property().methon("/b").addParam("uid", 5).buildProperty().excute(UserInfoBean.class);
        assertEquals("Tom Lee", ((UserInfoBean) ok.getData()).getNickname());
        assertEquals("http://a/b.png", ((UserInfoBean) ok.getData()).getAvatar());
        assertEquals("5", last("/b").form.get("uid"));
        // A refused reply is returned rather than thrown, carrying its code and message.
        HttpRspBean refused = HttpHelper.post().property().methon("/c").buildProperty().excute(UserInfoBean.class);
        assertEquals(3, refused.getCode());
        assertEquals("no", refused.getMsg());
        // The GET form of excute must encode the query too.
        HttpHelper.get().property().methon("/b").addParam("q", "a b&c").buildProperty().excute(UserInfoBean.class);
        assertEquals("a b&c", last("/b").request.getRequestUrl().queryParameter("q"));
    }

    @Test
    public void cancelAllDropsCallsInFlight() throws Exception {
        // The latch keeps the /slow route from answering, so both slow calls are still in flight
        // when cancelled.
        CountDownLatch hold = new CountDownLatch(1);
        routes.put("/slow", r -> {
            try {
                hold.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            return ok("{}");
        });
        on("/fast", "{}");
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions on any thread are collected here instead of ending the run; the test
        // expects none.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        HttpHelper.post().property().methon("/slow").buildProperty().enqueue(listener("slow", String.class, false));
        // An upload to the same slow route gives a second kind of call to cancel.
        File file = picture(new File(dir, "c.png"));
        HttpHelper.upload().property().setUrl(server.url("/slow").toString()).setFilePath(file.getPath()).buildProperty()
                .enqueue(listener("slow upload", String.class, false));
        // Two /slow calls at the server means both the post and the upload reached it before
        // cancelAllRequest.
        waitFor("both sent", () -> calls.stream().filter(c -> c.path.equals("/slow")).count() == 2);
        HttpHelper.util().cancelAllRequest();
        // A request made after cancelling must still get its answer.
        HttpHelper.post().property().methon("/fast").buildProperty().enqueue(listener("fast", String.class, false));
        answer("fast");
        // Releasing the latch lets the slow responses finish; their listeners must still not be
        // called.
        hold.countDown();
        // The old handler is restored before the asserts, so a failing assert does not leave the
        // collector installed.
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertFalse(answers.containsKey("slow") || answers.containsKey("slow upload"));
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void uploadSendsFilesAsMultipart() throws Exception {
        File file = new File(dir, "a.txt");
        // The text photo must appear in the multipart body under the files field, with the file's
        // name.
        Files.write(file.toPath(), "photo".getBytes());
        on("/upload", "{\"key\":\"k1\"}");
        HttpHelper.upload().property().setUrl(server.url("/upload").toString()).setFilePath(file.getPath()).buildProperty()
                .enqueue(listener("up", String.class, false));
        assertTrue(answer("up").getData().toString().contains("k1"));
        String body = last("/upload").request.getBody().readUtf8();
        assertTrue(last("/upload").request.getHeader("Content-Type").startsWith("multipart/form-data"));
        assertTrue(body.contains("name=\"files\"; filename=\"a.txt\"") && body.contains("photo"));

        // A new upload builder with addFilePath must not carry a.txt over from the first upload.
        HttpHelper.upload().property().setUrl(server.url("/upload").toString()).addFilePath(picture(new File(dir, "b.png")).getPath())
                .buildProperty().enqueue(listener("up2", String.class, false));
        answer("up2");
        assertFalse(last("/upload").request.getBody().readUtf8().contains("a.txt"));
    }

    @Test
    public void downloadReportsProgressPausesAndResumesFromItsPart() throws Exception {
        // 64 KiB of seeded random data, so the finished file can be compared byte for byte.
        byte[] data = new byte[64 * 1024];
        new Random(7).nextBytes(data);
        routes.put("/f.bin", r -> {
            String range = r.getHeader("Range");
            if (range == null) {
                // Without a Range header the whole body is sent 4096 bytes per 100 ms, so the
                // 65536 bytes take about 1.6 seconds and a pause lands part way.
                return new MockResponse().setBody(new Buffer().write(data)).throttleBody(4096, 100, TimeUnit.MILLISECONDS);
            }
            // The header has the form bytes=N-, so substring(6, length - 1) takes N; for example,
            // bytes=20480- gives 20480.
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            // the rest of unknown length (chunked), quicker than one progress interval
            return new MockResponse().setResponseCode(206).setChunkedBody(new Buffer().write(data, from, data.length - from), 8192);
        });
        List<String> log = new ArrayList<>();
        CLSHttp.IHttpDownloadSimpleListener events = new CLSHttp.IHttpDownloadSimpleListener() {
            public void prepare(String tag) {
                log.add("prepare");
            }

            public void wait(String tag, String downloadPath, String fileName) {
                log.add("wait");
            }

            public void progress(String tag, long downloaded, long allSize, long userTime, long parallelTime) {
                log.add(downloaded + "/" + allSize);
            }

            public void pause(String tag) {
                log.add("pause");
            }

            public void success(String tag, String location) {
                log.add("success " + location);
            }

            public void fail(String tag, String error) {
                log.add("fail");
            }
        };
        // While loading, the task writes to f.bin.tmp, as kept and part read below, and it ends as
        // f.bin.
        DownloadRequest download = HttpHelper.download().downloadTask("f", server.url("/f.bin").toString(), dir.getPath(), "f.bin");
        download.enqueue(events);
        // More than two entries means wait, prepare and at least one progress report have arrived.
        waitFor("progress", () -> log.size() > 2);
        download.pauseTask("f").enqueue(events);
        waitFor("pause", () -> log.contains("pause"));
        // The partial file's size is what resume must ask for in its Range header.
        long kept = new File(dir, "f.bin.tmp").length();
        // Wait comes before prepare, and the first progress report carries the full 65536 from the
        // first response's length.
        assertTrue(log.toString(), log.get(0).equals("wait") && log.get(1).equals("prepare") && log.get(2).endsWith("/65536"));
        assertTrue(kept > 0 && kept < data.length);

        download.resumeTask("f").enqueue(events);
        File done = new File(dir, "f.bin");
        waitFor("success", () -> log.contains("success " + done.getAbsolutePath()));
        // The resumed request asks for the bytes from the kept size onward.
        assertEquals("bytes=" + kept + "-", last("/f.bin").request.getHeader("Range"));
        // The chunked reply has no length, so the last progress before success reports a total of
        // -1 while the downloaded count reaches 65536.
        assertEquals("65536/-1", log.get(log.size() - 2));
        assertArrayEquals(data, Files.readAllBytes(done.toPath()));
        assertFalse(log.contains("fail"));

        DownloadRequest other = HttpHelper.download().downloadTask("g", server.url("/f.bin").toString(), dir.getPath(), "g.bin");
        other.enqueue(events);
        File part = new File(dir, "g.bin.tmp");
        waitFor("g started", () -> part.length() > 0);
        // After destory, the part may grow by at most 8192 bytes in half a second and is never
        // turned into g.bin.
        other.destory();
        long stopped = part.length();
        Thread.sleep(500);
        assertTrue(part.length() - stopped <= 8192);
        assertFalse(new File(dir, "g.bin").exists());
    }

    @Test
    public void downloadByReceiverBroadcastsProgressCompletionAndFailure() throws Exception {
        // The body of ok("{}") is sent in 16-byte chunks, so the download has no known length.
        routes.put("/r.txt", r -> ok("{}").setChunkedBody(ok("{}").getBody(), 16));
        List<Intent> got = new CopyOnWriteArrayList<>();
        IntentFilter filter = new IntentFilter(CLSHttp.DOWNLOAD_ACTION_LOADING);
        filter.addAction(CLSHttp.DOWNLOAD_ACTION_COMPLETE);
        filter.addAction(CLSHttp.DOWNLOAD_ACTION_FAIL);
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, filter);
        // Two tasks run in one call: r succeeds, and missing points at /none, which is given no
        // route here, so it fails.
        HttpHelper.download().downloadTask("r", server.url("/r.txt").toString(), dir.getPath(), "r.txt")
                .downloadTask("missing", server.url("/none").toString(), dir.getPath(), "none.txt").executeByReceiver();
        // One complete and one fail broadcast end the wait; any number of loading broadcasts may
        // come alongside.
        waitFor("complete and fail", () -> got.stream().filter(i -> !i.getAction().equals(CLSHttp.DOWNLOAD_ACTION_LOADING)).count() == 2);
        String body = ok("{}").getBody().readUtf8();
        for (Intent i : got) {
            String tag = i.getStringExtra(CLSHttp.DOWNLOAD_TAG);
            switch (i.getAction()) {
                case CLSHttp.DOWNLOAD_ACTION_LOADING:
                    assertEquals("r", tag);
                    // Each loading broadcast carries the whole short body as its block size and -1
                    // as its size, because the reply is chunked.
                    assertEquals(body.length(), i.getLongExtra(CLSHttp.DOWNLOAD_BLOCK_SIZE, 0));
                    assertEquals(-1, i.getLongExtra(CLSHttp.DOWNLOAD_SIZE, 0));
                    break;
                case CLSHttp.DOWNLOAD_ACTION_COMPLETE:
                    assertEquals("r", tag);
                    assertEquals(body, new String(Files.readAllBytes(new File(i.getStringExtra(CLSHttp.DOWNLOAD_LOCATION)).toPath())));
                    break;
                default:
                    assertEquals("missing", tag);
            }
        }
        // At least one loading broadcast must have come for r.
        assertTrue(got.stream().anyMatch(i -> i.getAction().equals(CLSHttp.DOWNLOAD_ACTION_LOADING)));
    }
}
