package com.mivaza.qmyw;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.mivaza.qmyw.bean.UserInfoBean;
import com.mivaza.qmyw.common.FinalConfig;
import com.mivaza.qmyw.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Shared by the tests: the app runs in Robolectric against a server on 127.0.0.1 (FinalConfig.HOST_PROPERTY
 * points at it) that answers the app's paths in its format {"code", "msg", "data"}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected MockWebServer server;
    /** path (without query) -> answer; a path with no route answers 404 */
    protected final Map<String, Function<RecordedRequest, MockResponse>> routes = new ConcurrentHashMap<>();
    /** every request the server got, in order, with its form or JSON fields */
    protected final List<Call> calls = new CopyOnWriteArrayList<>();
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /** One request the server got. */
    public static class Call {
        public final String path;
        public final Map<String, String> form;
        public final RecordedRequest request;

        Call(String path, Map<String, String> form, RecordedRequest request) {
            this.path = path;
            this.form = form;
            this.request = request;
        }
    }

    @Before
    public void startServer() throws IOException {
        SPUtils.clear();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath().split("\\?")[0];
                calls.add(new Call(path, form(request), request));
                Function<RecordedRequest, MockResponse> route = routes.get(path);
                return route == null ? new MockResponse().setResponseCode(404) : route.apply(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty(FinalConfig.HOST_PROPERTY, "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() throws IOException {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed by the test
            }
        }
        System.clearProperty(FinalConfig.HOST_PROPERTY);
        server.shutdown();
    }

    /** Answers path with code 0 and data (a bean, map, list or JSON text). */
    protected void on(String path, Object data) {
        routes.put(path, r -> ok(data));
    }

    /** Answers path with a refusal. */
    protected void onFail(String path, int code, String msg) {
        Map<String, Object> body = new HashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", "");
        routes.put(path, r -> new MockResponse().setBody(JSON.toJSONString(body)));
    }

    protected static MockResponse ok(Object data) {
        Map<String, Object> body = new HashMap<>();
        body.put("code", 0);
        body.put("msg", "");
        body.put("data", data instanceof String && ((String) data).startsWith("{") ? JSON.parse((String) data) : data);
        return new MockResponse().setBody(JSON.toJSONString(body));
    }

    private static Map<String, String> form(RecordedRequest request) {
        Map<String, String> form = new HashMap<>();
        String body = request.getBody().clone().readUtf8();
        if (body.startsWith("{")) {
            for (Map.Entry<String, Object> e : JSON.parseObject(body).entrySet()) {
                form.put(e.getKey(), String.valueOf(e.getValue()));
            }
            return form;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** Runs the main looper (and its clock) until condition holds; fails after 10 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the server to get path and returns that (latest) request. */
    protected Call await(String path) {
        waitFor(path, () -> last(path) != null);
        return last(path);
    }

    protected Call last(String path) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).path.equals(path)) return calls.get(i);
        }
        return null;
    }

    /** Starts activity through its whole start-up (create, start, resume, visible); stopped after the test. */
    protected <T extends Activity> T start(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent);
        controllers.add(controller);
        return controller.setup().get();
    }

    protected <T extends Activity> T start(Class<T> activity) {
        return start(activity, null);
    }

    /** Waits for the next activity started from any context and returns its intent. */
    protected static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor("an activity to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Stores a logged-in user and cookie as login does. */
    protected static UserInfoBean loggedIn(int uid, int gender) {
        UserInfoBean user = new UserInfoBean();
        user.setUid(uid);
        user.setNickname("user" + uid);
        user.setGender(gender);
        user.setAccid("acc" + uid);
        user.setToken("token" + uid);
        SPUtils.putObj("user_userinfo", user);
        SPUtils.put("user_cookie", "sid=" + uid);
        return user;
    }
}
