/*
 * Counts down on a TextView used as a resend-code button, disabling and graying it on each tick
 * and restoring blue, clickable text when done.
 */
package com.mivaza.qmyw.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.mivaza.qmyw.R;

public class TimeCount extends CountDownTimer {

    private TextView TCgetcode;
    private Context mContext;

    public TimeCount(long millisInFuture, long countDownInterval, Context context,TextView getcode) {
        super(millisInFuture, countDownInterval);
        this.mContext = context;
        this.TCgetcode = getcode;
    }

    @Override
    public void onFinish() {//计时完毕时触发
        TCgetcode.setText("重新获取验证码");
        TCgetcode.setTextColor(mContext.getResources().getColor(R.color.blue_color));
        TCgetcode.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {//计时过程显示
        TCgetcode.setClickable(false);
        TCgetcode.setTextColor(mContext.getResources().getColor(R.color.gray_color));
        // Integer division truncates, so 59,500 ms left shows 59s.
        TCgetcode.setText(millisUntilFinished / 1000 +"s后可重新获取验证码");
    }

    public void close(){
        // cancel stops further ticks, and onFinish is called directly because a cancelled
        // CountDownTimer does not call it, so the button resets at once.
        cancel();
        onFinish();
    }

}
