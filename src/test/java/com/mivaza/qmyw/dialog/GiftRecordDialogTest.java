/*
 * Checks the gift record dialog reached from the room's "my" menu. Each test stubs the received
 * and sent record endpoints, opens room 4, taps the menu and its entry, and then inspects the
 * requests the dialog sent and the rows it shows. A row is rendered as its title, "x" and its
 * count, so Rose with number 3 shows as "Rosex3". Paging is tested with a route that answers 20
 * rows for page 1 and 7 rows for any other page.
 */
package com.mivaza.qmyw.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import com.mivaza.qmyw.R;
import com.mivaza.qmyw.activity.RoomActivity;

import org.junit.Test;

/** Gift records from the room's "my" menu, received and sent tabs. */
public class GiftRecordDialogTest extends RoomTestBase {

    @Test
    public void myMenuOpensReceivedThenSentRecords() {
        on("/gift/gift_recv_record", "[{\"from_nickname\":\"Ann\",\"to_nickname\":\"me\",\"icon\":\"\",\"title\":\"Rose\",\"number\":3}]");
        on("/gift/gift_send_record", "[{\"from_nickname\":\"me\",\"to_nickname\":\"Bob\",\"icon\":\"\",\"title\":\"Cake\",\"number\":1}]");
        RoomActivity room = room(3, "");
        room.findViewById(R.id.ivRoomMine).performClick();
        // The menu shown to user 3 does not offer the music entry.
        assertFalse(shows(dialog(), "播放音乐"));
        click("礼物明细");
        Dialog records = dialog();
        // Room id 4 comes from RoomTestBase's room state, and a freshly opened dialog asks for
        // page 1.
        assertEquals("4", await("/gift/gift_recv_record").form.get("room_id"));
        assertEquals("1", last("/gift/gift_recv_record").form.get("page"));
        waitFor("received rows", () -> shows(records, "Rosex3") && shows(records, "Ann"));
        assertTrue(records.findViewById(R.id.tvRecv).isSelected());

        click("送出的礼物");
        // The received row must disappear, so switching tabs replaces the rows instead of
        // appending to them.
        waitFor("sent rows", () -> shows(records, "Cakex1") && shows(records, "Bob") && !shows(records, "Rosex3"));
        assertTrue(records.findViewById(R.id.tvSend).isSelected());
        assertFalse(records.findViewById(R.id.tvRecv).isSelected());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageAndATabStartsAtPageOne() {
        // The form body is read from a clone so the recorded request keeps its body; page 1 gets a
        // full page of 20 rows and any later page gets 7.
        routes.put("/gift/gift_recv_record", r -> ok(gifts(r.getBody().clone().readUtf8().contains("page=1") ? 20 : 7)));
        on("/gift/gift_send_record", gifts(1));
        room(3, "").findViewById(R.id.ivRoomMine).performClick();
        click("礼物明细");
        ListView rows = dialog().findViewById(R.id.gift_detail_listview);
        waitFor("first page", () -> rows.getCount() == 20);
        scrollToEnd(rows);
        waitFor("page 2", () -> "2".equals(last("/gift/gift_recv_record").form.get("page")));
        // 20 rows from page 1 plus 7 from page 2 give 27, so page 2 is appended.
        waitFor("second page appended", () -> rows.getCount() == 27);

        click("送出的礼物");
        // Switching tabs restarts paging at page 1, and the list then holds only the single sent
        // row.
        assertEquals("1", await("/gift/gift_send_record").form.get("page"));
        waitFor("sent rows", () -> rows.getCount() == 1);
    }

    /**
     * Builds a JSON array of n rows titled g0 to g(n-1), each with number 1; for n = 2 it gives
     * two objects, g0 and g1, separated by a comma.
     */
    private static String gifts(int n) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < n; i++) rows.append(i > 0 ? "," : "").append("{\"icon\":\"\",\"title\":\"g").append(i).append("\",\"number\":1}");
        return "[" + rows + "]";
    }
}
