/*
 * Bottom-sheet report form: the user picks one of four fixed reasons from a grid, can type an
 * extra reason and can attach a photo. Taking the photo is left to the OnReportListener, and the
 * caller passes the image path back through setImagePath. Submitting checks the input, joins it
 * into one string and hands it to the listener. resetData restores the empty form so the dialog
 * can be reused.
 */
package com.mivaza.qmyw.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.base.CommonAdapter;
import com.mivaza.qmyw.base.ViewHolder;
import com.mivaza.qmyw.utils.ToastUtils;

import java.util.Arrays;

public class ReportDialog extends BaseDialog {


    private GridView mGridView;
    private BaseAdapter mAdpater;
    private String[] mDatas;
    private EditText etOtherReason;
    private String mPhotoPath;
    private RelativeLayout rlAdd;
    private ImageView ivCredentials;
    private OnReportListener onReportListener;
    /**
     * Position of the chosen reason, or -1 when none is chosen. Only one reason can be chosen at a
     * time.
     */
    private int checkindex = -1;
    private TextView tvSubmit;

    public ReportDialog(Context context) {
        super(context, R.style.BottomSheetDialog);
    }

    @Override
    protected void initView(Context context) {
        setCanceledOnTouchOutside(true);
        mGridView = findViewById(R.id.reason_gradview);//举报理由
        etOtherReason = findViewById(R.id.etOtherReason);
        rlAdd = findViewById(R.id.rlAdd);
        ivCredentials = findViewById(R.id.ivCredentials);//图片凭证
        tvSubmit = findViewById(R.id.tvSubmit);
        initData();
        initListener();
    }


    private void initData() {
        mDatas = new String[]{"政治敏感", "低俗色情", "血腥暴力",  "攻击歧视"};
        mAdpater = new CommonAdapter<String>(mContext, Arrays.asList(mDatas), R.layout.item_lable_layout) {
            @Override
            public void convert(ViewHolder holder, String reason, final int position) {
               CheckBox view =  holder.getView(R.id.cbLable);
               view.setText(reason);
               // Checked state comes from checkindex, not from the box's own toggle, so the redraw
               // after a tap unchecks the previous choice.
               view.setChecked(position == checkindex);
               view.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       // Tapping the box that is already chosen keeps it chosen, because the same
                       // position is stored again and the redraw re-checks it.
                       checkindex = position;
                       mAdpater.notifyDataSetChanged();
                   }
               });
            }
        };
        mGridView.setAdapter(mAdpater);
    }

    private void initListener() {
        rlAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onReportListener != null) {
                    onReportListener.onTakePhoto();
                }
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks submission only when no reason is chosen and the text is blank. Text of
                // only spaces counts as blank after trim.
                if (checkindex == -1 && TextUtils.isEmpty(etOtherReason.getText().toString().trim())) {
                    ToastUtils.showShort("请选择举报理由");
                    return;
                }
                String result;
                if (checkindex != -1) {
                    // Example: the reason at index 1 with text "abc" gives "低俗色情;abc". With no
                    // text it gives "低俗色情;", keeping the separator.
                    result = mDatas[checkindex] + ";" +etOtherReason.getText().toString().trim();
                } else {
                    result = etOtherReason.getText().toString().trim();
                }
                // The dialog stays open after submitting, so closing it is up to the caller.
                if (onReportListener != null) {
                    onReportListener.submitComplaint(result);
                }
            }
        });
    }

    public void setImagePath(String path) {
        // The path is stored and loaded into the preview. submitComplaint is passed only the
        // reason text, not this path.
        mPhotoPath = path;
        Glide.with(mContext).load(mPhotoPath).into(ivCredentials);
    }

    public void resetData() {
        // Clears the selection, path and text, redraws the grid so no box stays checked, and puts
        // back the add placeholder image.
        checkindex = -1;
        mPhotoPath = null;
        etOtherReason.setText("");
        mAdpater.notifyDataSetChanged();
        Glide.with(mContext).load(R.drawable.tianjia).into(ivCredentials);
    }

    @Override
    protected int binLayout() {
        return R.layout.dialog_report_layout;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = this.getWindow();
        if (window == null) {
            return;
        }
        // Full width, content height and anchored to the bottom. Skipped when there is no window.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    public void setOnReportListener(OnReportListener onReportListener) {
        this.onReportListener = onReportListener;
    }

    /***
     *
     * 举报监听
     */
    public interface OnReportListener{
        void onTakePhoto();
        void submitComplaint(String reason);
    }
}
