/*
 * Exercises profile completion, where the avatar is checked first, then the nickname, and only a
 * filled form goes to /accounts/fill_baseinfo. One test picks the avatar from the gallery and sets
 * the birthday through the dialog's three number wheels and the gender through a radio button. The
 * other takes a camera picture by writing a file where the camera intent asked and feeding the
 * result back. It also checks that a refused fill keeps the user here.
 */
package com.mivaza.qmyw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.mivaza.qmyw.AppTestBase;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.bean.UserInfoBean;
import com.mivaza.qmyw.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Complete the profile (avatar from camera or gallery, birthday, gender, checks). */
public class InputUserInfoActivityTest extends AppTestBase {

    /**
     * Opens the avatar chooser, taps the entry with the given label and returns the intent that
     * the choice launched.
     */
    private static Intent pick(InputUserInfoActivity a, String item) {
        a.findViewById(R.id.ivEditor).performClick();
        click(item);
        return nextStarted();
    }

    @Test
    public void galleryAvatarBirthdayAndGenderAreFilledIn() throws Exception {
        loggedIn(3, 0);
        on("/accounts/fill_baseinfo", "{\"uid\":3,\"gender\":1,\"nickname\":\"Neo\"}");
        InputUserInfoActivity a = start(InputUserInfoActivity.class);
        a.findViewById(R.id.tvNext).performClick();
        assertEquals("请上传头像", latestToast());

        pick(a, "本地相册");
        pickImage(a);
        // The upload finishes in the background, so next is tapped repeatedly until the
        // missing-avatar refusal gives way to the nickname check.
        waitFor("nickname check after the upload", () ->
                a.findViewById(R.id.tvNext).performClick() && "请输入昵称".equals(latestToast()));

        ((EditText) a.findViewById(R.id.etNickname)).setText(" Neo ");
        a.findViewById(R.id.tvBirthday).performClick();
        Dialog birthday = dialog();
        // The wheels are year, month and day as children 0, 1 and 2; 1998, 3 and 5 become
        // "1998-03-05", with month and day zero-padded.
        ViewGroup wheels = birthday.findViewById(R.id.calendar_view);
        ((NumberPicker) wheels.getChildAt(0)).setValue(1998);
        ((NumberPicker) wheels.getChildAt(1)).setValue(3);
        ((NumberPicker) wheels.getChildAt(2)).setValue(5);
        birthday.findViewById(R.id.tv_ok).performClick();
        assertEquals("1998-03-05", text(a.getWindow().getDecorView(), R.id.tvBirthday));
        a.findViewById(R.id.rbMan).performClick();
        a.findViewById(R.id.tvNext).performClick();

        Call fill = await("/accounts/fill_baseinfo");
        assertEquals("Neo", fill.form.get("nickname"));
        assertEquals("1", fill.form.get("gender"));
        assertEquals("1998-03-05", fill.form.get("birthday"));
        // The avatar must be a slash plus 40 lowercase hex digits, not a local path or URI.
        assertTrue(fill.form.get("avatar").matches("/[0-9a-f]{40}"));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The gender from the server reply, 1, is what gets saved under user_userinfo.
        assertEquals(1, SPUtils.getObj("user_userinfo", UserInfoBean.class).getGender());
    }

    @Test
    public void cameraAvatarWithOauthNicknameAndRefusal() throws Exception {
        loggedIn(3, 0);
        onFail("/accounts/fill_baseinfo", 1, "昵称最多10个字");
        InputUserInfoActivity a = start(InputUserInfoActivity.class,
                new Intent().putExtra("oauth_nickname", "wx3"));
        assertEquals("wx3", text(a.getWindow().getDecorView(), R.id.etNickname));

        Intent camera = pick(a, "拍照上传");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera intent's EXTRA_OUTPUT names a file; the picture is written into the app's
        // external Pictures folder under that name so the result handler can find it.
        picture(new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        // Each try clears toasts first; a tap on next that raises no toast means every check
        // passed, so the upload has finished.
        waitFor("avatar upload", () -> {
            ShadowToast.reset();
            a.findViewById(R.id.tvNext).performClick();
            return latestToast() == null;
        });
        Call fill = await("/accounts/fill_baseinfo");
        assertEquals("wx3", fill.form.get("nickname"));
        // No gender button was tapped, so the form carries the default of 2.
        assertEquals("2", fill.form.get("gender"));
        waitFor("refusal toast", () -> "昵称最多10个字".equals(latestToast()));
        // After the refusal nothing else is started and the screen stays open.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(!a.isFinishing());
    }
}
