/*
 * Checks that a reply with code 1000 opens LoginActivity with FLAG_ACTIVITY_NEW_TASK and shows the
 * reply's message as a toast. This is tested for three requests: the logout from SettingActivity's
 * dialog, the SMS code request from LoginActivity, and MainActivity's index request.
 */
package com.mivaza.qmyw.helper.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.mivaza.qmyw.AppTestBase;
import com.mivaza.qmyw.activity.LoginActivity;
import com.mivaza.qmyw.activity.MainActivity;
import com.mivaza.qmyw.activity.SettingActivity;
import com.mivaza.qmyw.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A reply with code 1000 opens LoginActivity from every kind of listener. */
public class HttpAppListenerTest extends AppTestBase {

    private void assertLoginOpened(String msg) {
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flag is tested by masking, so other flags on the intent are allowed.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertTrue(ShadowToast.showedToast(msg));
    }

    @Test
    public void appListenerOpensLogin() {
        loggedIn(4, 1);
        onFail("/accounts/logout", 1000, "请先登录");
        SettingActivity a = start(SettingActivity.class);
        a.findViewById(R.id.tvLogout).performClick();
        dialog().findViewById(R.id.tvEnter).performClick();
        assertLoginOpened("请先登录");
    }

    @Test
    public void activityAndFragmentListenersOpenLogin() {
        onFail("/accounts/send_sms_code", 1000, "登录已过期");
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etPhone)).setText("13800000009");
        // The click sends the SMS code request, whose reply was set to code 1000 above.
        login.findViewById(R.id.tvLogin).performClick();
        assertLoginOpened("登录已过期");

        // A user is logged in before MainActivity starts; its /index/ request then gets code 1000.
        loggedIn(4, 1);
        onFail("/index/", 1000, "请重新登录");
        start(MainActivity.class);
        assertLoginOpened("请重新登录");
    }
}
