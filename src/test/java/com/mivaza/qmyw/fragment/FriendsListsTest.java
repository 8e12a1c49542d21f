/*
 * Tests the friends, following and fans pages inside MainActivity's message tab. list() walks the
 * activity's fragments to each MessageFragment and its child fragments to reach a view of the page
 * of the given class, failing the test if none is found. The first test stubs one friend, an empty
 * following list and a refused fans request, then drives the friends page through pull-up paging,
 * a failed page and a pull-down refresh. The second taps the go button on a fan row, first with
 * the microphone refused, then again to join the room returned for that fan.
 */
package com.mivaza.qmyw.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.mivaza.qmyw.AppTestBase;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.activity.LoginActivity;
import com.mivaza.qmyw.activity.MainActivity;
import com.mivaza.qmyw.activity.OtherUserInfoActivity;
import com.mivaza.qmyw.activity.RoomActivity;
import com.mivaza.qmyw.base.MyApplication;

import org.junit.Test;

/** Friends / following / fans lists: paged, refresh, empty view, join the friend's room, open the profile. */
public class FriendsListsTest extends AppTestBase {
    /**
     * A one-row page for uid 7, reused for friends and fans.
     */
    static final String ONE = "{\"items\":[{\"uid\":7,\"nickname\":\"u7\",\"gender\":1,\"avatar_thumbnail\":\"\"}]}";
    /**
     * Set by each test before list() is called.
     */
    MainActivity main;

    /** View id of the message tab's page cls. */
    View list(Class<? extends Fragment> cls, int id) {
        for (Fragment message : main.getSupportFragmentManager().getFragments()) {
            if (!(message instanceof MessageFragment)) continue;
            for (Fragment f : message.getChildFragmentManager().getFragments()) {
                // Reading the view needs the page's view to exist, so the message tab's child
                // fragments must already be created.
                if (cls.isInstance(f)) return f.getView().findViewById(id);
            }
        }
        // The error names the page class that was not found.
        throw new AssertionError(cls.getName());
    }

    @Test
    public void listsLoadPageRefreshShowEmptyAndOpenProfile() {
        loggedIn(5, 1);
        on("/friend/friend_list", ONE);
        on("/friend/follow_list", "{\"items\":[]}");
        onFail("/friend/fan_list", 1000, "请登录");
        main = start(MainActivity.class);
        // The refused fans request leads to LoginActivity being started.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        ListView friends = (ListView) list(FriendsFragment.class, R.id.friends_listview);
        waitFor("friends", () -> friends.getCount() == 1);
        waitFor("following", () -> list(AttentionFragment.class, R.id.emptyDataLayout).getVisibility() == View.VISIBLE);
        // With no rows, the following list is hidden and its empty layout shown instead.
        assertEquals(View.GONE, list(AttentionFragment.class, R.id.attention_listview).getVisibility());
        View refresh = list(FriendsFragment.class, R.id.refreshview);
        onFail("/friend/friend_list", 1, "网络错误");
        // A pull of -400 asks for the next page; the failure only toasts and leaves the single
        // row.
        pull(refresh, -400);
        waitFor("page 2 failed", () -> "网络错误".equals(latestToast()));
        on("/friend/friend_list", ONE);
        pull(refresh, -400);
        // The retried pull still asks for page 2, so the failure did not advance the page, and the
        // rows grow to 2.
        waitFor("page 2", () -> friends.getCount() == 2);
        assertEquals("2", last("/friend/friend_list").form.get("page"));
        // A pull of 400 refreshes from page 1 and replaces the rows.
        pull(refresh, 400);
        waitFor("page 1 again", () -> friends.getCount() == 1);
        assertEquals("1", last("/friend/friend_list").form.get("page"));
        // The row is built straight from the adapter, so its avatar can be clicked without the
        // list laying it out.
        friends.getAdapter().getView(0, null, friends).findViewById(R.id.ivAvatar_item_friend).performClick();
        Intent profile = nextStarted();
        assertEquals(OtherUserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(7, profile.getIntExtra("user_uid", 0));
    }

    @Test
    public void goToYouJoinsTheFriendsRoomOnlyWithTheMicrophone() {
        loggedIn(5, 1);
        on("/friend/fan_list", ONE);
        on("/room/get_current_room", "{\"room_id\":3}");
        on("/room/join_room", "{\"room_id\":3,\"name\":\"r3\",\"mikes\":[]}");
        main = start(MainActivity.class);
        ListView fans = (ListView) list(FansFragment.class, R.id.fans_listview);
        waitFor("fans", () -> fans.getCount() == 1);
        View go = fans.getAdapter().getView(0, null, fans).findViewById(R.id.tvGoToYou);
        // The first tap goes through refuseMicrophone with the microphone refused; the tap after
        // it joins.
        refuseMicrophone(main, go::performClick, "/room/join_room");
        go.performClick();
        // Room id 3 comes from the get_current_room reply.
        assertEquals("3", await("/room/join_room").form.get("room_id"));
        assertEquals(RoomActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The joined room's state on the application holds room 3.
        assertEquals(3, MyApplication.getInstance().getRoomState().getRoomInfo().getRoom_id());
    }
}
