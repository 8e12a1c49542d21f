/*
 * Runs SocketIOService under Robolectric against a node backend started for each test on a free
 * local port, and checks joining, messaging, leaving and rejoining rooms end to end. Each test
 * logs users in over HTTP, reading the SMS code from the backend's console output, and joins rooms
 * through the REST API. It then drives the service with start-command intents that carry an event
 * type and a room id. The service's results arrive as ReceiveMessage events on the default
 * EventBus, which this class records and polls through waitFor. Forced disconnects go through the
 * service's socket, read by reflection.
 */
package com.mivaza.qmyw.socketio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.mivaza.qmyw.AppTestBase;
import com.mivaza.qmyw.bean.ChatRoomMessage;
import com.mivaza.qmyw.bean.ReceiveMessage;
import com.mivaza.qmyw.common.FinalConfig;
import com.mivaza.qmyw.utils.JsonUtil;
import com.mivaza.qmyw.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.socket.client.Socket;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The socket service against the backend replacement (stubs/backend). */
public class SocketIOServiceTest extends AppTestBase {
    /**
     * Backend console lines, appended by the reader thread in launch and cleared on each launch;
     * copy-on-write because that thread writes while the test thread streams over the list.
     */
    private final List<String> out = new CopyOnWriteArrayList<>();
    /**
     * Every ReceiveMessage posted while this test is registered, in arrival order; event()
     * searches it from the end.
     */
    private final List<ReceiveMessage> events = new CopyOnWriteArrayList<>();
    private Process backend;
    private int port;
    /**
     * Null until joinThroughService builds it, so stopBackend destroys a service only when a test
     * got that far.
     */
    private ServiceController<SocketIOService> service;

    @Subscribe
    public void onEvent(ReceiveMessage message) {
        events.add(message);
    }

    @Before
    public void startBackend() throws Exception {
        // Binding port 0 lets the OS pick a free port; the socket is closed at once so the node
        // backend can bind that number.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        launch();
        // The host setting points at the local backend before any service is built in
        // joinThroughService.
        System.setProperty(FinalConfig.HOST_PROPERTY, "http://127.0.0.1:" + port);
        EventBus.getDefault().register(this);
    }

    @After
    public void stopBackend() {
        EventBus.getDefault().unregister(this);
        if (service != null) service.destroy();
        // backend holds the process from the latest launch, so after a relaunch this stops the new
        // one.
        backend.destroy();
    }

    @Test
    public void joinsRoomWithCookiePostsRoomEventsAndLeaves() throws Exception {
        // login returns each user's Set-Cookie value, which is sent back as the cookie header on
        // later calls.
        String a = login("13800000001"), b = login("13800000002");
        post("/room/join_room", a, "room_id=1");
        post("/room/join_room", b, "room_id=1");
        joinThroughService(a, 1);
        // On this first join the answer carries joined 1; the reconnect test tells its rejoin
        // apart by waiting for joined 0.
        assertEquals(1, JSON.parseObject(event("connect_room").getDataStr()).getIntValue("joined"));
        // The cookie value must never appear in the service's log output.
        assertTrue(ShadowLog.getLogsForTag("SocketIOService").stream().noneMatch(l -> l.msg.contains(a)));
        // a sticky restart after the process died hands in no intent
        assertEquals(Service.START_STICKY, service.get().onStartCommand(null, 0, 2));

        // User b sends the text; the service, logged in as a, must hand it on as a text_msg event.
        post("/room/send_text_msg", b, "room_id=1&msg=hello");
        waitFor("text_msg", () -> event("text_msg") != null);
        ChatRoomMessage msg = JsonUtil.getObject(event("text_msg").getDataStr(), ChatRoomMessage.class);
        assertEquals("hello", msg.getMsg());
        assertEquals("晚风", msg.getNickname());

        // Start ids rise with each command: 1 in joinThroughService, 2 for the null-intent call, 3
        // here.
        service.withIntent(command("leave_room", 1)).startCommand(0, 3);
        waitFor("leave_room", () -> event("leave_room") != null);
        // The leave event carries a's uid 1001; the online list then has b's 1002 and not 1001, so
        // the leave reached the server.
        assertEquals(1001, JSON.parseObject(event("leave_room").getDataStr()).getIntValue("uid"));
        String online = post("/room/online_user", b, "room_id=1");
        assertTrue(online.contains("\"uid\":1002") && !online.contains("\"uid\":1001"));
    }

    @Test
    public void rejoinsItsRoomAfterReconnect() throws Exception {
        String a = login("13800000001");
        post("/room/join_room", a, "room_id=3");
        joinThroughService(a, 3);
        backend.destroy();
        // Waiting for the exit frees the port before the backend is relaunched on the same one;
        // the service must then rejoin room 3 on its own.
        backend.waitFor();
        launch();
        waitFor("connect_room after reconnect", () -> event("connect_room") != null
                && JSON.parseObject(event("connect_room").getDataStr()).getIntValue("joined") == 0);
        assertEquals(3, JSON.parseObject(event("connect_room").getDataStr()).getIntValue("room_id"));
    }

    @Test
    public void roomEnteredWhileDisconnectedIsJoinedOnReconnectAndALeftRoomIsNot() throws Exception {
        String a = login("13800000001"), b = login("13800000002");
        post("/room/join_room", a, "room_id=3");
        joinThroughService(a, 3);
        drop();
        post("/room/join_room", a, "room_id=4");
        // Room 4 is entered while the socket is down; the service has to take it up once it
        // reconnects.
        service.withIntent(command("connect_room", 4)).startCommand(0, 2);
        waitFor("connect_room 4", () -> JSON.parseObject(event("connect_room").getDataStr()).getIntValue("room_id") == 4);
        // b joining room 4 only shows up as an enter_room with b's uid 1002 if a's service really
        // sits in room 4.
        post("/room/join_room", b, "room_id=4");
        waitFor("enter_room", () -> event("enter_room") != null);
        assertEquals(1002, JSON.parseObject(event("enter_room").getDataStr()).getIntValue("uid"));

        service.withIntent(command("leave_room", 4)).startCommand(0, 3);
        waitFor("leave_room", () -> event("leave_room") != null);
        // Marks the event count before the second drop, so the check below sees only later events.
        int left = events.size();
        drop();
        service.withIntent(command("repeater", 0)).startCommand(0, 4); // any command reconnects
        waitFor("reconnect", () -> socket().connected());
        // The connect_room for room 2 gives the reconnect time to rejoin rooms; no event since the
        // mark may be a connect_room for the left room 4.
        service.withIntent(command("connect_room", 2)).startCommand(0, 5);
        waitFor("connect_room 2", () -> JSON.parseObject(event("connect_room").getDataStr()).getIntValue("room_id") == 2);
        assertTrue(events.subList(left, events.size()).stream().noneMatch(e -> e.getEventName().equals("connect_room")
                && JSON.parseObject(e.getDataStr()).getIntValue("room_id") == 4));
    }

    /** Drops the service's socket while the service and the backend go on (as when the network goes away). */
    private void drop() {
        // Disconnects the client socket itself, leaving the service object and the backend
        // running.
        socket().disconnect();
        waitFor("disconnect", () -> !socket().connected());
    }

    private Socket socket() {
        try {
            // Reads the private mSocket field of the live service instance; a missing field
            // becomes an IllegalStateException.
            Field socket = SocketIOService.class.getDeclaredField("mSocket");
            socket.setAccessible(true);
            return (Socket) socket.get(service.get());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void joinThroughService(String cookie, int room) {
        // The cookie goes into preferences under user_cookie before the service is created.
        SPUtils.put("user_cookie", cookie);
        service = Robolectric.buildService(SocketIOService.class).create();
        waitFor("connect_room", () -> {
            // The connect_room command is sent again, always with start id 1, on each check of the
            // condition until a connect_room event arrives.
            service.withIntent(command("connect_room", room)).startCommand(0, 1);
            return event("connect_room") != null;
        });
    }

    /**
     * extra_event_type names the command for the service and extra_room_id the room it applies to.
     */
    private static Intent command(String event, int room) {
        return new Intent(RuntimeEnvironment.getApplication(), SocketIOService.class)
                .putExtra("extra_event_type", event).putExtra("extra_room_id", room);
    }

    private ReceiveMessage event(String event) {
        // Walks newest first, so the latest event of that name is returned, or null if there is
        // none.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).getEventName().equals(event)) return events.get(i);
        }
        return null;
    }

    private void launch() throws IOException {
        out.clear();
        // The script path is relative to the working directory; stderr is merged into stdout so
        // every backend line lands in out.
        backend = new ProcessBuilder("node", new File("stubs/backend/server.js").getAbsolutePath(), "--port", "" + port)
                .redirectErrorStream(true).start();
        // A local copy keeps the reader thread on the process it was started for, even after
        // backend is reassigned by a later launch.
        Process p = backend;
        new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                // Reads until the process's output closes; an IOException just ends the thread.
                for (String line; (line = r.readLine()) != null; ) out.add(line);
            } catch (IOException ignored) {
            }
        }).start();
        // Blocks until the backend prints its ready line, so tests never call a port that is not
        // listening yet.
        waitFor("backend listening", () -> out.stream().anyMatch(l -> l.contains("backend listening")));
    }

    private String login(String phone) throws IOException {
        post("/accounts/send_sms_code", null, "phone=" + phone + "&action=login");
        String prefix = "sms code for " + phone + ": ";
        waitFor("sms code", () -> out.stream().anyMatch(l -> l.startsWith(prefix)));
        // Takes the code from the newest line of the form prefix plus code; reduce keeps the last
        // match, so a repeated login uses the fresh code.
        String code = out.stream().filter(l -> l.startsWith(prefix)).reduce((x, y) -> y).get().substring(prefix.length());
        try (Response r = call("/accounts/sms_code_login", null, "phone=" + phone + "&sms_code=" + code)) {
            return r.header("Set-Cookie");
        }
    }

    private String post(String path, String cookie, String form) throws IOException {
        try (Response r = call(path, cookie, form)) {
            String body = r.body().string();
            // Every call made through post must answer code 0; the raw body is the assertion
            // message.
            assertEquals(body, 0, JSON.parseObject(body).getIntValue("code"));
            return body;
        }
    }

    private Response call(String path, String cookie, String form) throws IOException {
        Request.Builder b = new Request.Builder().url("http://127.0.0.1:" + port + path)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form));
        // Login calls pass a null cookie and send no cookie header.
        if (cookie != null) b.header("cookie", cookie);
        // The caller closes the response; both callers do so with try-with-resources.
        return new OkHttpClient().newCall(b.build()).execute();
    }
}
