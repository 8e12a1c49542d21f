package com.mivaza.qmyw.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.mivaza.qmyw.AppTestBase;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.activity.MainActivity;
import com.mivaza.qmyw.activity.RoomActivity;
import com.mivaza.qmyw.base.MyApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job 11: enter my own room from the create-room button. */
public class HomeFragmentTest extends AppTestBase {

    @Test
    public void createRoomAsksMicrophoneThenOpensMyRoom() {
        loggedIn(2, 1);
        on("/index/", "{\"tabs\":[]}");
        MainActivity a = start(MainActivity.class);
        View create = a.findViewById(R.id.ivCreateRoom);

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        create.performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        ShadowActivity.PermissionsRequest ask = shadowOf(a).getLastRequestedPermission();
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请允许权限", latestToast());
        assertNull(last("/room/my_room"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        onFail("/room/my_room", 1, "服务器忙");
        create.performClick();
        await("/room/my_room");
        waitFor("failure toast", () -> "进入房间失败".equals(latestToast()));
        assertNull(MyApplication.getInstance().getRoomState());

        on("/room/my_room", "{\"room_id\":9,\"uid\":2,\"name\":\"user2的房间\"}");
        create.performClick();
        assertEquals(RoomActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("user2的房间", MyApplication.getInstance().getRoomState().getRoomInfo().getName());
    }
}
