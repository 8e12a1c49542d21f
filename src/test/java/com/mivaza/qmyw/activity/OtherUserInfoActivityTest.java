/*
 * Tests the profile of user 7. open stubs and loads the profile, checks the uid sent and waits for
 * the nickname, keeping the screen in other. The tests cover a refused follow, then follow and a
 * confirmed unfollow, and private chat opened with the user's accid. They also cover joining the
 * room given by /room/get_current_room, taps doing nothing when the profile failed to load, and a
 * report with a picked screenshot followed by block and unblock from the title's right menu.
 */
package com.mivaza.qmyw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaza.qmyw.AppTestBase;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.chat.SingleChatActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

/** Another user's profile: follow/unfollow, private chat, join their room, report with screenshot, block/unblock. */
public class OtherUserInfoActivityTest extends AppTestBase {
    /**
     * The screen under test, set by open or directly by a test.
     */
    OtherUserInfoActivity other;

    void open(String info) {
        loggedIn(5, 1);
        on("/accounts/otherinfo", info);
        other = start(OtherUserInfoActivity.class, new Intent().putExtra("user_uid", 7));
        assertEquals("7", await("/accounts/otherinfo").form.get("uid"));
        waitFor("profile", () -> "u7".equals(text(other.getWindow().getDecorView(), R.id.tvNickname)));
    }

    @Test
    public void followUnfollowChatAndJoinTheirRoom() {
        on("/room/get_current_room", "{\"room_id\":4}");
        on("/room/join_room", "{\"room_id\":4,\"mikes\":[]}");
        // The first follow is refused, so the label must stay 关注.
        onFail("/friend/follow", 1, "对方已将你拉黑，无法关注");
        open("{\"uid\":7,\"nickname\":\"u7\",\"accid\":\"acc7\",\"is_followed\":0}");
        TextView followed = other.findViewById(R.id.tvIsfollowed);
        other.findViewById(R.id.llGuanZhu).performClick();
        waitFor("refusal", () -> "对方已将你拉黑，无法关注".equals(latestToast()));
        assertEquals("关注", followed.getText().toString());
        // Both replies are stubbed before the taps; unfollowing first asks for confirmation in a
        // dialog.
        on("/friend/follow", "{\"is_followed\":1}");
        on("/friend/unfollow", "{\"is_followed\":0}");
        other.findViewById(R.id.llGuanZhu).performClick();
        waitFor("followed", () -> "已关注".contentEquals(followed.getText()));
        assertEquals("7", last("/friend/follow").form.get("target_uid"));
        other.findViewById(R.id.llGuanZhu).performClick();
        dialog().findViewById(R.id.tvEnter).performClick();
        waitFor("unfollowed", () -> "关注".contentEquals(followed.getText()));

        other.findViewById(R.id.rlSiLiao).performClick();
        Intent chat = nextStarted();
        assertEquals(SingleChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("acc7", chat.getStringExtra("account"));
        // The online badge appears once get_current_room returns a room id (4 here); tapping it
        // joins that room and opens the room screen.
        View online = other.findViewById(R.id.tvOnline);
        waitFor("in a room", () -> online.getVisibility() == View.VISIBLE);
        online.performClick();
        assertEquals("4", await("/room/join_room").form.get("room_id"));
        assertEquals(RoomActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void tapsBeforeTheProfileHasLoadedDoNothing() {
        loggedIn(5, 1);
        // The profile load fails, so the follow, chat and menu taps below have no profile to act
        // on.
        onFail("/accounts/otherinfo", 1, "用户不存在");
        on("/room/get_current_room", "{}");
        other = start(OtherUserInfoActivity.class, new Intent().putExtra("user_uid", 7));
        await("/accounts/otherinfo");
        await("/room/get_current_room");
        waitFor("refusal", () -> "用户不存在".equals(latestToast()));
        other.findViewById(R.id.llGuanZhu).performClick();
        other.findViewById(R.id.rlSiLiao).performClick();
        other.findViewById(R.id.titlelayout).findViewById(R.id.tv_title_right).performClick();
        // Runs pending tasks so that any late reaction to the taps would show before the checks.
        idle();
        assertEquals(View.GONE, other.findViewById(R.id.tvOnline).getVisibility());
        assertEquals(null, last("/friend/follow"));
        assertEquals(null, shadowOf(other).getNextStartedActivity());
        // Not even the menu opens.
        assertEquals(null, dialog());
    }

    @Test
    public void reportWithScreenshotThenBlockAndUnblock() throws IOException {
        on("/common/complaint", "{\"id\":1}");
        on("/friend/black", "{\"is_black\":1}");
        on("/friend/unblack", "{\"is_black\":0}");
        open("{\"uid\":7,\"nickname\":\"u7\",\"is_black\":0}");
        other.findViewById(R.id.titlelayout).findViewById(R.id.tv_title_right).performClick();
        // Choosing report from the title menu opens the report dialog, where the add box picks the
        // screenshot.
        click("举报");
        Dialog report = dialog();
        report.findViewById(R.id.rlAdd).performClick();
        pickImage(other);
        ((EditText) report.findViewById(R.id.etOtherReason)).setText("骚扰");
        // The screenshot upload counts as done once the screen's mPhotoUri field is set.
        waitFor("upload", () -> ReflectionHelpers.getField(other, "mPhotoUri") != null);
        report.findViewById(R.id.tvSubmit).performClick();
        Call complaint = await("/common/complaint");
        assertEquals("骚扰", complaint.form.get("choice"));
        assertEquals("7", complaint.form.get("target_uid"));
        // The content field carries the uploaded screenshot as a slash and 40 lowercase hex
        // digits.
        assertTrue(complaint.form.get("content").matches("/[0-9a-f]{40}"));
        // A different dialog showing after submit is the thanks dialog that replaced the report
        // dialog.
        waitFor("thanks", () -> dialog() != report && dialog().isShowing());

        other.findViewById(R.id.titlelayout).findViewById(R.id.tv_title_right).performClick();
        click("拉黑");
        // Blocking needs this confirmation; unblocking below goes through directly.
        dialog().findViewById(R.id.tvEnter).performClick();
        waitFor("blocked", () -> "已拉黑该用户".equals(latestToast()));
        other.findViewById(R.id.titlelayout).findViewById(R.id.tv_title_right).performClick();
        click("取消拉黑");
        waitFor("unblocked", () -> "取消成功".equals(latestToast()));
        assertEquals("7", last("/friend/unblack").form.get("target_uid"));
    }
}
