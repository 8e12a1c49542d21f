/*
 * Tests the user card that opens from a seat or from the owner's avatar in room 4. BOB is the
 * profile answered for seat 2's user, and card() taps a seat and waits until the vid text is
 * filled, which shows the profile reply has been handled. The tests cover taps made while the
 * profile request is held open, following and unfollowing, the gift, report and private chat
 * actions, the reduced card for one's own profile, and a failed load. In the own-card test the
 * view read from the first card is read again after tapping seat 2, so one dialog shows both
 * profiles.
 */
package com.mivaza.qmyw.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mivaza.qmyw.R;
import com.mivaza.qmyw.activity.OtherUserInfoActivity;
import com.mivaza.qmyw.activity.RoomActivity;
import com.mivaza.qmyw.activity.UserInfoActivity;
import com.mivaza.qmyw.adapter.SendGiftToMicroAdapter;
import com.mivaza.qmyw.chat.SingleChatActivity;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The user card (UserInfoDialog) opened from a seat in the room. */
public class UserInfoDialogTest extends RoomTestBase {
    /**
     * gender 1, an empty profile and is_followed 0 drive the placeholder profile text and the
     * follow label asserted below.
     */
    static final String BOB = "{\"uid\":1002,\"vid\":801002,\"nickname\":\"bob\",\"avatar\":\"\",\"gender\":1,\"profile\":\"\","
            + "\"fan_count\":5,\"is_followed\":0,\"accid\":\"qmyw1002\"}";

    static Dialog card(RoomActivity a, int seat) {
        seat(a, seat);
        Dialog card = dialog();
        // tvVid stays empty until the profile reply is handled.
        waitFor("card filled", () -> !text(card.getWindow().getDecorView(), R.id.tvVid).isEmpty());
        return card;
    }

    @Test
    public void tapsBeforeTheProfileArrivesDoNothing() {
        // The latch holds the server thread answering otherinfo for up to 10 seconds, so the taps
        // land while the card has no profile.
        CountDownLatch hold = new CountDownLatch(1);
        routes.put("/accounts/otherinfo", r -> {
            try {
                hold.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            return ok(BOB);
        });
        seat(room(1006, ""), 2);
        Dialog card = dialog();
        // Awaiting the request confirms the card asked for the profile before the taps are made.
        await("/accounts/otherinfo");
        card.findViewById(R.id.tvGuanZhu).performClick();
        card.findViewById(R.id.tvSiLiao).performClick();
        // Neither tap closes the card, and no follow request is made.
        assertTrue(card.isShowing());
        hold.countDown();
        waitFor("card filled", () -> "bob".equals(text(card.getWindow().getDecorView(), R.id.tvNickname)));
        assertNull(last("/friend/follow"));
    }

    @Test
    public void cardShowsTheUserAndFollowsThenUnfollowsAfterConfirm() {
        on("/accounts/otherinfo", BOB);
        on("/friend/follow", "{\"is_followed\":1}");
        on("/friend/unfollow", "{\"is_followed\":0}");
        Dialog card = card(room(1006, ""), 2);
        View v = card.getWindow().getDecorView();
        // The seat tap asks for the profile of the seated uid, 1002.
        assertEquals("1002", last("/accounts/otherinfo").form.get("uid"));
        assertEquals("bob", text(v, R.id.tvNickname));
        assertEquals("ID：801002", text(v, R.id.tvVid));
        assertEquals("5粉丝", text(v, R.id.tvFancount));
        // An empty profile shows the placeholder text.
        assertEquals("这人很懒，什么都没有留下...", text(v, R.id.tvProfile));
        assertEquals(View.VISIBLE, card.findViewById(R.id.ivDialogReport).getVisibility());
        assertEquals("关注", text(v, R.id.tvGuanZhu));

        card.findViewById(R.id.tvGuanZhu).performClick();
        assertEquals("1002", await("/friend/follow").form.get("target_uid"));
        waitFor("followed", () -> "已关注".equals(text(v, R.id.tvGuanZhu)));
        assertEquals("成功关注", latestToast());

        // Once followed, the tap asks for confirmation first, and unfollow is sent only after
        // confirming.
        card.findViewById(R.id.tvGuanZhu).performClick();
        click("确定");
        assertEquals("1002", await("/friend/unfollow").form.get("target_uid"));
        waitFor("unfollowed", () -> "关注".equals(text(v, R.id.tvGuanZhu)));
        assertEquals("已取消", latestToast());
    }

    @Test
    public void giftReportAndPrivateChatFromTheCard() {
        on("/accounts/otherinfo", BOB);
        on("/room/mike_list", "{\"mikes\":[{\"uid\":1001,\"mike_index\":0},{\"uid\":1002,\"mike_index\":2}]}");
        RoomActivity a = room(1006, "");
        Dialog card = card(a, 2);
        // Sending a gift closes the card and opens the gift dialog with the card's user, 1002,
        // selected instead of the owner at seat 0.
        card.findViewById(R.id.tvSendGift).performClick();
        assertFalse(card.isShowing());
        Dialog gift = dialog();
        assertEquals("4", await("/room/mike_list").form.get("room_id"));
        RecyclerView seats = gift.findViewById(R.id.microRecyclerView);
        waitFor("seats", () -> seats.getAdapter().getItemCount() == 2);
        assertEquals("1002", ((SendGiftToMicroAdapter) seats.getAdapter()).getCheckMicro());

        card = card(a, 2);
        card.findViewById(R.id.ivDialogReport).performClick();
        // The report icon opens a menu whose block entry must be shown.
        View block = find(dialog().getWindow().getDecorView(), "拉黑");
        assertTrue(block != null && block.isShown());

        // Private chat closes the card and starts SingleChatActivity with BOB's accid as the
        // account.
        card.findViewById(R.id.tvSiLiao).performClick();
        assertFalse(card.isShowing());
        Intent chat = nextStarted();
        assertEquals(SingleChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("qmyw1002", chat.getStringExtra("account"));
    }

    @Test
    public void ownCardHidesActionsAndNamesOpenTheProfiles() {
        on("/accounts/otherinfo", "{\"uid\":1001,\"vid\":801001,\"nickname\":\"host\"}");
        // Logged in as the owner, 1001, who then taps the own avatar.
        RoomActivity a = room(1001, "");
        a.findViewById(R.id.ivAvatar_homemaster).performClick();
        Dialog card = dialog();
        View v = card.getWindow().getDecorView();
        waitFor("own card", () -> "host".equals(text(v, R.id.tvNickname)));
        // Report, the follow and chat row, and the gift action are all gone on one's own card.
        assertEquals(View.GONE, card.findViewById(R.id.ivDialogReport).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.ll_guanzhu_siliao).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.tvSendGift).getVisibility());
        // The own avatar opens UserInfoActivity, not the other-user page.
        card.findViewById(R.id.ivAvatar).performClick();
        assertEquals(UserInfoActivity.class.getName(), nextStarted().getComponent().getClassName());

        on("/accounts/otherinfo", BOB);
        // As owner, a seat tap first shows a menu, and choosing its view entry loads bob into the
        // same dialog read through v.
        seat(a, 2);
        click("查看用户");
        waitFor("bob", () -> "bob".equals(text(v, R.id.tvNickname)));
        card.findViewById(R.id.tvNickname).performClick();
        Intent other = nextStarted();
        assertEquals(OtherUserInfoActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(1002, other.getIntExtra("user_uid", 0));

        // A refused profile load toasts the server's message and the card is closed.
        onFail("/accounts/otherinfo", 1, "用户不存在");
        a.findViewById(R.id.ivAvatar_homemaster).performClick();
        waitFor("refusal", () -> "用户不存在".equals(latestToast()));
        assertFalse(card.isShowing());
    }
}
