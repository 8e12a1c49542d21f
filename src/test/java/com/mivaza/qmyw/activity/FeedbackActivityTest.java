/*
 * Drives the feedback screen through three submits in order on one screen and one text field. A
 * blank entry is refused locally with no request. A padded entry is sent trimmed and thanked. A
 * reply with code 1000 then opens login and shows the server's message.
 */
package com.mivaza.qmyw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.mivaza.qmyw.AppTestBase;
import com.mivaza.qmyw.R;

import org.junit.Test;

/** Feedback: empty text is refused, text goes to /common/feedback, a lost session leads to login. */
public class FeedbackActivityTest extends AppTestBase {

    @Test
    public void emptyIsRefusedTextIsSentAndLostSessionGoesToLogin() {
        loggedIn(5, 1);
        FeedbackActivity a = start(FeedbackActivity.class);
        EditText text = a.findViewById(R.id.etFeedback);
        text.setText("  ");
        a.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请输入意见反馈", latestToast());
        // Text that is blank after trimming counts as empty, so no request is ever recorded.
        assertNull(last("/common/feedback"));

        on("/common/feedback", "{\"id\":1}");
        text.setText(" 房间有点卡 ");
        a.findViewById(R.id.tvSubmit).performClick();
        assertEquals("房间有点卡", await("/common/feedback").form.get("content"));
        waitFor("thanks", () -> "提交成功".equals(latestToast()));

        onFail("/common/feedback", 1000, "请先登录");
        a.findViewById(R.id.tvSubmit).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("请先登录", latestToast());
    }
}
