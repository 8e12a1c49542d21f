/*
 * Drives RoomActivity under Robolectric: each test opens room 4 as a given user id through the
 * base class, then checks views, the chat rows, the started socket service intents and the
 * RtcEngine state. Server replies are stubbed per path with on or onFail, and requests are awaited
 * so their form fields can be checked. Socket pushes are simulated by posting ReceiveMessage
 * events on the default EventBus. In these tests 1001 is the owner, 1005 an admin and other ids
 * are plain listeners.
 */
package com.mivaza.qmyw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivaza.qmyw.R;
import com.mivaza.qmyw.adapter.RoomMsgAdapter;
import com.mivaza.qmyw.base.MyApplication;
import com.mivaza.qmyw.bean.ChatRoomMessage;
import com.mivaza.qmyw.bean.ReceiveMessage;
import com.mivaza.qmyw.bean.RoomState;
import com.mivaza.qmyw.dialog.RoomTestBase;

import io.agora.rtc.RtcEngine;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/** Room screen, chat, socket updates, seat actions by role, voice toggles, follow, leave. */
public class RoomActivityTest extends RoomTestBase {
    /**
     * Robolectric qualifier for a 360dp by 760dp screen, used by the chat tests whose checks
     * depend on the message list's layout and scrolling.
     */
    static final String PHONE = "w360dp-h760dp";

    /**
     * Simulates a socket push. The JSON is parsed first, so malformed test input throws here
     * instead of reaching the activity, and it is then posted with its event name. Assertions
     * placed right after a call assume the activity has already handled the event when post
     * returns.
     */
    public static void event(String name, String json) throws Exception {
        EventBus.getDefault().post(new ReceiveMessage(name, new JSONObject(json).toString()));
    }

    /**
     * An empty seat shows a placeholder label ending in its index, so seat 4 reads 麦位4.
     */
    static String seatName(RoomActivity a, int index) {
        return text(seatView(a, index), R.id.tvNickname);
    }

    /**
     * Runs one second of main looper time so that queued list updates and bindings finish. It then
     * requires each text to appear somewhere under the chat list, and the text doubles as the
     * failure message.
     */
    static void shown(Activity a, String... texts) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (String t : texts) {
            assertTrue(t, find(a.findViewById(R.id.room_msg_recycler), t) != null);
        }
    }

    /**
     * Reads the adapter's backing data, so rows count even when no view is bound to them.
     */
    static List<ChatRoomMessage> rows(Activity a) {
        return ((RoomMsgAdapter) ((RecyclerView) a.findViewById(R.id.room_msg_recycler)).getAdapter()).getData();
    }

    /**
     * Every started service intent, oldest first; socket join and leave requests arrive as these
     * intents, told apart by the extra_event_type extra.
     */
    static List<Intent> services() {
        return shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
    }

    /**
     * Sets the text, then sends a full Enter press and release, because sending is driven by the
     * key.
     */
    static void enter(Activity a, String msg) {
        EditText edit = a.findViewById(R.id.editTextMessage);
        edit.setText(msg);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void roomScreenShowsRoomAndJoinsSocketAndVoice() {
        // User 1006 is a plain listener, so the follow button shows and the settings icon is
        // hidden.
        RoomActivity a = room(1006, "");
        View v = a.getWindow().getDecorView();
        assertEquals("Den", text(v, R.id.tvRoomName));
        assertEquals("chat", text(v, R.id.tvTag));
        assertEquals("ID10004", text(v, R.id.tvVid));
        assertEquals("热度:30", text(v, R.id.tvDegree));
        assertEquals("在线:3", text(v, R.id.tvOnlineNumber));
        assertEquals("host", text(v, R.id.tvNickname_homemaster));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvGuanZhu).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ivRoomSetting).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvRoonNotice).getVisibility());
        // The grid holds eight seats; the host's seat is shown in its own header.
        assertEquals(8, ((RecyclerView) a.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals("bob", seatName(a, 2));
        assertEquals("麦位4", seatName(a, 4));
        // The list starts with two rows: the rule row of type 1 and the notice with its label
        // prefix.
        List<ChatRoomMessage> rows = rows(a);
        assertEquals(2, rows.size());
        assertEquals("be nice", rows.get(0).getContent());
        assertEquals(1, rows.get(0).getItemType());
        assertEquals("房间公告：hi all", rows.get(1).getContent());
        // The first started service joins the socket for room 4.
        Intent join = services().get(0);
        assertEquals("connect_room", join.getStringExtra("extra_event_type"));
        assertEquals(4, join.getIntExtra("extra_room_id", 0));
        // Voice joins channel ch4 with the user's own id as its uid.
        assertEquals("ch4", RtcEngine.getInstance().getChannelId());
        assertEquals(1006, RtcEngine.getInstance().getUid());
    }

    @Test
    public void ownerGetsSettingsInsteadOfFollowAndMissingVoiceTokenToasts() {
        // Owner 1001 with an empty notice and an empty voice token: the notice bar and notice row
        // disappear and a toast replaces the voice join.
        RoomActivity a = room(1001, ",\"notice\":\"\",\"token\":\"\"");
        assertEquals(View.GONE, a.findViewById(R.id.tvGuanZhu).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivRoomSetting).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tvRoonNotice).getVisibility());
        assertEquals(1, rows(a).size());
        assertEquals("token或频道号为空", latestToast());
    }

    @Test
    @Config(qualifiers = PHONE)
    public void chatSendsTextAndShowsSocketRows() throws Exception {
        on("/room/send_text_msg", "{\"msg\":\"hello\"}");
        RoomActivity a = room(1006, "");
        View v = a.getWindow().getDecorView();
        // Sends "hello" with the Enter key.
        enter(a, "hello");
        Call send = await("/room/send_text_msg");
        assertEquals("4", send.form.get("room_id"));
        assertEquals("hello", send.form.get("msg"));
        // The input empties only after the request, so the test polls instead of asserting right
        // away.
        waitFor("input cleared", () -> text(v, R.id.editTextMessage).isEmpty());
        // Exactly one request, which shows the press and the release together sent once.
        assertEquals(1, calls.size());

        // The user's own message is echoed by the socket, and the level and admin badges are drawn
        // with it.
        event("text_msg", "{\"room_id\":4,\"uid\":1006,\"nickname\":\"user1006\",\"level\":2,\"msg\":\"hello\",\"is_owner\":0,\"is_admin\":1}");
        shown(a, "LV2", "管理", "hello");
        event("enter_room", "{\"room_id\":4,\"uid\":1007,\"nickname\":\"eve\",\"degree\":40,\"online_number\":4}");
        event("send_gift", "{\"room_id\":4,\"msg_list\":[{\"from_nickname\":\"eve\",\"to_nickname\":\"host\",\"icon\":\"\",\"number\":3},"
                + "{\"from_nickname\":\"eve\",\"to_nickname\":\"bob\",\"icon\":\"\",\"number\":3}]}");
        // Six rows in total: the 2 initial rows, then the text, the enter notice, and one row per
        // gift entry (2).
        List<ChatRoomMessage> rows = rows(a);
        assertEquals(6, rows.size());
        // Item types by row: 3 for text, 5 for a user entering, 6 for gifts.
        assertEquals(3, rows.get(2).getItemType());
        assertEquals("hello", rows.get(2).getMsg());
        assertEquals(5, rows.get(3).getItemType());
        assertEquals("eve", rows.get(3).getNickname());
        assertEquals("热度:40", text(v, R.id.tvDegree));
        assertEquals("在线:4", text(v, R.id.tvOnlineNumber));
        // The last row holds the second gift entry and carries the room id taken from the push.
        assertEquals(6, rows.get(5).getItemType());
        assertEquals("bob", rows.get(5).getGiftMsg().getTo_nickname());
        assertEquals(4, rows.get(5).getRoom_id());
        shown(a, "eve", "bob", "x3");
    }

    @Test
    public void chatRefusalsKeepTheTextAndLostSessionOpensLogin() {
        RoomActivity a = room(1006, "");
        // Empty text is refused locally: a toast appears and no request is sent.
        enter(a, "");
        assertEquals("请输入你要说的话", latestToast());
        assertEquals(0, calls.size());

        // A refusal with code 1 toasts the server message and leaves the typed text in place.
        onFail("/room/send_text_msg", 1, "你不在该房间");
        enter(a, "hi");
        waitFor("refusal toast", () -> "你不在该房间".equals(latestToast()));
        assertEquals("hi", text(a.getWindow().getDecorView(), R.id.editTextMessage));

        // Code 1000 is handled as a lost session and opens login.
        onFail("/room/send_text_msg", 1000, "请先登录");
        enter(a, "hi");
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = PHONE)
    public void chatTrimsOldRowsAndTipsNewMessagesWhileScrolledUp() throws Exception {
        RoomActivity a = room(1006, "");
        // Ten messages, each followed by a second of looper time, so the list keeps following the
        // newest row and the tip stays hidden.
        for (int i = 0; i < 10; i++) {
            event("text_msg", "{\"nickname\":\"n\",\"msg\":\"m" + i + "\"}");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The second child of the bottom bar is the new-message tip.
        View tip = ((ViewGroup) a.findViewById(R.id.room_rbv_bottom_view)).getChildAt(1);
        assertEquals(View.GONE, tip.getVisibility());
        RecyclerView list = a.findViewById(R.id.room_msg_recycler);
        // Scrolled to the top, the user is reading older rows, so a new message shows the tip
        // instead of moving the list.
        list.scrollToPosition(0);
        idle();
        event("text_msg", "{\"nickname\":\"n\",\"msg\":\"late\"}");
        assertEquals(View.VISIBLE, tip.getVisibility());
        tip.performClick();
        assertEquals(View.GONE, tip.getVisibility());

        // 500 more messages without idling, to exceed the list cap.
        for (int i = 0; i < 500; i++) {
            event("text_msg", "{\"nickname\":\"n\",\"msg\":\"x" + i + "\"}");
        }
        List<ChatRoomMessage> rows = rows(a);
        // 2 + 10 + 1 + 500 = 513 rows were added, but at most 501 remain and the first row is from
        // the x batch. Old rows are therefore dropped from the front while the newest stays last.
        assertTrue(rows.size() <= 501);
        assertEquals("x499", rows.get(rows.size() - 1).getMsg());
        assertTrue(rows.get(0).getMsg().startsWith("x"));
    }

    @Test
    public void socketUpdatesChangeCountsSeatsAndRoomInfo() throws Exception {
        RoomActivity a = room(1006, "");
        View v = a.getWindow().getDecorView();
        event("room_degree", "{\"room_id\":4,\"degree\":90,\"online_number\":8}");
        assertEquals("热度:90", text(v, R.id.tvDegree));
        assertEquals("在线:8", text(v, R.id.tvOnlineNumber));
        // Kicking another user only updates the counts; this activity stays open.
        event("kick_user", "{\"room_id\":4,\"uid\":1002,\"nickname\":\"bob\",\"degree\":80,\"online_number\":7}");
        assertEquals("热度:80", text(v, R.id.tvDegree));
        assertEquals("在线:7", text(v, R.id.tvOnlineNumber));
        assertFalse(a.isFinishing());

        // Seats are replaced by index. Index 0 fills the host header, an entry without a uid
        // empties seat 2, and seat 3 gets eve.
        event("mike_info", "{\"room_id\":4,\"mikes\":[{\"uid\":1001,\"nickname\":\"boss\",\"mike_index\":0},"
                + "{\"mike_index\":2},{\"uid\":1007,\"nickname\":\"eve\",\"mike_index\":3}]}");
        assertEquals("boss", text(v, R.id.tvNickname_homemaster));
        assertEquals("麦位2", seatName(a, 2));
        assertEquals("eve", seatName(a, 3));
        // The room data still holds nine seats: index 0 plus the eight in the grid.
        assertEquals(9, a.getRoomInfo().getMikes().size());

        // The room-info push changes name and tag and keeps the display id. Its empty notice hides
        // the notice bar.
        event("room_info", "{\"room_id\":4,\"name\":\"Loft\",\"tag\":\"sing\",\"notice\":\"\"}");
        assertEquals("Loft", text(v, R.id.tvRoomName));
        assertEquals("sing", text(v, R.id.tvTag));
        assertEquals("ID10004", text(v, R.id.tvVid));
        assertEquals(View.GONE, a.findViewById(R.id.tvRoonNotice).getVisibility());
    }

    @Test
    public void beingKickedLeavesTheRoom() throws Exception {
        RoomActivity a = room(1006, "");
        // A kick that names this user's own uid makes the activity leave the room.
        event("kick_user", "{\"room_id\":4,\"uid\":1006,\"degree\":20,\"online_number\":2}");
        assertLeft(a);
    }

    /**
     * A full leave: a leave intent for room 4 is the latest started service, the voice engine
     * instance is gone, the app's room state is cleared and the activity is finishing.
     */
    static void assertLeft(RoomActivity a) {
        Intent leave = services().get(services().size() - 1);
        assertEquals("leave_room", leave.getStringExtra("extra_event_type"));
        assertEquals(4, leave.getIntExtra("extra_room_id", 0));
        assertNull(RtcEngine.getInstance());
        assertNull(MyApplication.getInstance().getRoomState());
        assertTrue(a.isFinishing());
    }

    @Test
    public void userTakesEmptySeatLeavesOwnSeatAndViewsOthers() throws Exception {
        on("/room/change_mike", "{}");
        on("/room/drop_mike", "{}");
        // 1003 is a plain user.
        RoomActivity a = room(1003, "");
        // Seat 5 is locked (the owner test unlocks it), so a plain user gets neither a dialog nor
        // a request.
        seat(a, 5);
        assertEquals(null, dialog());
        assertEquals(0, calls.size());
        // Tapping empty seat 4 sends change_mike for that index.
        seat(a, 4);
        assertEquals("4", await("/room/change_mike").form.get("mike_index"));
        assertEquals("4", last("/room/change_mike").form.get("room_id"));

        // Once the push places this user on seat 4, tapping that seat offers the option to step
        // down.
        event("mike_info", "{\"mikes\":[{\"mike_index\":4,\"uid\":1003,\"nickname\":\"me\"}]}");
        seat(a, 4);
        click("下麦旁听");
        assertEquals("4", await("/room/drop_mike").form.get("room_id"));

        // Tapping an occupied seat loads that user's profile by uid.
        on("/accounts/otherinfo", "{\"uid\":1002,\"nickname\":\"bob\"}");
        seat(a, 2);
        assertEquals("1002", await("/accounts/otherinfo").form.get("uid"));
    }

    @Test
    public void ownerManagesSeats() throws Exception {
        // Every owner action is stubbed with an empty success reply.
        for (String p : new String[]{"close_mike", "open_mike", "forbid_mike", "unforbid_mike", "clear_charm", "kick_mike", "kick_user", "black", "hold_to_mike"}) {
            on("/room/" + p, "{}");
        }
        // The online list holds the owner first and eve second.
        on("/room/online_user", "{\"total\":2,\"page\":1,\"items\":[{\"uid\":1001,\"nickname\":\"host\",\"is_owner\":1,\"avatar_thumbnail\":\"\"},{\"uid\":1007,\"nickname\":\"eve\",\"avatar_thumbnail\":\"\"}]}");
        RoomActivity a = room(1001, "");
        seat(a, 4);
        // The owner gets no move option on an empty seat.
        assertEquals(null, find(dialog().getWindow().getDecorView(), "移到此座位"));
        click("封锁此座位");
        assertEquals("4", await("/room/close_mike").form.get("mike_index"));
        seat(a, 5);
        click("解开封锁");
        assertEquals("5", await("/room/open_mike").form.get("mike_index"));

        seat(a, 4);
        // Hold-to-seat first loads the online users for the room.
        click("抱TA上麦");
        assertEquals("4", await("/room/online_user").form.get("room_id"));
        Dialog hold = dialog();
        waitFor("online users", () -> find(hold.getWindow().getDecorView(), "eve") != null);
        ListView users = hold.findViewById(R.id.hold_dialog_listview);
        // The shadow ListView creates its child rows only when populateItems is called.
        shadowOf(users).populateItems();
        // The owner's own row has no hold button; the second row's button holds eve (uid 1007) on
        // seat 4.
        assertEquals(View.GONE, users.getChildAt(0).findViewById(R.id.tvHoldToMicro_room_list).getVisibility());
        users.getChildAt(1).findViewById(R.id.tvHoldToMicro_room_list).performClick();
        Call held = await("/room/hold_to_mike");
        assertEquals("1007", held.form.get("uid"));
        assertEquals("4", held.form.get("mike_index"));

        // Each entry gives the menu label, the endpoint, the form key and the expected value. Uid
        // actions send bob's id 1002, and seat actions send index 2.
        String[][] acts = {{"清空魅力值", "clear_charm", "mike_index", "2"}, {"下麦", "kick_mike", "mike_index", "2"},
                {"从房间移除", "kick_user", "uid", "1002"}, {"禁麦此座位", "forbid_mike", "mike_index", "2"}, {"拉黑", "black", "uid", "1002"}};
        for (String[] act : acts) {
            seat(a, 2);
            click(act[0]);
            Call c = await("/room/" + act[1]);
            assertEquals("4", c.form.get("room_id"));
            assertEquals(act[3], c.form.get(act[2]));
        }
        // A forbidden seat shows its badge and offers the unforbid action instead of forbid.
        event("mike_info", "{\"mikes\":[{\"mike_index\":2,\"uid\":1002,\"nickname\":\"bob\",\"forbid\":1}]}");
        assertEquals(View.VISIBLE, seatView(a, 2).findViewById(R.id.ivForbid).getVisibility());
        seat(a, 2);
        click("开麦此座位");
        assertEquals("2", await("/room/unforbid_mike").form.get("mike_index"));
    }

    @Test
    public void adminMovesToEmptySeatAndSeesRefusals() {
        on("/room/change_mike", "{}");
        // The admin's seat action on the owner is refused by the server.
        onFail("/room/kick_mike", 1, "不能对房主操作");
        RoomActivity a = room(1005, "");
        seat(a, 4);
        // Unlike the owner, an admin can move to empty seat 4.
        click("移到此座位");
        assertEquals("4", await("/room/change_mike").form.get("mike_index"));
        seat(a, 5);
        // Locked seat 5 gives the admin no move option.
        assertEquals(null, find(dialog().getWindow().getDecorView(), "移到此座位"));
        seat(a, 2);
        click("下麦");
        waitFor("refusal toast", () -> "不能对房主操作".equals(latestToast()));
    }

    @Test
    public void soundAndMicrophoneTogglesAndForbiddenSeatMutes() throws Exception {
        RoomActivity a = room(1006, "");
        RoomState state = MyApplication.getInstance().getRoomState();
        // The speaker button mutes all remote audio and records this in the shared room state; a
        // second tap undoes it.
        a.findViewById(R.id.ivRoomVoice).performClick();
        assertTrue(state.isCloseMuted());
        assertTrue(RtcEngine.getInstance().isAllRemoteAudioMuted());
        a.findViewById(R.id.ivRoomVoice).performClick();
        assertFalse(RtcEngine.getInstance().isAllRemoteAudioMuted());
        // The mic button mutes local audio in the same way.
        a.findViewById(R.id.ivRoomMicro).performClick();
        assertTrue(state.isCloseMicro());
        assertTrue(RtcEngine.getInstance().isLocalAudioMuted());
        a.findViewById(R.id.ivRoomMicro).performClick();
        assertFalse(RtcEngine.getInstance().isLocalAudioMuted());

        // When this user's seat is forbidden, the mic is forced closed and its button disabled,
        // while the speaker stays usable.
        event("mike_info", "{\"mikes\":[{\"mike_index\":3,\"uid\":1006,\"forbid\":1}]}");
        assertTrue(state.isCloseMicro());
        assertTrue(RtcEngine.getInstance().isLocalAudioMuted());
        assertFalse(a.findViewById(R.id.ivRoomMicro).isEnabled());
        assertTrue(a.findViewById(R.id.ivRoomVoice).isEnabled());
        // Lifting the forbid enables the mic button again, reopens the mic and unmutes it.
        event("mike_info", "{\"mikes\":[{\"mike_index\":3,\"uid\":1006,\"forbid\":0}]}");
        assertTrue(a.findViewById(R.id.ivRoomMicro).isEnabled());
        assertFalse(state.isCloseMicro());
        assertFalse(RtcEngine.getInstance().isLocalAudioMuted());
        // The mic is toggled once more, then a seat push arrives that leaves this user off every
        // seat; the mic ends closed and muted.
        a.findViewById(R.id.ivRoomMicro).performClick();
        event("mike_info", "{\"mikes\":[{\"mike_index\":4,\"uid\":1002}]}");
        assertTrue(state.isCloseMicro());
        assertTrue(RtcEngine.getInstance().isLocalAudioMuted());
    }

    @Test
    public void followTheHostFromTheBar() throws Exception {
        // A refused follow toasts the server message and keeps the follow button visible.
        onFail("/friend/follow", 1, "对方已将你拉黑，无法关注");
        RoomActivity a = room(1006, "");
        a.findViewById(R.id.tvGuanZhu).performClick();
        assertEquals("1001", await("/friend/follow").form.get("target_uid"));
        waitFor("refusal toast", () -> "对方已将你拉黑，无法关注".equals(latestToast()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvGuanZhu).getVisibility());

        // A reply with is_followed set hides the button and shows a success toast.
        on("/friend/follow", "{\"is_followed\":1}");
        a.findViewById(R.id.tvGuanZhu).performClick();
        waitFor("followed", () -> a.findViewById(R.id.tvGuanZhu).getVisibility() == View.GONE);
        assertEquals("成功关注", latestToast());
        // A later room-info push does not bring the follow button back.
        event("room_info", "{\"room_id\":4,\"name\":\"Loft\"}");
        assertEquals("Loft", text(a.getWindow().getDecorView(), R.id.tvRoomName));
        assertEquals(View.GONE, a.findViewById(R.id.tvGuanZhu).getVisibility());
    }

    @Test
    public void leaveFromMoreMenuLeavesButCloseOnlyFinishes() {
        RoomActivity a = room(1006, "");
        // The close button only finishes. Only the join service was started and the room state is
        // kept.
        a.findViewById(R.id.ivBlack).performClick();
        assertTrue(a.isFinishing());
        assertEquals(1, services().size());
        assertTrue(MyApplication.getInstance().getRoomState() != null);

        // A new RoomActivity is started with no extras while the room state is still kept.
        RoomActivity b = start(RoomActivity.class);
        b.findViewById(R.id.ivRoomMore).performClick();
        click("离开房间");
        assertLeft(b);
        // After a full leave the state is null, so a new RoomActivity finishes at once.
        assertTrue(start(RoomActivity.class).isFinishing());
    }
}
