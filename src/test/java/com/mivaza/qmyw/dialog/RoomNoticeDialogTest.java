/*
 * Taps the notice area of room 4 and checks that a RoomNoticeDialog opens with the room's own
 * notice "hi all", not the base config's "be nice".
 */
package com.mivaza.qmyw.dialog;

import static org.junit.Assert.assertTrue;

import com.mivaza.qmyw.R;

import org.junit.Test;

/** The room notice opens in its dialog. */
public class RoomNoticeDialogTest extends RoomTestBase {

    @Test
    public void noticeTapShowsTheRoomNotice() {
        room(3, "").findViewById(R.id.tvRoonNotice).performClick();
        waitFor("notice dialog", () -> shows(dialog(), "hi all"));
        assertTrue(dialog() instanceof RoomNoticeDialog);
    }
}
