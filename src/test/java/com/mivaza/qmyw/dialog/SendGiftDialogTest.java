/*
 * Tests the gift dialog opened from the room's gift button while logged in as user 1006. open()
 * stubs a mike list with two occupied seats, ten gifts whose id and value run from 1 to 10, and a
 * balance of 500, then waits until the coin text, two seat entries and two indicator pages show.
 * Tests pick a quantity from the popup and a gift or target by tapping RecyclerView items, then
 * send and check the form of /gift/send_gift and the balance kept on screen and in SPUtils.
 */
package com.mivaza.qmyw.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.mivaza.qmyw.R;
import com.mivaza.qmyw.adapter.SendGiftToMicroAdapter;
import com.mivaza.qmyw.bean.UserInfoBean;
import com.mivaza.qmyw.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Sending gifts from the room's gift button (SendGiftDialog). */
public class SendGiftDialogTest extends RoomTestBase {

    Dialog open() {
        // Mike index 1 has no uid, so only 1001 and 1002 become seat entries, which open waits for
        // as two items.
        on("/room/mike_list", "{\"mikes\":[{\"uid\":1001,\"mike_index\":0},{\"mike_index\":1},{\"uid\":1002,\"mike_index\":2}]}");
        StringBuilder gifts = new StringBuilder("[");
        for (int i = 1; i <= 10; i++) gifts.append(i > 1 ? "," : "").append("{\"gift_id\":").append(i).append(",\"title\":\"g").append(i).append("\",\"icon\":\"\",\"value\":").append(i).append('}');
        // The gift list is served through routes as parsed JSON, built from the ten entries above.
        routes.put("/gift/list", r -> ok(com.alibaba.fastjson.JSON.parse(gifts + "]")));
        on("/accounts/userinfo", "{\"uid\":1006,\"coin\":500}");
        room(1006, "").findViewById(R.id.ivRoomGift).performClick();
        Dialog d = dialog();
        assertEquals("4", await("/room/mike_list").form.get("room_id"));
        waitFor("coins", () -> "500".equals(text(d.getWindow().getDecorView(), R.id.tvCoin)));
        // Ten gifts fill two indicator pages, and both seats must be listed before the test goes
        // on.
        waitFor("seats and gifts", () -> seats(d).getItemCount() == 2 && ((ViewGroup) d.findViewById(R.id.gift_layout_indicator)).getChildCount() == 2);
        return d;
    }

    static SendGiftToMicroAdapter seats(Dialog d) {
        return (SendGiftToMicroAdapter) ((RecyclerView) d.findViewById(R.id.microRecyclerView)).getAdapter();
    }

    /**
     * Idles before the tap so the holder at position is bound, and after it so the click's effects
     * settle.
     */
    static void tap(Dialog d, int list, int position) {
        idle();
        ((RecyclerView) d.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void sendsTheChosenGiftAndQuantityAndUpdatesCoins() {
        Dialog d = open();
        // The first occupied seat, the owner 1001, starts out selected.
        assertEquals("1001", seats(d).getCheckMicro());
        d.findViewById(R.id.llNumber).performClick();
        PopupWindow numbers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Choosing 66 closes the popup and sets the quantity text.
        numbers.getContentView().findViewById(R.id.number_66).performClick();
        assertFalse(numbers.isShowing());
        assertEquals("66", text(d.getWindow().getDecorView(), R.id.tvNumber));
        // Position 2 is the third gift, id 3, which the send below carries.
        tap(d, R.id.gift_rv_view, 2);

        // The reply carries the new balance, 302, which the dialog shows and stores.
        on("/gift/send_gift", "{\"uid\":1006,\"coin\":302}");
        d.findViewById(R.id.tvGiveTo).performClick();
        Call send = await("/gift/send_gift");
        assertEquals("1001", send.form.get("target_uids"));
        assertEquals("3", send.form.get("gift_id"));
        assertEquals("66", send.form.get("number"));
        assertEquals("4", send.form.get("room_id"));
        waitFor("coins", () -> "302".equals(text(d.getWindow().getDecorView(), R.id.tvCoin)));
        assertEquals(302, SPUtils.getObj("user_userinfo", UserInfoBean.class).getCoin());
    }

    @Test
    public void sendBeforeAnyGiftHasLoadedAsksForAGift() {
        // Seat 0 is empty here, so 1002 is the only entry and is preselected; the gift list fails,
        // so no gift is ever chosen.
        on("/room/mike_list", "{\"mikes\":[{\"mike_index\":0},{\"uid\":1002,\"mike_index\":2}]}");
        onFail("/gift/list", 1, "服务器忙");
        room(1006, "").findViewById(R.id.ivRoomGift).performClick();
        Dialog d = dialog();
        waitFor("seat", () -> seats(d).getItemCount() == 1);
        assertEquals("1002", seats(d).getCheckMicro());
        // Awaiting the failed gift request and idling makes the send tap come after the failure is
        // handled.
        await("/gift/list");
        idle();
        d.findViewById(R.id.tvGiveTo).performClick();
        assertEquals("请选择礼物", latestToast());
        assertNull(last("/gift/send_gift"));
    }

    @Test
    public void noTargetToastsGiveAllTargetsEverySeatAndRefusalToasts() {
        Dialog d = open();
        // Tapping the preselected owner deselects it, leaving no target.
        tap(d, R.id.microRecyclerView, 0);
        d.findViewById(R.id.tvGiveTo).performClick();
        assertEquals("请选择赠送的用户", latestToast());
        assertNull(last("/gift/send_gift"));

        onFail("/gift/send_gift", 1, "金币不足，需要3金币，请先充值");
        // Give-all selects every seat, sent as a comma list in seat order; with no gift tapped,
        // gift id 1 and quantity 1 are sent.
        d.findViewById(R.id.tvGiveAll).performClick();
        d.findViewById(R.id.tvGiveTo).performClick();
        Call send = await("/gift/send_gift");
        assertEquals("1001,1002", send.form.get("target_uids"));
        assertEquals("1", send.form.get("gift_id"));
        assertEquals("1", send.form.get("number"));
        waitFor("refusal", () -> "金币不足，需要3金币，请先充值".equals(latestToast()));
        // A refused send leaves the shown balance at 500.
        assertEquals("500", text(d.getWindow().getDecorView(), R.id.tvCoin));
    }
}
