/*
 * Opens the message tab of MainActivity for user 5, after a P2P message to acc9 has been sent
 * through the NIM message service so a recent contact exists. It clicks each indicator title from
 * last to first, checking the pager's current item and the fragment class at that position. It
 * then waits for the fans list request. Finally it taps the first recent chat and checks that
 * SingleChatActivity starts for acc9.
 */
package com.mivaza.qmyw.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mivaza.qmyw.AppTestBase;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.activity.MainActivity;
import com.mivaza.qmyw.chat.SingleChatActivity;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;

/** The message tab's four pages; a recent chat opens the chat. */
public class MessageFragmentTest extends AppTestBase {

    @Test
    public void fourPagesOnTheIndicatorAndRecentChatOpensSingleChat() {
        loggedIn(5, 1);
        // The message is sent before the activity starts so the recent contacts list has an entry
        // to show.
        NIMClient.getService(MsgService.class).sendMessage(new IMMessage("acc9", SessionTypeEnum.P2P, "acc9", "hi"));
        MainActivity main = start(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.main_bottombarlayout)).getChildAt(1).performClick();
        View root = main.findViewById(R.id.message_top_indicator);
        ViewPager pager = main.findViewById(R.id.message_viewpager);
        String[] titles = {"消息", "好友", "关注", "粉丝"};
        Class<?>[] pages = {RecentContactsFragment.class, FriendsFragment.class, AttentionFragment.class, FansFragment.class};
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        // Going from the last page to the first makes every click change the pager, including the
        // final one back to page 0, which a fresh pager already shows.
        for (int i = 3; i >= 0; i--) {
            click(root, titles[i]);
            assertEquals(i, pager.getCurrentItem());
            assertEquals(pages[i], adapter.getItem(i).getClass());
        }
        // The fans page's request to /friend/fan_list is awaited before the recents list is read.
        await("/friend/fan_list");
        // The recents list is taken as the first child of the first page's root view.
        ListView recents = (ListView) ((ViewGroup) adapter.getItem(0).getView()).getChildAt(0);
        waitFor("recent chat", () -> recents.getCount() > 0);
        // The row view for position 0 comes from the list's own adapter and is passed along with
        // the click.
        recents.performItemClick(recents.getAdapter().getView(0, null, recents), 0, 0);
        android.content.Intent chat = nextStarted();
        assertEquals(SingleChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("acc9", chat.getStringExtra("account"));
    }
}
