/*
 * Tests the main screen: the bottom bar and the pager stay in sync, back sends the task to the
 * background without finishing, and the socket service starts with the screen and stops on
 * destroy. The second test sets a room state and joins an RTC channel before the screen opens, so
 * a floating room bubble appears. A short tap on the bubble reopens the room, and a long drag
 * snaps it to the right edge without opening anything. Its close button leaves the room, hides the
 * bubble and releases the engine.
 */
package com.mivaza.qmyw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.mivaza.qmyw.AppTestBase;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.base.MyApplication;
import com.mivaza.qmyw.bean.BaseConfigBean;
import com.mivaza.qmyw.bean.RoomInfoBean;
import com.mivaza.qmyw.bean.RoomState;
import com.mivaza.qmyw.common.RtcEngineManager;
import com.mivaza.qmyw.socketio.SocketIOService;
import com.mivaza.qmyw.utils.SPUtils;

import io.agora.rtc.RtcEngine;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;


/** Main screen (tabs, back, socket service) and the room bubble. */
public class MainActivityTest extends AppTestBase {

    /**
     * The application whose started and stopped services the tests inspect.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Dispatches one synthetic touch; x and y are passed straight through as the event's
     * coordinates.
     */
    private static void touch(View v, int action, int x, int y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void tabsFollowPagerBackHidesAndServiceLivesWithScreen() {
        loggedIn(2, 1);
        on("/index/", "{\"tabs\":[]}");
        // An ActivityController is used instead of start so the test can drive pause, stop and
        // destroy itself.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        assertEquals(SocketIOService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(View.GONE, a.findViewById(R.id.home_ll_room).getVisibility());
        ViewPager pager = a.findViewById(R.id.main_viewpager);
        ViewGroup bar = a.findViewById(R.id.main_bottombarlayout);
        // Tapping the third bar item moves the pager to page 2; the reverse direction is checked
        // next by moving the pager to page 1.
        bar.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        // Lets the pager's page-change callback run before selection is checked.
        idle();
        assertTrue(bar.getChildAt(1).isSelected());
        assertFalse(bar.getChildAt(2).isSelected());

        // A true result means back was consumed rather than passed on to finish the activity.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(a).isTaskMovedToBack());
        assertFalse(a.isFinishing());
        c.pause().stop().destroy();
        assertEquals(SocketIOService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void roomBubbleReopensRoomStaysOnScreenAndCloseLeaves() {
        loggedIn(2, 1);
        on("/index/", "{\"tabs\":[]}");
        RoomInfoBean room = new RoomInfoBean();
        room.setRoom_id(31);
        room.setName("晚风聊天室");
        // The room state is set before the screen opens, so the bubble shows from the start with
        // this room's name.
        MyApplication.getInstance().setRoomState(new RoomState(room));
        BaseConfigBean config = new BaseConfigBean();
        config.setAgora_appid("app");
        SPUtils.putObj("base_config", config);
        // The engine starts from the app id saved just above and then joins a channel, which gives
        // closing the bubble an engine to release.
        RtcEngineManager.getInstance().initializeEngine(app);
        RtcEngineManager.getInstance().joinChannel("tok", "qmyw_room_31", 2);
        MainActivity a = start(MainActivity.class);
        View bubble = a.findViewById(R.id.home_ll_room);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals("晚风聊天室", text(a.getWindow().getDecorView(), R.id.tv_room_nikename));

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bubble.getLayoutParams();
        int width = a.getResources().getDisplayMetrics().widthPixels;
        // A down and an up at the same point inside the bubble count as a tap.
        touch(bubble, MotionEvent.ACTION_DOWN, lp.leftMargin + 5, lp.topMargin + 5);
        touch(bubble, MotionEvent.ACTION_UP, lp.leftMargin + 5, lp.topMargin + 5);
        assertEquals(RoomActivity.class.getName(), nextStarted().getComponent().getClassName());

        touch(bubble, MotionEvent.ACTION_DOWN, lp.leftMargin + 5, lp.topMargin + 5);
        // The move goes far off screen to the upper left, and the press is held over 200 ms so the
        // release is not treated as a tap.
        touch(bubble, MotionEvent.ACTION_MOVE, -400, -400);
        long down = System.currentTimeMillis();
        waitFor("a press longer than a tap", () -> System.currentTimeMillis() - down > 200);
        touch(bubble, MotionEvent.ACTION_UP, -400, -400);
        lp = (RelativeLayout.LayoutParams) bubble.getLayoutParams();
        // For this drag the bubble snaps to the right edge, with left margin equal to screen width
        // minus bubble width, and its top margin ends at 100 even though it was dragged above the
        // screen.
        assertEquals(width - lp.width, lp.leftMargin);
        assertEquals(100, lp.topMargin);
        // A drag must not reopen the room.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Cleared so the next started service is the leave request, not the socket service from
        // startup.
        shadowOf(app).clearStartedServices();
        a.findViewById(R.id.home_iv_room_close).performClick();
        Intent leave = shadowOf(app).getNextStartedService();
        // Closing sends a leave_room event for room 31 through a service, then the bubble hides,
        // the room state is cleared and the RTC engine is gone.
        assertEquals("leave_room", leave.getStringExtra("extra_event_type"));
        assertEquals(31, leave.getIntExtra("extra_room_id", 0));
        assertEquals(View.GONE, bubble.getVisibility());
        assertNull(MyApplication.getInstance().getRoomState());
        assertNull(RtcEngine.getInstance());
    }
}
