/*
 * Checks that profile edits reach every place the profile is shown. The first test holds the Mine
 * tab's nickname view, the profile page and the editor open at once and uploads an avatar. It then
 * expects the server's updated user in all three views and in preferences. The second test covers
 * the nickname and signature editors: length counters, refusal of empty input, the field sent, and
 * the stored result or the server's refusal.
 */
package com.mivaza.qmyw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaza.qmyw.AppTestBase;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.bean.UserInfoBean;
import com.mivaza.qmyw.fragment.MineFragment;
import com.mivaza.qmyw.utils.SPUtils;

import org.junit.Test;

/** My profile; avatar, nickname and signature edits reach the profile, the editor and the Mine header. */
public class ProfileEditTest extends AppTestBase {
    /**
     * The server reply to any update; its nickname new5 differs from the typed one, so the checks
     * show views take the server's copy.
     */
    static final String NEW = "{\"uid\":5,\"nickname\":\"new5\",\"avatar\":\"/a\",\"avatar_thumbnail\":\"/a\",\"profile\":\"hi\",\"fan_count\":3}";

    @Test
    public void avatarUploadRedrawsProfileEditorAndMineHeader() throws Exception {
        loggedIn(5, 1);
        on("/accounts/update_info", NEW);
        MainActivity main = start(MainActivity.class);
        // The Mine header's nickname view, kept to check it redraws without the main screen being
        // reopened.
        TextView mineName = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get().getView().findViewById(R.id.tvNickname);
        View profile = start(UserInfoActivity.class).getWindow().getDecorView();
        // Before any edit the profile shows the stored name user5 and the placeholder signature.
        assertEquals("user5", text(profile, R.id.tvNickname));
        assertEquals("这人很懒，什么都没有留下...", text(profile, R.id.tvProfile));
        profile.findViewById(R.id.tvEditorInfo).performClick();
        assertEquals(EditorUserInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
        EditorUserInfoActivity editor = start(EditorUserInfoActivity.class);
        // With no signature the editor shows 未设置; after the reply's profile "hi" it shows 已设置.
        assertEquals("未设置", text(editor.getWindow().getDecorView(), R.id.tvSignature));

        editor.findViewById(R.id.ivAvatar).performClick();
        click("本地相册");
        pickImage(editor);
        // Picking a gallery image uploads it and sends it as avatar, a slash and 40 hex digits.
        assertTrue(await("/accounts/update_info").form.get("avatar").matches("/[0-9a-f]{40}"));
        waitFor("saved", () -> "上传成功".equals(latestToast()));
        assertEquals("new5", text(profile, R.id.tvNickname));
        assertEquals("3", text(profile, R.id.tvFancount));
        assertEquals("已设置", text(editor.getWindow().getDecorView(), R.id.tvSignature));
        assertEquals("new5", mineName.getText().toString());
        assertEquals("new5", SPUtils.getObj("user_userinfo", UserInfoBean.class).getNickname());
    }

    @Test
    public void nicknameAndSignatureEditorsCountCheckAndSave() {
        loggedIn(5, 1);
        EditorNicknameActivity nick = start(EditorNicknameActivity.class);
        EditText name = nick.findViewById(R.id.etNickname);
        assertEquals("user5", name.getText().toString());
        name.setText(" ");
        nick.getTitleLayout().getRigthtText().performClick();
        assertEquals("请输入昵称", latestToast());
        name.setText("abcd");
        // The counter is typed length over the limit of 10, so abcd gives 4/10.
        assertEquals("4/10", text(nick.getWindow().getDecorView(), R.id.tvStringLength));
        on("/accounts/update_info", NEW);
        nick.getTitleLayout().getRigthtText().performClick();
        assertEquals("abcd", await("/accounts/update_info").form.get("nickname"));
        waitFor("saved", () -> "提交成功".equals(latestToast()));
        // The stored user takes the server's nickname new5, not the typed abcd.
        assertEquals("new5", SPUtils.getObj("user_userinfo", UserInfoBean.class).getNickname());

        // Clears recorded calls so the nickname save is not found as a signature request.
        calls.clear();
        EditorSignatureActivity sign = start(EditorSignatureActivity.class);
        EditText words = sign.findViewById(R.id.etSignature);
        words.setText("hello");
        // The signature limit is 20, so hello gives 5/20.
        assertEquals("5/20", text(sign.getWindow().getDecorView(), R.id.tvStringLength));
        words.setText("");
        sign.getTitleLayout().getRigthtText().performClick();
        assertEquals("请输入个性签名", latestToast());
        assertNull(last("/accounts/update_info"));
        onFail("/accounts/update_info", 1, "个性签名最多20个字");
        words.setText("hello");
        sign.getTitleLayout().getRigthtText().performClick();
        waitFor("refusal", () -> "个性签名最多20个字".equals(latestToast()));
        // The refused save still sent the typed text, so the refusal came from the server.
        assertEquals("hello", last("/accounts/update_info").form.get("profile"));
    }
}
