/*
 * Checks the Mine tab of MainActivity for a stored user with vid 80005. The header must show the
 * nickname and the ID text, and each of four rows opens a screen that depends on whether the user
 * is stored. The loop runs the rows once logged in, expecting profile, recharge, feedback and
 * settings. It then removes user_userinfo and runs them again, expecting LoginActivity for the
 * first three and settings for the last.
 */
package com.mivaza.qmyw.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.mivaza.qmyw.AppTestBase;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.activity.ChongZhiActivity;
import com.mivaza.qmyw.activity.FeedbackActivity;
import com.mivaza.qmyw.activity.LoginActivity;
import com.mivaza.qmyw.activity.MainActivity;
import com.mivaza.qmyw.activity.SettingActivity;
import com.mivaza.qmyw.activity.UserInfoActivity;
import com.mivaza.qmyw.bean.UserInfoBean;
import com.mivaza.qmyw.utils.SPUtils;

import org.junit.Test;

/** The Mine tab's header; profile, recharge and feedback need a login; settings opens either way. */
public class MineFragmentTest extends AppTestBase {

    @Test
    public void headerAndMenuRoutesByLogin() {
        UserInfoBean user = loggedIn(5, 1);
        user.setVid(80005);
        // The changed user is stored again under user_userinfo, so the fragment reads the new vid.
        SPUtils.putObj("user_userinfo", user);
        MainActivity main = start(MainActivity.class);
        View mine = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get().getView();
        assertEquals("user5", text(mine, R.id.tvNickname));
        assertEquals("ID：80005", text(mine, R.id.tvVid));
        int[] rows = {R.id.rluserinfo_head, R.id.tvChongZhi, R.id.tvHelp, R.id.tvSetting};
        Class<?>[] in = {UserInfoActivity.class, ChongZhiActivity.class, FeedbackActivity.class, SettingActivity.class};
        Class<?>[] out = {LoginActivity.class, LoginActivity.class, LoginActivity.class, SettingActivity.class};
        for (Class<?>[] to : new Class<?>[][]{in, out}) {
            for (int i = 0; i < rows.length; i++) {
                mine.findViewById(rows[i]).performClick();
                assertEquals(to[i].getName(), nextStarted().getComponent().getClassName());
            }
            // Removing the stored user after the first pass is what makes the second pass run
            // logged out against the out targets; the removal after the second pass affects
            // nothing.
            SPUtils.remove("user_userinfo");
        }
    }
}
