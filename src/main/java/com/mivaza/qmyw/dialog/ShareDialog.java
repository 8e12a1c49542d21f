/*
 * Bottom sheet for sharing a room. showDialog stores the room id, clears any earlier share info,
 * requests the room's share config and shows the sheet. The reply fills mShareInfo, which the
 * WeChat chat, WeChat timeline and copy link buttons read; until it arrives, those buttons skip
 * their own action. Each of the four share buttons then notifies the OnShareListener if one is
 * set, and every press, cancel included, dismisses the sheet.
 */
package com.mivaza.qmyw.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.bean.HttpRspBean;
import com.mivaza.qmyw.bean.ShareInfo;
import com.mivaza.qmyw.helper.http.HttpAppListener;
import com.mivaza.qmyw.helper.http.HttpHelper;
import com.mivaza.qmyw.utils.BitmapUtils;
import com.mivaza.qmyw.utils.ShareUtils;
import com.mivaza.qmyw.utils.ToastUtils;

public class ShareDialog extends BaseDialog implements View.OnClickListener {
    String TAG = "ShareDialog";

    private TextView tvShareWeiXin;
    private TextView tvSharePengYouQuan;
    private TextView tvShareFengSi;
    private TextView tvShareLianJie;
    private TextView tvCancel;
    /**
     * Stored by showDialog; the share config request receives the room id as an argument, not from
     * this field.
     */
    private int mRoomID;
    /**
     * Null until the share config reply arrives, and reset to null by each showDialog call.
     */
    private ShareInfo mShareInfo;
    /**
     * Optional callback, notified after the sheet's own action for each share button.
     */
    private OnShareListener onShareListener;

    public ShareDialog(@NonNull Context context) {
        super(context, R.style.BottomSheetDialog);
    }

    @Override
    protected void initView(Context mContext) {
        this.mContext = mContext;
        setCanceledOnTouchOutside(true);
        tvShareWeiXin = findViewById(R.id.tvShareWeiXin);
        tvSharePengYouQuan = findViewById(R.id.tvSharePengYouQuan);
        tvShareFengSi = findViewById(R.id.tvShareFengSi);
        tvShareLianJie = findViewById(R.id.tvShareLianJie);
        tvCancel = findViewById(R.id.tvCancel);

        initData();
        initListener();
    }

    @Override
    protected int binLayout() {
        return R.layout.dialog_share_room_layout;
    }

    private void initData() {

    }

    private void initListener() {
        tvShareWeiXin.setOnClickListener(this);
        tvSharePengYouQuan.setOnClickListener(this);
        tvShareFengSi.setOnClickListener(this);
        tvShareLianJie.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvShareWeiXin:
                // Both WeChat buttons send the same link, title and description with the launcher
                // icon as thumbnail. Only the scene differs: a chat session here and the timeline
                // below.
                if (mShareInfo != null) {
                    shareWechat(mShareInfo.getUrl(), mShareInfo.getTitle(), mShareInfo.getContent(), R.mipmap.ic_launcher, SendMessageToWX.Req.WXSceneSession);
                }
                if (onShareListener != null) {
                    onShareListener.onWeiXin();
                }
                break;
            case R.id.tvSharePengYouQuan:
                if (mShareInfo != null) {
                    shareWechat(mShareInfo.getUrl(), mShareInfo.getTitle(), mShareInfo.getContent(), R.mipmap.ic_launcher, SendMessageToWX.Req.WXSceneTimeline);
                }
                if (onShareListener != null) {
                    onShareListener.onPengYouQuan();
                }
                break;
            case R.id.tvShareFengSi:
                // This button has no action of its own; it only reaches the listener.
                if (onShareListener != null) {
                    onShareListener.onFengSi();
                }
                break;
            case R.id.tvShareLianJie:
                if (mShareInfo != null) {
                    // Copies only the share URL, as plain text, to the system clipboard.
                    ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("Label", mShareInfo.getUrl());
                    cm.setPrimaryClip(mClipData);
                    ToastUtils.showShort("复制成功");
                }
                if (onShareListener != null) {
                    onShareListener.onLianJie();
                }
                break;
            case R.id.tvCancel:
                break;
        }
        // Reached after every branch, so every press closes the sheet.
        dismiss();
    }

    /**
     * The share config request is enqueued before show(). mShareInfo is cleared, so another
     * room's share info is not used until the response arrives.
     */
    public void showDialog(int roomID) {
        mRoomID = roomID;
        mShareInfo = null;
        getRoomShareConfig(mRoomID);

        show();
    }

    /**
     * Public, so it can also refresh the share info without showing the sheet. The reply replaces
     * mShareInfo whenever it arrives.
     */
    public void getRoomShareConfig(int roomId) {
        HttpHelper.post()
                .property()
                .methon("/share/share_room_config")
                .addParam("room_id", roomId)
                .buildProperty()
                .enqueue(new HttpAppListener("getRoomShareConfig", ShareInfo.class) {
                    @Override
                    public void success(HttpRspBean bean) {
                        super.success(bean);
                        mShareInfo = (ShareInfo) bean.getData();
                    }
                });
    }

    /**
     * 分享微信
     *
     * @param url         分享链接
     * @param title       分享标题
     * @param description 分享描述
     * @param resId       分享图片
     * @param flag        0: sendFriends 是好友 1：朋友圈
     */
    private void shareWechat(String url, String title, String description, int resId, int flag) {
        // If the WeChat app is not installed, only a toast is shown and nothing is sent.
        boolean wxAppInstalled = ShareUtils.getInstance().getWxApi().isWXAppInstalled();
        if (!wxAppInstalled) {
            showToast("设备没有安装微信客户端");
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;

            // The icon is decoded at full size and scaled to a 150 x 150 thumbnail. The source
            // bitmap is recycled right away, since only the scaled copy is used after this.
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            bitmap.recycle();
            msg.thumbData = BitmapUtils.bmpToByteArray(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Each request gets its own transaction string, built from the type and the current
            // time.
            req.transaction = buildTransaction("webpage");

            req.message = msg;
            req.scene = flag;
            ShareUtils.getInstance().getWxApi().sendReq(req);
        }
    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, so each share gets a different id:
        // "webpage" followed by the millisecond count. A null type gives the milliseconds alone.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Same sizing as the gift sheet: full width, content height, pinned to the bottom. A null
     * window is left untouched.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Window mWindow = getWindow();
        if (mWindow == null) {
            return;
        }
        mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setGravity(Gravity.BOTTOM);
    }

    public void setOnShareListener(OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    /**
     * Hooks for the four share buttons. Each fires even when the share info has not loaded.
     */
    public interface OnShareListener {
        void onWeiXin();

        void onPengYouQuan();

        void onFengSi();

        void onLianJie();
    }
}
