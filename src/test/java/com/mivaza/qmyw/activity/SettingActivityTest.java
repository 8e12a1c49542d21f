/*
 * Tests logout from the settings screen. Tapping logout opens a confirm dialog whose enter button
 * calls /accounts/logout, and only a successful reply clears the stored session.
 */
package com.mivaza.qmyw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.mivaza.qmyw.AppTestBase;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.bean.UserInfoBean;
import com.mivaza.qmyw.utils.SPUtils;

import org.junit.Test;

/** Logout from the settings. */
public class SettingActivityTest extends AppTestBase {

    @Test
    public void confirmedLogoutClearsSessionAndOpensLogin() {
        loggedIn(4, 1);
        on("/accounts/logout", "{}");
        SettingActivity a = start(SettingActivity.class);
        a.findViewById(R.id.tvLogout).performClick();
        dialog().findViewById(R.id.tvEnter).performClick();
        // The cookie stored for user 4 is sent as the cookie header.
        assertEquals("sid=4", await("/accounts/logout").request.getHeader("cookie"));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("退出成功", latestToast());
        // Success empties the stored cookie and removes the stored user info.
        assertEquals("", SPUtils.getString("user_cookie"));
        assertNull(SPUtils.getObj("user_userinfo", UserInfoBean.class));
    }

    @Test
    public void refusedLogoutKeepsSessionAndNoUserHidesLogout() {
        loggedIn(4, 1);
        onFail("/accounts/logout", 1, "稍后再试");
        SettingActivity a = start(SettingActivity.class);
        a.findViewById(R.id.tvLogout).performClick();
        dialog().findViewById(R.id.tvEnter).performClick();
        waitFor("refusal toast", () -> "稍后再试".equals(latestToast()));
        // A refused logout keeps the stored cookie.
        assertEquals("sid=4", SPUtils.getString("user_cookie"));

        // With no stored user, the logout entry is hidden.
        SPUtils.clear();
        assertEquals(View.GONE, start(SettingActivity.class).findViewById(R.id.tvLogout).getVisibility());
    }
}
