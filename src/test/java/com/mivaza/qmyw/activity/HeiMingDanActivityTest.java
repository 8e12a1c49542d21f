/*
 * Checks that the settings screen opens the blacklist and about-us screens, and walks the
 * blacklist through one ordered script against stubbed /friend/black_list and /friend/unblack
 * replies. A failed first load shows the error view, and tapping that view retries. Upward pulls
 * load further pages and downward pulls reload from page one. Unblock taps remove a row only when
 * the server agrees.
 */
package com.mivaza.qmyw.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.mivaza.qmyw.AppTestBase;
import com.mivaza.qmyw.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Settings open the blacklist (paged, refresh, unblock, empty and error views) and about us. */
public class HeiMingDanActivityTest extends AppTestBase {
    /**
     * A two-row page with uids 7 and 8; each successful load adds exactly these rows, so the count
     * goes 2, then 4 after load-more, then 2 again after a refresh.
     */
    static final String TWO = "{\"items\":[{\"uid\":7,\"nickname\":\"u7\",\"avatar_thumbnail\":\"\"},"
            + "{\"uid\":8,\"nickname\":\"u8\",\"avatar_thumbnail\":\"\"}]}";

    @Test
    public void settingsOpenBlacklistAndAboutUs() {
        loggedIn(5, 1);
        SettingActivity settings = start(SettingActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tvLogout).getVisibility());
        settings.findViewById(R.id.tvHeiMingDan).performClick();
        assertEquals(HeiMingDanActivity.class.getName(), nextStarted().getComponent().getClassName());
        settings.findViewById(R.id.tvAboutUs).performClick();
        assertEquals(AboutUsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void blacklistPagesUnblocksAndShowsEmptyAndErrorViews() {
        loggedIn(5, 1);
        onFail("/friend/black_list", 1, "网络错误");
        HeiMingDanActivity a = start(HeiMingDanActivity.class);
        View failed = a.findViewById(R.id.layout_loading_failed);
        waitFor("error view", failed::isShown);
        on("/friend/black_list", TWO);
        failed.performClick();
        ListView list = a.findViewById(R.id.heimingdan_listview);
        waitFor("blacklist", () -> list.getCount() == 2 && list.isShown());

        onFail("/friend/black_list", 1, "网络错误");
        ShadowToast.reset();
        // A negative pull distance loads the next page; this one fails, so only the toast appears
        // and the two rows stay.
        pull(a.findViewById(R.id.refreshview), -400);
        waitFor("page 2 failed", () -> "网络错误".equals(latestToast()));
        on("/friend/black_list", TWO);
        pull(a.findViewById(R.id.refreshview), -400);
        waitFor("page 2", () -> list.getCount() == 4);
        // After one failed and one successful load-more, the page sent is still 2, so a failed
        // page does not advance the page counter.
        assertEquals("2", last("/friend/black_list").form.get("page"));
        on("/friend/black_list", "{\"items\":[]}");
        // A positive pull reloads from the start; an empty items array hides the list and shows
        // the empty layout instead.
        pull(a.findViewById(R.id.refreshview), 400);
        waitFor("empty", () -> a.findViewById(R.id.emptyDataLayout).isShown());
        assertEquals(View.GONE, list.getVisibility());

        on("/friend/black_list", TWO);
        pull(a.findViewById(R.id.refreshview), 400);
        waitFor("refreshed", () -> list.getCount() == 2 && list.isShown());
        onFail("/friend/unblack", 1, "TA不在你的黑名单中");
        // A refused unblock shows the server message and keeps both rows.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tvRemove).performClick();
        waitFor("refusal", () -> "TA不在你的黑名单中".equals(latestToast()));
        assertEquals(2, list.getCount());
        on("/friend/unblack", "{\"is_black\":0}");
        // The row for uid 8 is built before any removal, so the later tap acts on a view whose
        // adapter position moves from 1 to 0 once uid 7 is gone.
        View second = list.getAdapter().getView(1, null, list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tvRemove).performClick();
        waitFor("unblock 7", () -> "7".equals(last("/friend/unblack").form.get("target_uid")));
        waitFor("first removed", () -> list.getCount() == 1);
        second.findViewById(R.id.tvRemove).performClick(); // the row tapped before the list redrew
        waitFor("unblock 8", () -> "8".equals(last("/friend/unblack").form.get("target_uid")));
        waitFor("second removed", () -> list.getCount() == 0);
    }
}
