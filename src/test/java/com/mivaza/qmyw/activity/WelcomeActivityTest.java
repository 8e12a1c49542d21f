/*
 * Tests launch routing in WelcomeActivity. It activates only when no channel is stored and keeps
 * the returned channel, stores the base config, and fetches user info only for a logged-in user.
 * It then opens login without a user, profile input when gender is 0, and main otherwise, even
 * when activation or user info fails.
 */
package com.mivaza.qmyw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.mivaza.qmyw.AppTestBase;
import com.mivaza.qmyw.bean.BaseConfigBean;
import com.mivaza.qmyw.bean.UserInfoBean;
import com.mivaza.qmyw.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Launch activates once, fetches the config and the user, then routes. */
public class WelcomeActivityTest extends AppTestBase {

    @Test
    public void freshInstallActivatesAndRoutesToLogin() {
        on("/common/activate", "{\"channel_code\":\"ch7\"}");
        on("/config/base", "{\"agora_appid\":\"a1\"}");
        start(WelcomeActivity.class);
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ch7", SPUtils.getString("user_channel"));
        // With no logged-in user, user info is never requested.
        assertEquals(null, last("/accounts/userinfo"));
        waitFor("stored config", () -> SPUtils.getObj("base_config", BaseConfigBean.class) != null);
        assertEquals("a1", SPUtils.getObj("base_config", BaseConfigBean.class).getAgora_appid());
    }

    @Test
    public void failedActivationOrUserInfoStillRoutes() {
        // A failed activation still routes to login and stores an empty channel.
        onFail("/common/activate", 1, "网络错误");
        on("/config/base", "{}");
        start(WelcomeActivity.class);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("", SPUtils.getString("user_channel"));

        // When the user-info request fails, a logged-in user still goes to main.
        loggedIn(5, 1);
        onFail("/accounts/userinfo", 1, "网络错误");
        start(WelcomeActivity.class);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void leavingDuringTheDelayRoutesNowhere() {
        // The stored channel skips activation.
        SPUtils.put("user_channel", "ch7");
        loggedIn(5, 1);
        on("/config/base", "{}");
        on("/accounts/userinfo", "{\"uid\":5,\"gender\":2}");
        // setup runs the activity through resume. Destroying it before two seconds of looper time
        // must keep the delayed routing from starting anything.
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        await("/accounts/userinfo");
        waitFor("user stored", () -> SPUtils.getObj("user_userinfo", UserInfoBean.class).getGender() == 2);
        welcome.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void storedUserWithoutGenderGoesToProfileInputWithOauthNames() {
        SPUtils.put("user_channel", "ch7");
        loggedIn(5, 1);
        on("/config/base", "{}");
        // Gender 0 means the profile is unfinished, so the OAuth nickname is passed on to profile
        // input.
        on("/accounts/userinfo", "{\"uid\":5,\"gender\":0,\"oauth_nickname\":\"wx\",\"oauth_avatar\":\"http://a/b.png\"}");
        start(WelcomeActivity.class);
        Intent next = nextStarted();
        assertEquals(InputUserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("wx", next.getStringExtra("oauth_nickname"));
        assertEquals(null, last("/common/activate"));
        // The fetched user is stored even though routing leads away from main.
        assertEquals(0, SPUtils.getObj("user_userinfo", UserInfoBean.class).getGender());
    }

    @Test
    public void userWithGenderGoesToMain() {
        SPUtils.put("user_channel", "ch7");
        loggedIn(5, 0);
        on("/config/base", "{}");
        on("/accounts/userinfo", "{\"uid\":5,\"gender\":2}");
        start(WelcomeActivity.class);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
