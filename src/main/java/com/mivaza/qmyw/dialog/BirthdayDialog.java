/*
 * Bottom-anchored date picker. onCreate inflates the layout, then finds and initializes the
 * calendar view. The confirm button passes the picked year, month and day to the listener, as
 * Gregorian or lunar values depending on the view's mode, and then closes the dialog. The calendar
 * view exists only after onCreate, which runs on the first show, so initCalendar calls made
 * earlier do nothing.
 */
package com.mivaza.qmyw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mivaza.qmyw.R;

import java.util.Calendar;

public class BirthdayDialog extends Dialog {

    /**
     * Set only by the one-argument constructor; the other constructors leave it null.
     */
    private Context mContext;
    private GregorianLunarCalendarView mGLCView;
    private OnPickerListener onPickerListener;
    private TextView tv_ok;

    public BirthdayDialog(Context context) {
        super(context, R.style.BottomSheetDialog);
        mContext = context;
    }

    public BirthdayDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BirthdayDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_birthday);
        setCanceledOnTouchOutside(true);
        mGLCView = findViewById(R.id.calendar_view);
        tv_ok = findViewById(R.id.tv_ok);
        initCalendar();
        //初始化点击监听
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPickerListener != null && mGLCView != null) {
                    Calendar ca = mGLCView.getCalendarData().getCalendar();
                    if (mGLCView.getIsGregorian()) {
                        // Calendar.MONTH is zero-based, so January arrives as 0; for example,
                        // 2000-03-15 is reported as 2000, 2, 15.
                        onPickerListener.onPicker(mGLCView, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH), true);
                    } else {
                        // 801/802/803：农历年、月、日字段
                        onPickerListener.onPicker(mGLCView, ca.get(801), ca.get(802), ca.get(803), false);
                    }
                }
                // Runs whether or not a listener was set, so confirming always closes the dialog.
                dismiss();
            }
        });
    }

    public void initCalendar() {
        if (mGLCView == null) {
            return;
        }
        mGLCView.init();
    }

    public void initCalendar(Calendar c) {
        if (mGLCView == null) {
            return;
        }
        mGLCView.init(c);
    }


    public void setOnPickerListener(OnPickerListener onPickerListener) {
        this.onPickerListener = onPickerListener;
    }


    public interface OnPickerListener {
        void onPicker(GregorianLunarCalendarView calendarView, int year, int month, int day, boolean isGregorian);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window == null) return;
        // Full screen width, content-fitted height and bottom gravity make the dialog sit like a
        // bottom sheet; this runs in onStart, after onCreate has set the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

    }

    @Override
    public void show() {
        // show and dismiss both print and swallow any exception, so callers never see a failure.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
