/*
 * Base for the room dialog tests: room() builds the join-room state that RoomActivity reads and
 * starts the activity, and the seat helpers reach seat views in the activity's RecyclerView. Seats
 * are numbered 1 to 8 and sit at adapter position index - 1, while the owner at mike index 0 is
 * reached through the owner avatar instead. Subclasses stub endpoints before calling room() so the
 * activity's first requests find their routes.
 */
package com.mivaza.qmyw.dialog;

import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivaza.qmyw.AppTestBase;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.activity.RoomActivity;
import com.mivaza.qmyw.base.MyApplication;
import com.mivaza.qmyw.bean.BaseConfigBean;
import com.mivaza.qmyw.bean.RoomInfoBean;
import com.mivaza.qmyw.bean.RoomState;
import com.mivaza.qmyw.utils.JsonUtil;
import com.mivaza.qmyw.utils.SPUtils;

/** Room 4 as /room/join_room leaves it (owner 1001, admin 1005, bob 1002 on seat 2, seat 5 closed), and its seats. */
public abstract class RoomTestBase extends AppTestBase {

    /** Logs in me and opens the room; extra adds or overrides room fields. */
    protected RoomActivity room(int me, String extra) {
        loggedIn(me, 1);
        // Stores a base config with its own room notice and app id before the activity starts.
        SPUtils.putObj("base_config", JsonUtil.getObject("{\"room_notice\":\"be nice\",\"agora_appid\":\"a\"}", BaseConfigBean.class));
        // Builds nine mikes: index 0 holds the owner 1001, index 2 holds bob 1002, index 5 is
        // closed and the rest are empty.
        StringBuilder mikes = new StringBuilder("{\"uid\":1001,\"nickname\":\"host\",\"charm\":7,\"mike_index\":0}");
        for (int i = 1; i < 9; i++) {
            mikes.append(",{\"mike_index\":").append(i).append(i == 2 ? ",\"uid\":1002,\"nickname\":\"bob\"" : i == 5 ? ",\"close\":1" : "").append('}');
        }
        // extra is spliced in before the closing brace, so it must begin with a comma, e.g.
        // ",\"name\":\"X\"" overrides the name, while "" keeps the defaults.
        String json = "{\"uid\":1001,\"room_id\":4,\"vid\":10004,\"name\":\"Den\",\"tag\":\"chat\",\"notice\":\"hi all\",\"degree\":30,"
                + "\"online_number\":3,\"token\":\"t\",\"channel_name\":\"ch4\",\"admin_list\":[1005],\"mikes\":[" + mikes + "]" + extra + "}";
        // The room state is set on the application before the activity starts.
        MyApplication.getInstance().setRoomState(new RoomState(JsonUtil.getObject(json, RoomInfoBean.class)));
        return start(RoomActivity.class);
    }

    protected static View seatView(RoomActivity a, int index) {
        // idle first lets the adapter bind its rows so the view holder exists.
        idle();
        return ((RecyclerView) a.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(index - 1).itemView;
    }

    /** Taps seat index (1..8). */
    protected static void seat(RoomActivity a, int index) {
        seatView(a, index).findViewById(R.id.llmaster).performClick();
        idle();
    }

    /** Scrolls rows as a finger would, until its last row shows. */
    protected static void scrollToEnd(ListView rows) {
        // Each pass scrolls half the list's height, and the row count bounds the passes so the
        // loop ends even if the list stops moving.
        for (int i = 0; i < rows.getCount() && rows.getLastVisiblePosition() < rows.getCount() - 1; i++) {
            rows.scrollListBy(rows.getHeight() / 2);
        }
        idle();
    }
}
