/*
 * Checks that the about screen shows the version and the account from the stored base config. Each
 * agreement row should open the web view with its own title and url. Copying should put the
 * account number on the clipboard.
 */
package com.mivaza.qmyw.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;

import com.mivaza.qmyw.AppTestBase;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.bean.BaseConfigBean;
import com.mivaza.qmyw.utils.SPUtils;

import org.junit.Test;

/** About us: version, the agreements in the web view, copying the account number. */
public class AboutUsActivityTest extends AppTestBase {

    @Test
    public void showsVersionOpensEachAgreementAndCopiesTheAccount() {
        // This config is stored before the activity starts; the texts, urls and clipboard content
        // checked below all come from it.
        BaseConfigBean config = new BaseConfigBean();
        config.setXy_user("u/user");
        config.setXy_privacy("u/privacy");
        config.setXy_zhibo("u/zhibo");
        config.setXy_guifan("u/guifan");
        config.setXy_recharge("u/recharge");
        config.setWxgzh_name("官方");
        config.setWxgzh_number("qmyw_official");
        SPUtils.putObj("base_config", config);
        AboutUsActivity a = start(AboutUsActivity.class);
        assertEquals("Version 1.0", text(a.getWindow().getDecorView(), R.id.tv_version_name));
        assertEquals("官方(qmyw_official)", text(a.getWindow().getDecorView(), R.id.tv_gzh));
        int[] rows = {R.id.tv_user_xy, R.id.tv_privacy_xy, R.id.tv_zhibo_xy, R.id.tv_guifan_xy, R.id.tv_recharge_xy};
        String[] titles = {"用户协议", "隐私政策", "直播协议", "社区规定", "充值协议"};
        String[] urls = {"u/user", "u/privacy", "u/zhibo", "u/guifan", "u/recharge"};
        // Each click should start exactly one web view, which nextStarted takes from the queue.
        // The rows, titles and urls match up by index.
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            Intent web = nextStarted();
            assertEquals(WebViewOnlyShowActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(titles[i], web.getStringExtra("title"));
            assertEquals(urls[i], web.getStringExtra("url"));
        }
        // Copying puts the number on the clipboard and shows a toast. It starts no further
        // activity, so the start queue stays empty.
        a.findViewById(R.id.tv_copy).performClick();
        assertEquals("qmyw_official", a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertEquals("复制成功", latestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
