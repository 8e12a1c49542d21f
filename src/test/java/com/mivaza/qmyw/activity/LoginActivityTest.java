/*
 * Covers both login paths: SMS login (phone checks, code sending, countdown and four-digit code
 * entry) and WeChat login through the entry activity receiving a SendAuth reply. A successful
 * login reply carries a sid cookie header, and the user and the cookie must both end up in
 * preferences. In these scripts a gender of 0 leads to profile input and a gender of 1 leads to
 * the main screen.
 */
package com.mivaza.qmyw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaza.qmyw.AppTestBase;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.bean.UserInfoBean;
import com.mivaza.qmyw.utils.SPUtils;
import com.mivaza.qmyw.wxapi.WXEntryActivity;
import com.netease.nim.uikit.DemoCache;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;

/** SMS login and WeChat login. */
public class LoginActivityTest extends AppTestBase {

    /**
     * Answers the path with the user JSON plus a Set-Cookie header, so tests can check that the
     * cookie is stored verbatim.
     */
    private void answerLogin(String path, String user) {
        routes.put(path, r -> ok(user).addHeader("Set-Cookie", "sid=s1; Path=/"));
    }

    /**
     * Child 1 of the code widget is the field that takes digits; a complete code submits by
     * itself, with no button tap.
     */
    private static void type(LoginActivity a, String code) {
        ((EditText) ((ViewGroup) a.findViewById(R.id.vcSmsCode)).getChildAt(1)).setText(code);
    }

    @Test
    public void smsLoginStoresUserAndOpensProfileInput() {
        on("/accounts/send_sms_code", "{}");
        answerLogin("/accounts/sms_code_login", "{\"uid\":7,\"gender\":0,\"accid\":\"acc7\",\"token\":\"t7\"}");
        LoginActivity a = start(LoginActivity.class);
        EditText phone = a.findViewById(R.id.etPhone);
        a.findViewById(R.id.tvLogin).performClick();
        assertEquals("请输入手机号", latestToast());
        // Seven digits pass the empty check but fail the format check.
        phone.setText("1234567");
        a.findViewById(R.id.tvLogin).performClick();
        assertEquals("请输入正确的手机号", latestToast());
        phone.setText("13800000009");
        a.findViewById(R.id.tvLogin).performClick();
        Call sent = await("/accounts/send_sms_code");
        assertEquals("13800000009", sent.form.get("phone"));
        assertEquals("login", sent.form.get("action"));
        waitFor("code view", () -> a.findViewById(R.id.vcSmsCode).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.llInputPhone).getVisibility());
        TextView getCode = a.findViewById(R.id.tvGetCode);
        // Once the code is sent, the button shows a seconds countdown and ignores taps until the
        // countdown ends.
        assertTrue(getCode.getText().toString().endsWith("s后可重新获取验证码"));
        assertFalse(getCode.isClickable());

        // A code containing a non-digit is refused before any request is made.
        type(a, "12a4");
        assertEquals("请输入4位验证码", latestToast());
        type(a, "1234");
        assertEquals("1234", await("/accounts/sms_code_login").form.get("sms_code"));
        Intent next = nextStarted();
        assertEquals(InputUserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals(7, SPUtils.getObj("user_userinfo", UserInfoBean.class).getUid());
        assertEquals("sid=s1; Path=/", SPUtils.getString("user_cookie"));
        assertEquals("acc7", DemoCache.getAccount());
    }

    @Test
    public void refusedCodeClosesCountdownAndRetryReachesMain() {
        on("/accounts/send_sms_code", "{}");
        onFail("/accounts/sms_code_login", 1, "验证码错误");
        LoginActivity a = start(LoginActivity.class);
        ((EditText) a.findViewById(R.id.etPhone)).setText("13800000009");
        a.findViewById(R.id.tvLogin).performClick();
        await("/accounts/send_sms_code");
        type(a, "9999");
        waitFor("refusal toast", () -> "验证码错误".equals(latestToast()));
        TextView getCode = a.findViewById(R.id.tvGetCode);
        // A refused code ends the countdown early, makes the button tappable again and stores no
        // user.
        assertEquals("重新获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());
        assertNull(SPUtils.getObj("user_userinfo", UserInfoBean.class));

        answerLogin("/accounts/sms_code_login", "{\"uid\":8,\"gender\":1}");
        type(a, "");
        type(a, "1234");
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void wechatAnswerLogsInThroughOauth() {
        answerLogin("/accounts/oauth_login", "{\"uid\":9,\"gender\":0,\"oauth_nickname\":\"wx9\"}");
        LoginActivity a = start(LoginActivity.class);
        a.findViewById(R.id.rlWeiXin).performClick();
        // With no WeChat client installed, the button stops at this toast.
        assertEquals("设备没有安装微信客户端", latestToast());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled authorization only closes the entry activity and sends nothing.
        assertTrue(start(WXEntryActivity.class, fromWeChat(resp)).isFinishing());
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wxcode1";
        WXEntryActivity entry = start(WXEntryActivity.class, fromWeChat(resp));
        assertTrue(entry.isFinishing());
        Call login = await("/accounts/oauth_login");
        assertEquals("wechat", login.form.get("oauth_from"));
        assertEquals("wxcode1", login.form.get("code"));
        // Exactly one call was recorded, which confirms the cancelled reply made no request.
        assertEquals(1, calls.size());
        Intent next = nextStarted();
        assertEquals(InputUserInfoActivity.class.getName(), next.getComponent().getClassName());
        // The WeChat nickname from the login reply is passed on to prefill profile input.
        assertEquals("wx9", next.getStringExtra("oauth_nickname"));
    }
}
