/*
 * Checks the home screen's create-room button in three rounds. With the microphone refused, the
 * click is handed to refuseMicrophone along with /room/my_room. A server refusal must show the
 * failure toast and leave no room state. A good reply must start RoomActivity, with the returned
 * room stored in the application.
 */
package com.mivaza.qmyw.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.mivaza.qmyw.AppTestBase;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.activity.MainActivity;
import com.mivaza.qmyw.activity.RoomActivity;
import com.mivaza.qmyw.base.MyApplication;

import org.junit.Test;

/** Enter my own room from the create-room button. */
public class HomeFragmentTest extends AppTestBase {

    @Test
    public void createRoomAsksMicrophoneThenOpensMyRoom() {
        loggedIn(2, 1);
        // The index reply has an empty tab list, so MainActivity can start without any room data.
        on("/index/", "{\"tabs\":[]}");
        MainActivity main = start(MainActivity.class);
        View create = main.findViewById(R.id.ivCreateRoom);

        refuseMicrophone(main, create::performClick, "/room/my_room");
        onFail("/room/my_room", 1, "服务器忙");
        create.performClick();
        await("/room/my_room");
        waitFor("failure toast", () -> "进入房间失败".equals(latestToast()));
        assertNull(MyApplication.getInstance().getRoomState());

        // The same button is clicked again, and the room name in this reply is what the stored
        // room state must then carry.
        on("/room/my_room", "{\"room_id\":9,\"uid\":2,\"name\":\"user2的房间\"}");
        create.performClick();
        assertEquals(RoomActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("user2的房间", MyApplication.getInstance().getRoomState().getRoomInfo().getName());
    }
}
