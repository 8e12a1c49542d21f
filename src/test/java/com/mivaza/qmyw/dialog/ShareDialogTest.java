/*
 * Tests the share dialog opened from the room's more menu. roomWithWeChat opens room 4 and
 * installs a dynamic proxy as the WeChat API in ShareUtils: it answers isWXAppInstalled with the
 * given flag, records each sendReq request in sent, and returns null for every other method.
 * share() opens the dialog, checks the config request for room 4, waits until the dialog holds
 * mShareInfo, and then taps the named target. The link copy is checked through the system
 * clipboard.
 */
package com.mivaza.qmyw.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.mivaza.qmyw.R;
import com.mivaza.qmyw.activity.RoomActivity;
import com.mivaza.qmyw.utils.ShareUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Share the room from "more" to WeChat chat or Moments, or copy its link. */
public class ShareDialogTest extends RoomTestBase {
    /**
     * Requests received by the proxy, in order; JUnit makes a new instance for each test, so the
     * list starts empty each time.
     */
    private final List<BaseReq> sent = new ArrayList<>();

    private RoomActivity roomWithWeChat(boolean installed) {
        on("/share/share_room_config", "{\"url\":\"http://h/share/room/4\",\"title\":\"R\",\"content\":\"be nice\"}");
        RoomActivity room = room(3, "");
        // The proxy's sendReq answer is the boolean returned by List.add.
        ShareUtils.getInstance().setWxApi((IWXAPI) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IWXAPI.class},
                (p, m, args) -> m.getName().equals("isWXAppInstalled") ? installed
                        : m.getName().equals("sendReq") ? sent.add((BaseReq) args[0]) : null));
        return room;
    }

    private void share(RoomActivity room, String target) {
        room.findViewById(R.id.ivRoomMore).performClick();
        click("分享");
        assertEquals("4", await("/share/share_room_config").form.get("room_id"));
        // The target is tapped only once the dialog's mShareInfo field is set from the config
        // reply.
        waitFor("share config", () -> ReflectionHelpers.getField(dialog(), "mShareInfo") != null);
        click(target);
    }

    @Test
    public void sharesToChatAndMomentsAndCopiesTheLink() {
        RoomActivity room = roomWithWeChat(true);
        share(room, "微信");
        share(room, "朋友圈");
        // One request per WeChat target, chat first and Moments second.
        assertEquals(2, sent.size());
        SendMessageToWX.Req chat = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) sent.get(1)).scene);
        assertEquals("R", chat.message.title);
        assertEquals("be nice", chat.message.description);
        assertEquals("http://h/share/room/4", ((WXWebpageObject) chat.message.mediaObject).webpageUrl);
        // The shared page must carry a non-empty thumbnail.
        assertTrue(chat.message.thumbData.length > 0);

        share(room, "复制链接");
        ClipboardManager clipboard = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://h/share/room/4", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", latestToast());
    }

    @Test
    public void withoutWeChatOnlyToasts() {
        share(roomWithWeChat(false), "朋友圈");
        // With the proxy reporting no app installed, the tap only toasts and nothing reaches
        // sendReq.
        assertEquals("设备没有安装微信客户端", latestToast());
        assertTrue(sent.isEmpty());
    }
}
