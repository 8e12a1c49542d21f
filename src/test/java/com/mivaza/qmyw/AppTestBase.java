package com.mivaza.qmyw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivaza.qmyw.bean.UserInfoBean;
import com.mivaza.qmyw.common.FinalConfig;
import com.mivaza.qmyw.utils.SPUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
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
import java.util.function.Predicate;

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
        idle();
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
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

    /** The first view under root (itself included) that match accepts, or null. */
    protected static View find(View root, Predicate<View> match) {
        if (match.test(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    private static Predicate<View> hasText(String text) {
        return v -> v instanceof TextView && text.contentEquals(((TextView) v).getText());
    }

    /** The first TextView under root with exactly this text, shown or not; null if none. */
    protected static View find(View root, String text) {
        return find(root, hasText(text));
    }

    /** The text of the TextView id under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The latest dialog, once the main looper has run. */
    protected static Dialog dialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Whether dialog shows with a TextView of exactly this text on screen. */
    protected static boolean shows(Dialog dialog, String text) {
        return dialog.isShowing() && find(dialog.getWindow().getDecorView(),
                hasText(text).and(v -> v.isShown() && v.getWidth() > 0)) != null;
    }

    /** Clicks the shown view with this text under root, or its nearest ancestor that listens for clicks. */
    protected static void click(View root, String text) {
        View v = find(root, text);
        assertTrue("no " + text, v != null && v.isShown());
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** Waits until the latest dialog shows text, then clicks it. */
    protected static void click(String text) {
        waitFor(text, () -> shows(dialog(), text));
        click(dialog().getWindow().getDecorView(), text);
    }

    /** Drags a finger over v by dy px: down pulls to refresh, up loads more. */
    protected static void pull(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10, 300 + dy * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
    }

    /** With the microphone denied, tap asks for it; a refusal toasts and requests nothing from path. Then grants it. */
    protected void refuseMicrophone(Activity a, Runnable tap, String path) {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        tap.run();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        ShadowActivity.PermissionsRequest ask = shadowOf(a).getLastRequestedPermission();
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("请允许权限", latestToast());
        assertNull(last(path));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** Writes a small picture to file. */
    protected static File picture(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Answers the gallery pick that activity started with a picture, and returns its file. */
    protected static File pickImage(Activity activity) throws IOException {
        File file = picture(new File(activity.getCacheDir(), "shot.png"));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return file;
    }

    /** The intent WeChat sends back to the app's WeChat entry activities with resp. */
    protected static Intent fromWeChat(BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=app", pkg = "com.tencent.mm";
        int sdk = 0x28000000;
        return new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, pkg));
    }
}
