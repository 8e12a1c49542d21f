/*
 * Dialog that shows a room notice message in its text view.
 */
package com.mivaza.qmyw.dialog;

import android.content.Context;
import android.widget.TextView;

import com.mivaza.qmyw.R;

/**
 * 功能：房间公告Dialog
 */
public class RoomNoticeDialog extends BaseDialog {

    private TextView tvNoticeDialog;

    public RoomNoticeDialog(Context context,String msg) {
        super(context);

        // The message is applied only if the text view has already been found when super(context)
        // returns. Otherwise msg is not shown.
        if (tvNoticeDialog != null) {
            tvNoticeDialog.setText(msg);
        }
    }

    @Override
    protected void initView(Context context) {
        tvNoticeDialog = findViewById(R.id.tvNoticeDialog);
    }

    @Override
    protected int binLayout() {
        return R.layout.dialog_room_gonggao_layout;
    }

}
