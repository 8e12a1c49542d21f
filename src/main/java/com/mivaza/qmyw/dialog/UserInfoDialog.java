/*
 * Shows a user's profile as a bottom sheet with follow, private chat, gift, report and
 * profile-page actions. A caller calls getOtherUserInfo, which clears the held profile, shows the
 * sheet and requests the profile. Its success callback stores the bean in otherInfo and fills the
 * views through setUserInfoView; a failure dismisses the sheet. onClick routes each tap by view
 * id, and every branch reads otherInfo, so the actions only work once a profile has loaded. Gift
 * and report taps go out through the OnUserInfoListener the caller sets, while follow and unfollow
 * requests are sent from here and update both the button text and the bean's follow flag on
 * success.
 */
package com.mivaza.qmyw.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.activity.OtherUserInfoActivity;
import com.mivaza.qmyw.activity.UserInfoActivity;
import com.mivaza.qmyw.bean.HttpRspBean;
import com.mivaza.qmyw.bean.OtherInfoBean;
import com.mivaza.qmyw.chat.ChatHelper;
import com.mivaza.qmyw.helper.http.HttpAppListener;
import com.mivaza.qmyw.helper.http.HttpHelper;
import com.mivaza.qmyw.utils.Utils;
import com.mivaza.qmyw.widget.LevelView;

public class UserInfoDialog extends BaseDialog implements View.OnClickListener {
    private ImageView ivHomeInfo, ivDialogReport;
    private ImageView ivAvatar, ivGender;
    private TextView tvNickname;
    private LevelView mLevelView;
    private TextView tvVid, tvFancount, tvProfile;
    private TextView tvGuanZhu, tvSiLiao;
    private TextView tvSendGift;
    private LinearLayout ll_guanzhu_siliao;

    /**
     * Profile of the user being shown. It is null between a new request and its response, and
     * every click handler relies on it.
     */
    private OtherInfoBean otherInfo;
    /**
     * When null, a gift tap only dismisses the sheet and a report tap does nothing.
     */
    private OnUserInfoListener onUserInfoListener;

    public UserInfoDialog(Context context) {
        super(context, R.style.BottomSheetDialog);
        // Registers the click handlers. It dereferences the view fields, which are only assigned
        // in initView, so those must already be set by this point.
        initListener();
    }

    @Override
    protected int binLayout() {
        return R.layout.dialog_room_userinfo_layout;
    }

    @Override
    protected void initView(Context mContext) {
        setCanceledOnTouchOutside(true);

        ivHomeInfo = findViewById(R.id.ivHomeInfo);
        ivDialogReport = findViewById(R.id.ivDialogReport);
        ivAvatar = findViewById(R.id.ivAvatar);
        ivGender = findViewById(R.id.ivGender);
        tvNickname = findViewById(R.id.tvNickname);
        mLevelView = findViewById(R.id.levelview);
        tvVid = findViewById(R.id.tvVid);
        tvFancount = findViewById(R.id.tvFancount);
        tvProfile = findViewById(R.id.tvProfile);
        tvGuanZhu = findViewById(R.id.tvGuanZhu);
        tvSiLiao = findViewById(R.id.tvSiLiao);
        tvSendGift = findViewById(R.id.tvSendGift);

        ll_guanzhu_siliao = findViewById(R.id.ll_guanzhu_siliao);
    }

    private void setUserInfoView() {
        // Returns early when the response carried no data, because the cast result stored in
        // otherInfo is then null.
        if (otherInfo == null) return;
        Glide.with(mContext).load(otherInfo.getAvatar()).into(ivAvatar);
        // A gender value of 1 picks one icon; any other value picks the other one.
        ivGender.setImageResource(otherInfo.getGender() == 1 ? R.drawable.nan_mine : R.drawable.nv_mine);
        tvNickname.setText(otherInfo.getNickname());
        mLevelView.setLevel(otherInfo.getAsset_level(), otherInfo.getCharm_level());
        tvVid.setText("ID：" + otherInfo.getVid());
        tvFancount.setText(otherInfo.getFan_count() + "粉丝");
        // A null or empty profile text falls back to a fixed placeholder sentence.
        tvProfile.setText(TextUtils.isEmpty(otherInfo.getProfile()) ? "这人很懒，什么都没有留下..." : otherInfo.getProfile());
        // A value of 1 in is_followed means the user is already followed. followUser and
        // cancelFollowUser keep this text in step after the sheet is filled.
        tvGuanZhu.setText(otherInfo.getIs_followed() == 1 ? "已关注" : "关注");

        // When the shown uid equals the signed-in user's uid, the report icon, the follow and chat
        // row and the gift button are all hidden. Those actions only make sense for another user.
        ivDialogReport.setVisibility(otherInfo.getUid() == Utils.getUserInfo().getUid() ? View.GONE : View.VISIBLE);
        ll_guanzhu_siliao.setVisibility(otherInfo.getUid() == Utils.getUserInfo().getUid() ? View.GONE : View.VISIBLE);
        tvSendGift.setVisibility(otherInfo.getUid() == Utils.getUserInfo().getUid() ? View.GONE : View.VISIBLE);
    }

    private void initListener() {
        ivHomeInfo.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        ivGender.setOnClickListener(this);
        tvNickname.setOnClickListener(this);
        mLevelView.setOnClickListener(this);
        ivDialogReport.setOnClickListener(this);
        tvGuanZhu.setOnClickListener(this);
        tvSiLiao.setOnClickListener(this);
        tvSendGift.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every action needs the profile, so taps before it has loaded do nothing.
        if (otherInfo == null) return;
        switch (v.getId()) {
            case R.id.tvGuanZhu:
                // An existing follow is removed only after the user confirms in a ProDialog. A new
                // follow is sent at once.
                if (otherInfo.getIs_followed() == 1) {
                    new ProDialog.Builder(mContext).setTitle("取消关注").setPositivieTxt("确定").setShowClose(true)
                            .setListener(new ProDialog.DialogListener() {
                                @Override
                                public void positive(View v, ProDialog dialog) {
                                    super.positive(v, dialog);
                                    // Reads otherInfo when the confirm button is pressed, not when
                                    // the confirm dialog was built.
                                    cancelFollowUser(otherInfo.getUid());
                                }
                            }).build().show();
                } else {
                    followUser(otherInfo.getUid());
                }
                break;
            case R.id.tvSiLiao:
                // Closes the sheet before opening the chat. The chat is addressed by the profile's
                // accid rather than its uid.
                dismiss();
                ChatHelper.startP2PChat(mContext, otherInfo.getAccid());
                break;
            case R.id.tvSendGift:
                if (onUserInfoListener != null) {
                    onUserInfoListener.sendGiftToUser(otherInfo.getUid());
                }
                // A gift tap closes the sheet whether or not a listener is set. A report tap
                // leaves the sheet open.
                dismiss();
                break;
            case R.id.ivDialogReport:
                if (onUserInfoListener != null) {
                    onUserInfoListener.onReportUser(otherInfo);
                }
                break;
            case R.id.ivAvatar:
            case R.id.ivGender:
            case R.id.tvNickname:
            case R.id.levelview:
            // Tapping any of these five profile parts closes the sheet and opens a profile page.
            case R.id.ivHomeInfo:
                dismiss();
                Intent intent = new Intent();
                // Your own profile opens UserInfoActivity with no extras. Anyone else's opens
                // OtherUserInfoActivity with the uid under the user_uid key.
                if (otherInfo.getUid() == Utils.getUserInfo().getUid()) {
                    intent.setClass(mContext, UserInfoActivity.class);
                } else {
                    intent.setClass(mContext, OtherUserInfoActivity.class);
                    intent.putExtra("user_uid", otherInfo.getUid());
                }
                mContext.startActivity(intent);
                break;
        }
    }

    public void getOtherUserInfo(int uid) {
        // A uid of zero is treated as no user, so the sheet is not shown and no request is sent.
        if (uid == 0) return;
        // The sheet appears before the request returns. Success fills it, and failure closes it
        // again.
        // The sheet is reused, so the previous user's profile is dropped until this one arrives.
        otherInfo = null;
        show();
        HttpHelper.post().property()
                .methon("/accounts/otherinfo")
                .addParam("uid", uid)
                .buildProperty()
                .enqueue(new HttpAppListener("getOtherUserInfo", OtherInfoBean.class) {
                    @Override
                    public void success(HttpRspBean rspBean) {
                        super.success(rspBean);
                        // Click handlers act on the loaded bean.
                        otherInfo = (OtherInfoBean) rspBean.getData();
                        setUserInfoView();
                    }

                    @Override
                    public void fail(HttpRspBean rspBean) {
                        super.fail(rspBean);
                        // A failed lookup leaves nothing to show, so the sheet that is already
                        // visible is closed.
                        dismiss();
                    }
                });
    }

    /**
     * Sends a follow request for the given uid. On success it sets the button text and otherInfo's
     * is_followed flag to the followed state, so the next tap on the button offers to unfollow.
     */
    public void followUser(int uid) {
        HttpHelper.post().property()
                .methon("/friend/follow")
                .addParam("target_uid", uid)
                .buildProperty()
                .enqueue(new HttpAppListener("followUser") {
                    @Override
                    public void success(HttpRspBean rspBean) {
                        super.success(rspBean);
                        tvGuanZhu.setText("已关注");
                        otherInfo.setIs_followed(1);
                        showToast("成功关注");
                    }
                });
    }

    /**
     * Does the reverse of followUser. On success it sets the button back to the follow text and
     * is_followed to 0, so the next tap follows directly without asking for confirmation.
     */
    public void cancelFollowUser(int uid) {
        HttpHelper.post().property()
                .methon("/friend/unfollow")
                .addParam("target_uid", uid)
                .buildProperty()
                .enqueue(new HttpAppListener("cancelFollowUser") {
                    @Override
                    public void success(HttpRspBean rspBean) {
                        tvGuanZhu.setText("关注");
                        otherInfo.setIs_followed(0);
                        showToast("已取消");
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window win = getWindow();
        if (win == null) {
            return;
        }
        //设置宽度为屏宽, 靠近屏幕底部。
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        win.setGravity(Gravity.BOTTOM);
    }

    public void setOnUserInfoListener(OnUserInfoListener onUserInfoListener) {
        this.onUserInfoListener = onUserInfoListener;
    }

    /**
     * Implemented by the screen that hosts the sheet. It handles the two actions this dialog does
     * not perform itself: sending a gift to a uid and reporting the shown user.
     */
    public interface OnUserInfoListener {
        void sendGiftToUser(int uid);

        void onReportUser(OtherInfoBean otherInfo);
    }

}
