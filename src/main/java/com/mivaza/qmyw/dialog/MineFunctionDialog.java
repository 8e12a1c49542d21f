/*
 * Bottom dialog offering the current user's room functions: music, room style and gift details.
 * showDialog checks the mic list to decide whether the user is on a mic, sets which entries are
 * visible and shows the dialog. Tapping an entry forwards to the OnMineFunctionListener and then
 * closes the dialog.
 */
package com.mivaza.qmyw.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mivaza.qmyw.R;
import com.mivaza.qmyw.bean.MikesBean;
import com.mivaza.qmyw.utils.Utils;

import java.util.List;

public class MineFunctionDialog extends BaseDialog implements View.OnClickListener{

    String TAG = "MineFunctionDialog";
    private TextView tvMusic;
    private TextView tvStyle;
    private TextView tvGiftDetail;
    private OnMineFunctionListener onMineFunctionListener;

    /**
     * True when the current user's uid appears in the last list passed to showDialog.
     */
    private boolean isMicro = false;

    public MineFunctionDialog(Context context) {
        super(context, R.style.SendGiftDialog);
    }

    @Override
    protected void initView(Context context) {
        mContext = context;
        setCanceledOnTouchOutside(true);
        tvMusic = findViewById(R.id.tvMusic);
        tvStyle = findViewById(R.id.tvStyle);
        tvGiftDetail = findViewById(R.id.tvGiftDetail);
        initData();
        initListener();
    }

    private void initListener() {
        tvMusic.setOnClickListener(this);
        tvStyle.setOnClickListener(this);
        tvGiftDetail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each known entry calls its matching listener method, but only when a listener is set.
        switch (v.getId()) {
            case R.id.tvMusic:
                if (onMineFunctionListener != null) {
                    onMineFunctionListener.onMusic();
                }
                break;
            case R.id.tvStyle:
                if (onMineFunctionListener != null) {
                    onMineFunctionListener.onStyle();
                }
                break;
            case R.id.tvGiftDetail:
                if (onMineFunctionListener != null) {
                    onMineFunctionListener.onGiftDetail();
                }
                break;
            default:
                break;
        }
        // Runs after every click, including unknown ids, so the dialog closes whenever an entry is
        // tapped.
        dismiss();
    }

    /**
     * 判断用户身份 是不是 普通，还是上麦人
     * @param userList
     */
    public void showDialog(List<MikesBean> userList) {
        // Reset on every call so a user who has left the mic is not still treated as on it.
        isMicro = false;
        if (userList != null) {
            for (int i = 0; i < userList.size(); i++) {
                // Compares the stored user's uid with each mic entry and stops at the first match.
                // A null list leaves the user marked as not on a mic.
                if (Utils.getUserInfo().getUid() == userList.get(i).getUid()) {
                    isMicro = true;
                    break;
                }
            }
        }

        //我是麦上用户显示音乐和风格，我是普通用户不显示
        tvMusic.setVisibility(isMicro ? View.VISIBLE : View.GONE);
        // Style stays hidden whatever the mic state. The gift detail entry is never changed here,
        // so it keeps whatever visibility it already has.
        tvStyle.setVisibility(View.GONE);
        show();
    }

    @Override
    protected int binLayout() {
        return R.layout.dialog_mine_function_layout;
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

    public void setOnMineFunctionListener(OnMineFunctionListener onMineFunctionListener) {
        this.onMineFunctionListener = onMineFunctionListener;
    }

    public interface OnMineFunctionListener{
        void onGiftDetail(); //礼物明细
        void onMusic(); //播放音乐
        void onStyle(); //房间风格
    }

    private void initData() {

    }

}
