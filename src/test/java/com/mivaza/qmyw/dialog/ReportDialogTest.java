/*
 * Tests the report and block actions reached from the room owner's user card. openHostCard stubs
 * the profile of uid 1001, taps the owner's avatar and waits for the card; openReport taps the
 * card's report icon, picks the report entry and returns the dialog then on top. The report test
 * submits twice, first with a reason, padded text and a picked image whose uploaded copy is
 * compared by size, then again from the same card with text only.
 */
package com.mivaza.qmyw.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;

import com.mivaza.qmyw.R;
import com.mivaza.qmyw.activity.RoomActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

/** Report a user from their card (reason, text, gallery screenshot) and block them. */
public class ReportDialogTest extends RoomTestBase {

    private RoomActivity openHostCard() {
        on("/accounts/otherinfo", "{\"uid\":1001,\"vid\":801,\"nickname\":\"Own\",\"avatar\":\"\"}");
        RoomActivity room = room(3, "");
        room.findViewById(R.id.ivAvatar_homemaster).performClick();
        waitFor("host card", () -> shows(dialog(), "Own"));
        return room;
    }

    private Dialog openReport() {
        dialog().findViewById(R.id.ivDialogReport).performClick();
        click("举报");
        return dialog();
    }

    @Test
    public void reportWithScreenshotIsSubmitted() throws IOException {
        on("/common/complaint", "{\"id\":1}");
        RoomActivity room = openHostCard();
        Dialog card = dialog();
        Dialog report = openReport();
        click("提交");
        // Submitting with no reason ticked only toasts; no complaint request is sent at this
        // point.
        assertEquals("请选择举报理由", latestToast());

        ((GridView) report.findViewById(R.id.reason_gradview)).getChildAt(1).findViewById(R.id.cbLable).performClick();
        ((EditText) report.findViewById(R.id.etOtherReason)).setText(" rude ");
        // Tapping the add area asks for a gallery image, and pickImage supplies the file, which is
        // kept to compare with the uploaded copy.
        report.findViewById(R.id.rlAdd).performClick();
        File shot = pickImage(room);
        // Submit waits until the room activity holds mPhotoUri, the upload result that the
        // complaint sends as content.
        waitFor("upload", () -> ReflectionHelpers.getField(room, "mPhotoUri") != null);
        click("提交");
        Call complaint = await("/common/complaint");
        assertEquals("1001", complaint.form.get("target_uid"));
        // The second reason in the grid and the trimmed text " rude " are joined with ";" into
        // choice.
        assertEquals("低俗色情;rude", complaint.form.get("choice"));
        // The uploaded file sits under the temp directory's qiniu/qmyw-local folder at the path
        // sent as content, so equal lengths show the picked file arrived whole.
        File uploaded = new File(System.getProperty("java.io.tmpdir"), "qiniu/qmyw-local" + complaint.form.get("content"));
        assertEquals(shot.length(), uploaded.length());
        waitFor("success dialog", () -> shows(dialog(), "举报提交成功"));
        assertFalse(report.isShowing());

        // Clearing calls makes await and last see only the second submission.
        calls.clear();
        card.findViewById(R.id.ivDialogReport).performClick();
        click("举报");
        ((EditText) report.findViewById(R.id.etOtherReason)).setText("spam");
        click("提交");
        assertEquals("spam", await("/common/complaint").form.get("choice"));
        // With no picture picked, content is sent as an empty string and choice holds only the
        // text.
        assertEquals("", last("/common/complaint").form.get("content"));
    }

    @Test
    public void blockAfterConfirm() {
        on("/friend/black", "{\"is_black\":1}");
        openHostCard();
        dialog().findViewById(R.id.ivDialogReport).performClick();
        click("拉黑");
        // The first block tap only asks for confirmation; the request is made only after the
        // second tap confirms.
        assertNull(last("/friend/black"));
        click("拉黑");
        assertEquals("1001", await("/friend/black").form.get("target_uid"));
        waitFor("toast", () -> "已拉黑该用户".equals(latestToast()));
    }
}
