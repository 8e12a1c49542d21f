/*
 * Tests the admin screen for room 7 with three online users: owner Own, admin Adm and plain user
 * Guy. admins opens the screen with a given admin list and waits until the online list and its
 * count are drawn. button finds a user's add/remove button by nickname among the rows that are
 * laid out. After a successful add or remove the screen reloads the admin list, so each test stubs
 * the list to come back before tapping.
 */
package com.mivaza.qmyw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaza.qmyw.AppTestBase;
import com.mivaza.qmyw.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Room admins: the admin list and online users, add and remove. */
@Config(qualifiers = "w360dp-h640dp")
public class ManagerSettingActivityTest extends AppTestBase {
    /**
     * One user in order: uid, vid, nickname, is_owner and is_admin, filled in by String.format.
     */
    private static final String USER = "{\"uid\":%d,\"vid\":%d,\"nickname\":\"%s\",\"avatar_thumbnail\":\"\",\"is_owner\":%d,\"is_admin\":%d}";
    /**
     * Own has uid 1, Adm uid 5 and Guy uid 6; these uids are what add and remove requests send.
     */
    private static final String OWN = String.format(USER, 1, 801, "Own", 1, 0), ADM = String.format(USER, 5, 805, "Adm", 0, 1),
            GUY = String.format(USER, 6, 806, "Guy", 0, 0);

    private ManagerSettingActivity admins(String adminList) {
        loggedIn(1, 1);
        on("/room/admin/list", adminList);
        // total 3 is what the online count label shows as "（3人）".
        on("/room/online_user", "{\"total\":3,\"items\":[" + OWN + "," + ADM + "," + GUY + "]}");
        ManagerSettingActivity admins = start(ManagerSettingActivity.class, new Intent().putExtra("room_id", 7));
        assertEquals("7", await("/room/admin/list").form.get("room_id"));
        assertEquals("1", await("/room/online_user").form.get("page"));
        waitFor("online users", () -> button(admins, "Guy") != null
                && text(admins.getWindow().getDecorView(), R.id.tvRoomUserNumber).equals("（3人）"));
        return admins;
    }

    /** The add/remove button of name's row in the online list. */
    private static TextView button(ManagerSettingActivity admins, String name) {
        ListView users = admins.findViewById(R.id.user_listview);
        // Only laid-out child views are searched, so a row that is not on screen gives null, which
        // the waits treat as not ready yet.
        for (int i = 0; i < users.getChildCount(); i++) {
            View row = users.getChildAt(i);
            if (name.equals(text(row, R.id.tvNickname_room_list))) {
                return row.findViewById(R.id.tvHoldToMicro_room_list);
            }
        }
        return null;
    }

    @Test
    public void ownerAddsAndRemovesAdmins() {
        on("/room/admin/add", "{}");
        on("/room/admin/remove", "{}");
        ManagerSettingActivity admins = admins("[" + ADM + "]");
        View v = admins.getWindow().getDecorView();
        // The admin count is shown against a maximum of 10.
        waitFor("admin count", () -> text(v, R.id.tvManagerNumber).equals("（1/10）"));
        assertEquals(View.GONE, admins.findViewById(R.id.tvNotManager).getVisibility());
        // The owner gets no button, an admin shows 解除 (remove), and everyone else shows 添加 (add).
        assertEquals(View.GONE, button(admins, "Own").getVisibility());
        assertEquals("解除", button(admins, "Adm").getText().toString());

        // Stubbed before the tap because a successful add reloads the admin list.
        on("/room/admin/list", "[" + ADM + "," + GUY + "]");
        button(admins, "Guy").performClick();
        Call add = await("/room/admin/add");
        assertEquals("7", add.form.get("room_id"));
        assertEquals("6", add.form.get("uid"));
        waitFor("Guy is admin", () -> button(admins, "Guy").getText().toString().equals("解除")
                && text(v, R.id.tvManagerNumber).equals("（2/10）"));

        on("/room/admin/list", "[" + GUY + "]");
        button(admins, "Adm").performClick();
        assertEquals("5", await("/room/admin/remove").form.get("uid"));
        waitFor("Adm removed", () -> button(admins, "Adm").getText().toString().equals("添加")
                && text(v, R.id.tvManagerNumber).equals("（1/10）"));
    }

    @Test
    public void noAdminsShowsHintAndRefusedAddStaysAndLogsIn() {
        // Code 1000 is treated as a lost session: login opens and the message is shown.
        onFail("/room/admin/add", 1000, "请先登录");
        ManagerSettingActivity admins = admins("[]");
        waitFor("no admin hint", () -> admins.findViewById(R.id.tvNotManager).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, admins.findViewById(R.id.manager_listview).getVisibility());
        assertEquals("（0/10）", text(admins.getWindow().getDecorView(), R.id.tvManagerNumber));
        button(admins, "Guy").performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("请先登录", latestToast());
        assertEquals("添加", button(admins, "Guy").getText().toString());
        // Only the first admin list load happened, so a refused add neither reloads the list nor
        // changes Guy's button.
        assertTrue(calls.stream().filter(c -> c.path.equals("/room/admin/list")).count() == 1);
    }
}
