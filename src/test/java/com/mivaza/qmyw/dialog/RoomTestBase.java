package com.mivaza.qmyw.dialog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivaza.qmyw.AppTestBase;
import com.mivaza.qmyw.activity.RoomActivity;
import com.mivaza.qmyw.base.MyApplication;
import com.mivaza.qmyw.bean.BaseConfigBean;
import com.mivaza.qmyw.bean.RoomInfoBean;
import com.mivaza.qmyw.bean.RoomState;
import com.mivaza.qmyw.utils.SPUtils;

import org.robolectric.shadows.ShadowDialog;

/** Room 7 as /room/join_room leaves it (owner 1, seats 0..2), and lookups in the dialogs opened on it. */
public abstract class RoomTestBase extends AppTestBase {

    protected RoomActivity room(int me) {
        loggedIn(me, 1);
        SPUtils.putObj("base_config", new BaseConfigBean());
        MyApplication.getInstance().setRoomState(new RoomState(JSON.parseObject("{room_id:7,uid:1,name:'R',notice:'be nice',"
                + "mikes:[{uid:1,mike_index:0},{uid:2,mike_index:1},{mike_index:2}]}", RoomInfoBean.class)));
        return start(RoomActivity.class);
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The shown TextView with exactly this text under root, or null. */
    protected static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown() && root.getWidth() > 0) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static boolean shows(Dialog dialog, String text) {
        return dialog.isShowing() && text(dialog.getWindow().getDecorView(), text) != null;
    }

    /** Waits until the latest dialog shows text, then clicks it. */
    protected static void click(String text) {
        waitFor(text, () -> shows(dialog(), text));
        text(dialog().getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
