/*
 * Drives the home screen against canned replies. Two tabs from /index/ give two HomeRoomFragment
 * pages, and each grid loads rooms from /index/room/list by tab and page number. openHome serves
 * the replies, starts MainActivity and waits for both grids and both list requests. pages finds
 * the grids through HomeFragment's child fragment manager, and rooms counts the rooms in one grid.
 * The tests cover paging, an empty tab, the banner, recreating the activity and joining a room
 * from a grid tap.
 */
package com.mivaza.qmyw.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.mivaza.qmyw.AppTestBase;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.activity.MainActivity;
import com.mivaza.qmyw.activity.RoomActivity;
import com.mivaza.qmyw.activity.WebViewOnlyShowActivity;
import com.mivaza.qmyw.base.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** The home tabs, room grids and banner, and entering a room from the grid. */
public class HomeRoomFragmentTest extends AppTestBase {

    /**
     * Set by openHome or directly by a test; pages reads its fragments, so it must be set before
     * pages is called.
     */
    private MainActivity main;

    private List<HomeRoomFragment> openHome() {
        serveHome();
        main = start(MainActivity.class);
        // Waiting for two list calls as well as two pages ensures each grid has asked for its
        // first page before a test reads the last request.
        waitFor("two room grids", () -> pages().size() == 2 && calls.stream().filter(c -> c.path.equals("/index/room/list")).count() == 2);
        return pages();
    }

    /** Two tabs, suggest with two pages of rooms and sing with none, and a banner, for user 2. */
    private void serveHome() {
        on("/index/", "{\"tabs\":[{\"id\":1,\"tab\":\"suggest\",\"name\":\"推荐\"},{\"id\":2,\"tab\":\"sing\",\"name\":\"唱歌\"}],"
                + "\"banners\":[{\"image\":\"\",\"title\":\"新人指南\",\"url\":\"http://127.0.0.1/banner/1\"}]}");
        // The route reads the form body. The sing tab gets an empty list, page 1 of any other tab
        // gets rooms 5 and 6, and any other page gets room 7. Reading a clone leaves the recorded
        // body intact for later form checks.
        routes.put("/index/room/list", r -> {
            String form = r.getBody().clone().readUtf8();
            if (form.contains("tab=sing")) return ok(new ArrayList<>());
            return ok(JSON.parseArray(form.contains("page=1") ? "[" + room(5) + "," + room(6) + "]" : "[" + room(7) + "]"));
        });
        loggedIn(2, 1);
    }

    /** The room grids shown, which the home fragment holds as its own pages. */
    private List<HomeRoomFragment> pages() {
        // Only HomeRoomFragments that currently have a view are kept. Tests take index 0 as the
        // suggest tab and index 1 as the sing tab, in the child manager's order.
        List<HomeRoomFragment> pages = new ArrayList<>();
        for (Fragment home : main.getSupportFragmentManager().getFragments()) {
            // Room pages are looked for only under HomeFragment's child manager; the recreation
            // test checks that none appear in the activity's own manager.
            if (!(home instanceof HomeFragment)) continue;
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f instanceof HomeRoomFragment && f.getView() != null) pages.add((HomeRoomFragment) f);
            }
        }
        return pages;
    }

    private static String room(int id) {
        return "{\"room_id\":" + id + ",\"name\":\"r" + id + "\",\"tag\":\"唱歌\",\"icon\":\"\",\"avatar\":\"\",\"online_number\":12}";
    }

    /**
     * The adapter's count includes one extra row of cells, as many as the grid has columns, beyond
     * the rooms. For example, a count of 4 on a 2-column grid gives 2 rooms.
     */
    private static int rooms(HomeRoomFragment page) {
        GridView grid = page.getView().findViewById(R.id.home_gridview);
        return grid.getAdapter().getCount() - grid.getNumColumns();
    }

    @Test
    public void tabsGridsPagingEmptyViewAndBanner() {
        List<HomeRoomFragment> pages = openHome();
        HomeRoomFragment suggest = pages.get(0), sing = pages.get(1);
        // Two rooms means page 1 of the suggest tab was served: rooms 5 and 6.
        waitFor("first page", () -> rooms(suggest) == 2);
        assertEquals("1", last("/index/room/list").form.get("page"));
        assertEquals(View.GONE, suggest.getView().findViewById(R.id.emptyDataLayout).getVisibility());
        // The sing tab got an empty list, so its empty layout shows and its grid is hidden.
        waitFor("empty tab", () -> sing.getView().findViewById(R.id.emptyDataLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, sing.getView().findViewById(R.id.home_gridview).getVisibility());

        GridView grid = suggest.getView().findViewById(R.id.home_gridview);
        // The upward pull below is only made once the grid can scroll no further down.
        grid.setSelection(grid.getCount() - 1);
        waitFor("grid at its end", () -> !grid.canScrollVertically(1));
        // The working route is kept so it can be put back after onFail replaces it for one failing
        // attempt.
        Function<RecordedRequest, MockResponse> list = routes.get("/index/room/list");
        onFail("/index/room/list", 1, "网络错误");
        pull(suggest.getView().findViewById(R.id.refreshview), -400);
        waitFor("second page failed", () -> "网络错误".equals(latestToast()));
        routes.put("/index/room/list", list);
        pull(suggest.getView().findViewById(R.id.refreshview), -400);
        // The retry asks for page 2 again and appends room 7 to rooms 5 and 6. The page-2 check
        // below shows the failed attempt did not advance the page number.
        waitFor("second page appended", () -> rooms(suggest) == 3);
        assertEquals("2", last("/index/room/list").form.get("page"));
        grid.setSelection(0);
        waitFor("grid at its top", () -> !grid.canScrollVertically(-1));
        // A downward pull at the top refreshes from page 1, so rooms 5 and 6 replace the list
        // instead of being added to it.
        pull(suggest.getView().findViewById(R.id.refreshview), 400);
        waitFor("refresh replaces", () -> rooms(suggest) == 2);

        // Clicking the sing title on the indicator must move the pager to item 1.
        click(main.findViewById(R.id.home_top_indicator), "唱歌");
        assertEquals(1, ((ViewPager) main.findViewById(R.id.home_viewpager)).getCurrentItem());

        // The banner's clickable child is found and clicked; the intent it starts carries the
        // title and url from the /index/ reply.
        find(suggest.getView().findViewById(R.id.home_header_banner), View::hasOnClickListeners).performClick();
        Intent web = nextStarted();
        assertEquals(WebViewOnlyShowActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("新人指南", web.getStringExtra("title"));
        assertEquals("http://127.0.0.1/banner/1", web.getStringExtra("url"));
    }

    @Test
    public void pagesComeBackOnceWhenTheScreenIsRecreated() {
        serveHome();
        // The controller is built directly so this same activity can be recreated and later taken
        // down.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        waitFor("two room grids", () -> pages().size() == 2);
        // After recreate, main points at the new activity. Its grids must come back with their
        // first page, and none may sit in the activity's own fragment manager.
        main = controller.recreate().get();
        waitFor("grids again", () -> pages().size() == 2 && rooms(pages().get(0)) == 2);
        assertTrue(main.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof HomeRoomFragment));
        // The activity built here is taken down through its controller at the end.
        controller.pause().stop().destroy();
    }

    @Test
    public void gridTapAsksMicrophoneThenJoinsRoom() {
        HomeRoomFragment suggest = openHome().get(0);
        waitFor("first page", () -> rooms(suggest) == 2);
        GridView grid = suggest.getView().findViewById(R.id.home_gridview);

        // Position getNumColumns() + 1 skips the extra first row and lands on the second room,
        // room 6, as the room_id check below confirms.
        refuseMicrophone(main, () -> grid.performItemClick(null, grid.getNumColumns() + 1, 0), "/room/join_room");
        // With the microphone allowed, the join is refused by the server, so no room state may be
        // stored.
        onFail("/room/join_room", 1, "你已被该房间拉黑，无法进入");
        grid.performItemClick(null, grid.getNumColumns() + 1, 0);
        assertEquals("6", await("/room/join_room").form.get("room_id"));
        waitFor("refusal toast", () -> "你已被该房间拉黑，无法进入".equals(latestToast()));
        assertNull(MyApplication.getInstance().getRoomState());

        // Room id 6 from this reply is what the stored room state must then hold.
        on("/room/join_room", "{\"room_id\":6,\"name\":\"晚风\",\"channel_name\":\"qmyw_room_6\"}");
        grid.performItemClick(null, grid.getNumColumns() + 1, 0);
        assertEquals(RoomActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(6, MyApplication.getInstance().getRoomState().getRoomInfo().getRoom_id());
    }
}
