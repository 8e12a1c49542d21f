/*
 * Tests the owner's room settings screen. The helper opens it from the room's settings icon, reads
 * the room id from the started intent, and waits until the stubbed detail and tag replies have
 * filled the name field and drawn two tag cells. Each test then edits fields and taps save,
 * checking local refusals through toasts and the form sent to /room/set.
 */
package com.mivaza.qmyw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.mivaza.qmyw.R;
import com.mivaza.qmyw.dialog.RoomTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The owner's room settings: details and tags loaded, checks, then /room/set. */
@Config(qualifiers = "w360dp-h640dp")
public class RoomSettingActivityTest extends RoomTestBase {

    /**
     * The tag argument is the room's current tag; a value that is not in the tag list leaves the
     * default tag checked.
     */
    private RoomSettingActivity settings(String tag) {
        on("/room/detail", "{\"room_id\":4,\"uid\":1001,\"name\":\"R\",\"notice\":\"be nice\",\"tag\":\"" + tag + "\"}");
        on("/room/room_tags", "[{\"tag\":\"交友\",\"is_default\":1},{\"tag\":\"唱歌\",\"is_default\":0}]");
        // The room is opened as owner 1001, the only role that shows the settings icon.
        room(1001, "").findViewById(R.id.ivRoomSetting).performClick();
        Intent intent = nextStarted();
        assertEquals(4, intent.getIntExtra("room_id", 0));
        RoomSettingActivity settings = start(RoomSettingActivity.class, intent);
        assertEquals("4", await("/room/detail").form.get("room_id"));
        waitFor("details and tags", () -> "R".equals(name(settings).getText().toString()) && tag(settings, 1) != null);
        return settings;
    }

    private static EditText name(RoomSettingActivity settings) {
        return settings.findViewById(R.id.etRoomName);
    }

    /**
     * Returns the checkbox of grid cell i, or null until the grid has drawn that many cells, so it
     * also serves as a loaded check.
     */
    private static CheckBox tag(RoomSettingActivity settings, int i) {
        GridView grid = settings.findViewById(R.id.label_gradview);
        return grid.getChildCount() > i ? grid.getChildAt(i).findViewById(R.id.cbLable) : null;
    }

    @Test
    public void ownerEditsNameAndTagAndSaves() {
        on("/room/set", "{}");
        RoomSettingActivity settings = settings("唱歌");
        assertEquals("be nice", text(settings.getWindow().getDecorView(), R.id.etRoomNotice));
        waitFor("room tag checked", () -> tag(settings, 1).isChecked() && !tag(settings, 0).isChecked());

        // The name is sent trimmed: " New " is sent as New.
        name(settings).setText(" New ");
        // Tags behave as a single choice: checking the first unchecks the second.
        tag(settings, 0).performClick();
        waitFor("tag moved", () -> tag(settings, 0).isChecked() && !tag(settings, 1).isChecked());
        settings.findViewById(R.id.tvSaveSetting).performClick();
        Call set = await("/room/set");
        assertEquals("4", set.form.get("room_id"));
        assertEquals("New", set.form.get("name"));
        assertEquals("be nice", set.form.get("notice"));
        assertEquals("交友", set.form.get("tag"));
        waitFor("saved toast", () -> "保存成功".equals(latestToast()));

        settings.findViewById(R.id.tvManager).performClick();
        Intent admins = nextStarted();
        assertEquals(ManagerSettingActivity.class.getName(), admins.getComponent().getClassName());
        assertEquals(4, admins.getIntExtra("room_id", 0));
    }

    @Test
    public void withoutDetailsOrTagsSaveAsksForATagAndAdminsStillOpen() {
        // The screen is started directly with only a room id extra.
        loggedIn(1001, 1);
        onFail("/room/detail", 1, "房间不存在");
        onFail("/room/room_tags", 1, "服务器忙");
        RoomSettingActivity settings = start(RoomSettingActivity.class, new Intent().putExtra("room_id", 4));
        await("/room/detail");
        await("/room/room_tags");
        idle();
        name(settings).setText("R");
        ((EditText) settings.findViewById(R.id.etRoomNotice)).setText("hi");
        // With no tags loaded nothing can be checked, so save is refused before any request.
        settings.findViewById(R.id.tvSaveSetting).performClick();
        assertEquals("请选择房间标签", latestToast());
        assertNull(last("/room/set"));
        settings.findViewById(R.id.tvManager).performClick();
        assertEquals(4, nextStarted().getIntExtra("room_id", 0));
    }

    @Test
    public void emptyFieldsAreRefusedAndServerRefusalToasts() {
        onFail("/room/set", 1, "房间名称最多15个字");
        RoomSettingActivity settings = settings("gone");
        waitFor("default tag checked", () -> tag(settings, 0).isChecked());
        // A name of only spaces counts as empty.
        name(settings).setText("  ");
        settings.findViewById(R.id.tvSaveSetting).performClick();
        assertEquals("请输入房间名称", latestToast());
        name(settings).setText("R");
        ((EditText) settings.findViewById(R.id.etRoomNotice)).setText("");
        settings.findViewById(R.id.tvSaveSetting).performClick();
        assertEquals("请输入房间公告", latestToast());
        assertNull(last("/room/set"));

        ((EditText) settings.findViewById(R.id.etRoomNotice)).setText("hi");
        settings.findViewById(R.id.tvSaveSetting).performClick();
        // An unknown room tag falls back to the default tag, 交友.
        assertEquals("交友", await("/room/set").form.get("tag"));
        waitFor("refusal toast", () -> "房间名称最多15个字".equals(latestToast()));
        // A server refusal only toasts; the screen stays open.
        assertFalse(settings.isFinishing());
    }
}
