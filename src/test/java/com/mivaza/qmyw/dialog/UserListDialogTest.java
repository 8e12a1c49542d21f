/*
 * Tests the online user list opened from the room's online count. The first test stubs three users
 * as owner, admin and plain guest, checks the request and the role labels, then taps the guest row
 * to swap the list for that user's card. The second stubs pages by size, 20 rows for page 1 and 4
 * for any later page, and checks that reaching the end after a short page sends no further
 * request.
 */
package com.mivaza.qmyw.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import com.mivaza.qmyw.R;

import org.junit.Test;

/** The room's online users, with their roles; a tap opens that user's card. */
public class UserListDialogTest extends RoomTestBase {

    @Test
    public void onlineListShowsRolesAndOpensAUserCard() {
        String user = "{\"uid\":%d,\"vid\":%d,\"nickname\":\"%s\",\"avatar_thumbnail\":\"\",\"is_owner\":%d,\"is_admin\":%d},";
        on("/room/online_user", "{\"total\":3,\"items\":[" + String.format(user, 1, 801, "Own", 1, 0)
                + String.format(user, 5, 805, "Adm", 0, 1) + String.format(user, 6, 806, "Guy", 0, 0) + "]}");
        on("/accounts/otherinfo", "{\"uid\":6,\"vid\":806,\"nickname\":\"Guy\",\"avatar\":\"\"}");
        room(3, "").findViewById(R.id.tvOnlineNumber).performClick();
        Dialog list = dialog();
        assertEquals("4", await("/room/online_user").form.get("room_id"));
        assertEquals("1", last("/room/online_user").form.get("page"));
        waitFor("rows", () -> shows(list, "Guy") && shows(list, "ID:806"));
        assertTrue(shows(list, "房主") && shows(list, "管理"));
        ListView rows = list.findViewById(R.id.hold_dialog_listview);
        // The third row, the guest, shows no role label.
        assertFalse(rows.getChildAt(2).findViewById(R.id.tvRole_room_list).isShown());

        // Position 2 and id 2 are passed as the list itself would pass them for the third row.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        // The list closes, and the card then asks for uid 6's profile.
        assertFalse(list.isShowing());
        assertEquals("6", await("/accounts/otherinfo").form.get("uid"));
        waitFor("user card", () -> dialog() instanceof UserInfoDialog && shows(dialog(), "Guy"));
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageOncePerFullPage() {
        // 20 rows fill a page, while the 4 rows of page 2 do not.
        routes.put("/room/online_user", r -> ok(users(r.getBody().clone().readUtf8().contains("page=1") ? 20 : 4)));
        room(3, "").findViewById(R.id.tvOnlineNumber).performClick();
        ListView rows = dialog().findViewById(R.id.hold_dialog_listview);
        waitFor("first page", () -> rows.getCount() == 20);
        scrollToEnd(rows);
        waitFor("page 2", () -> "2".equals(last("/room/online_user").form.get("page")));
        // 20 rows from page 1 plus 4 from page 2 give 24.
        waitFor("second page appended", () -> rows.getCount() == 24);
        scrollToEnd(rows);
        // The second scroll to the end sends nothing, leaving exactly the page 1 and page 2
        // requests.
        assertEquals(2, calls.stream().filter(c -> c.path.equals("/room/online_user")).count());
    }

    private static String users(int n) {
        StringBuilder items = new StringBuilder();
        // uids run from 2000, with no nickname, e.g. n = 2 gives 2000 and 2001.
        for (int i = 0; i < n; i++) items.append(i > 0 ? "," : "").append("{\"uid\":").append(2000 + i).append(",\"avatar_thumbnail\":\"\"}");
        return "{\"items\":[" + items + "]}";
    }
}
