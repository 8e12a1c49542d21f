/*
 * Shows another user's profile and lets the viewer follow or unfollow them, open a private chat,
 * join the room they are in, block or unblock them, and report them with an optional picture.
 * initData sends the profile and current-room requests. Each reply comes back to onSuccess under
 * the tag string it was sent with, and onSuccess stores it in otherInfo or mCurrentRoomID and
 * refreshes the views. Follow, chat and the more menu read otherInfo, so they do nothing until the
 * profile has loaded. A report picture goes from the gallery picker to takeSuccess and is
 * uploaded, and its returned key is kept in mPhotoUri until submitComplaint sends it.
 */
package com.mivaza.qmyw.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.base.CommonAdapter;
import com.mivaza.qmyw.base.MyApplication;
import com.mivaza.qmyw.base.ViewHolder;
import com.mivaza.qmyw.bean.HttpRspBean;
import com.mivaza.qmyw.bean.OtherInfoBean;
import com.mivaza.qmyw.bean.RoomInfoBean;
import com.mivaza.qmyw.bean.RoomState;
import com.mivaza.qmyw.chat.ChatHelper;
import com.mivaza.qmyw.dialog.ButtonItem;
import com.mivaza.qmyw.dialog.CommonPopupDialog;
import com.mivaza.qmyw.dialog.ProDialog;
import com.mivaza.qmyw.dialog.ReportDialog;
import com.mivaza.qmyw.helper.http.HttpAppListener;
import com.mivaza.qmyw.helper.http.HttpHelper;
import com.mivaza.qmyw.utils.HighplayUtil;
import com.mivaza.qmyw.utils.JsonUtil;
import com.mivaza.qmyw.widget.LevelView;
import com.mivaza.qmyw.widget.TitleLayout;
import com.mivaza.qmyw.widget.takephoto.app.TakePhotoBaseActivity;
import com.mivaza.qmyw.widget.takephoto.model.TResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他人个人信息，关注，私聊，拉黑或者举报啊啥啊
 */

public class OtherUserInfoActivity extends TakePhotoBaseActivity implements View.OnClickListener {

    private static final String TAG = OtherUserInfoActivity.class.getSimpleName();
    private TitleLayout titlelayout;
    private ImageView ivHead;
    private ImageView ivGender;
    private ImageView ivArrow,iv_add;
    private TextView tvNickname;
    private LevelView mLevelView;
    private TextView tvVid;
    private TextView tvOnline;
    private TextView tvProfile;
    private TextView tvSendGift;
    private GridView mGridView;
    private BaseAdapter mAdpater;
    private List<String> mData;

    private TextView tvIsfollowed;
    private RelativeLayout rlSiLiao;

    /**
     * Uid of the user being shown, from the "user_uid" extra; 0 means none was given.
     */
    private int mUid;
    /**
     * Null until the profile reply arrives; the follow, chat and menu handlers check for that
     * before using it.
     */
    OtherInfoBean otherInfo;

    private CommonPopupDialog mReportAndLaHeiDialog;
    private List<ButtonItem> buttonItems;
    private LinearLayout llGuanZhu;
    private ReportDialog mReportDialog;
    /**
     * Room the user is in, as reported by getCurrentRoom; 0 means no room, and taps on the online
     * badge are then ignored.
     */
    private int mCurrentRoomID;
    /**
     * Server path of the report picture after a successful upload; null while no picture has been
     * uploaded for the current report.
     */
    private String mPhotoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.other_user_info_activity);
        // initView must run before initData, which hands the adapter to the grid found there, and
        // before initListener, which wires those views.
        initView();
        initData();
        initListener();
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        mUid = getIntent().getIntExtra("user_uid", 0);
        // A missing or zero uid leaves nothing to load, so the page closes.
        if (mUid == 0) {
            finish();
        }
    }

    @Override
    public void showTitle() {
        super.showTitle();
        // The shared title bar is hidden; the layout's own titlelayout is used instead, and its
        // right side opens the report and block menu.
        hideTitle();
    }

    @Override
    public void initView() {
        super.initView();
        titlelayout = findViewById(R.id.titlelayout);
        ivHead = findViewById(R.id.ivHead);
        ivGender = findViewById(R.id.ivGender);
        ivArrow = findViewById(R.id.ivArrow);
        iv_add = findViewById(R.id.iv_add);
        tvNickname = findViewById(R.id.tvNickname);
        mLevelView = findViewById(R.id.levelview);
        tvVid = findViewById(R.id.tvVid);
        tvOnline = findViewById(R.id.tvOnline);
        tvProfile = findViewById(R.id.tvProfile);
        tvSendGift = findViewById(R.id.tvSendGift);
        tvIsfollowed = findViewById(R.id.tvIsfollowed);
        mGridView = findViewById(R.id.gridview_otherinfo);
        llGuanZhu = findViewById(R.id.llGuanZhu);
        rlSiLiao = findViewById(R.id.rlSiLiao);


        titlelayout.setRigthtText("更多");
        titlelayout.setRightDrawable(R.drawable.otherinfo_right, false);
        titlelayout.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportUserDialog();
            }
        });
    }

    @Override
    public void setView() {
        super.setView();
        ivArrow.setVisibility(View.GONE);
        // Runs from onSuccess once the profile arrives; before that the views keep their layout
        // defaults.
        if (otherInfo != null) {
            Glide.with(this).load(otherInfo.getAvatar_thumbnail()).into(ivHead);
            tvNickname.setText(otherInfo.getNickname());
            mLevelView.setLevel(otherInfo.getAsset_level(), otherInfo.getCharm_level());
            tvVid.setText("ID：" + otherInfo.getVid());
            // Gender 1 shows the male icon, and any other value shows the female one.
            ivGender.setImageResource(otherInfo.getGender() == 1 ? R.drawable.nan_mine : R.drawable.nv_mine);
            tvProfile.setText(textIsEmpty(otherInfo.getProfile()) ? "这人很懒，什么都没有留下..." : otherInfo.getProfile());
            // is_followed 1 means already followed: the label reads followed and the plus icon is
            // hidden. onSuccess repeats this after a follow or unfollow reply.
            tvIsfollowed.setText(otherInfo.getIs_followed() == 1 ? "已关注" : "关注");
            iv_add.setVisibility(otherInfo.getIs_followed() == 1 ? View.GONE : View.VISIBLE);
        }

    }

    @Override
    public void initData() {
        super.initData();
        // Both requests are asynchronous and may answer in either order; each reply is handled
        // under its own tag in onSuccess.
        getOtherUserInfo(mUid);
        getCurrentRoom(mUid);

        // Three entries give the grid three cells of the item layout; convert binds nothing, so
        // each cell appears exactly as inflated.
        mData = new ArrayList<>();
        mData.add("1");
        mData.add("1");
        mData.add("1");

        mAdpater = new CommonAdapter<String>(this, mData, R.layout.item_userinfo_liwu_layout) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
            }
        };
        mGridView.setAdapter(mAdpater);
    }

    @Override
    public void initListener() {
        super.initListener();
        tvSendGift.setOnClickListener(this);
        llGuanZhu.setOnClickListener(this);
        rlSiLiao.setOnClickListener(this);
        tvOnline.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llGuanZhu:
                // Follow and chat need the profile, so taps before it has loaded do nothing.
                if (otherInfo == null) break;
                // Unfollowing asks for confirmation first, while following is sent at once.
                if (otherInfo.getIs_followed() == 1) {
                    new ProDialog.Builder(this).setTitle("取消关注").setPositivieTxt("确定").setShowClose(true).setListener(new ProDialog.DialogListener() {
                        @Override
                        public void positive(View v, ProDialog dialog) {
                            super.positive(v, dialog);
                            cancelFollowUser(otherInfo.getUid());
                        }
                    }).build().show();
                } else {
                    followUser(otherInfo.getUid());
                }
                break;
            case R.id.rlSiLiao:
                if (otherInfo == null) break;
                //启动聊天界面
                ChatHelper.startP2PChat(this, otherInfo.getAccid());
                //查询对方
                List<String> list = new ArrayList<>();
                // The lookup only logs each fetched name, and its failure and exception callbacks
                // do nothing, so it does not affect the chat that was already started.
                list.add(otherInfo.getAccid());
                NIMClient.getService(UserService.class).fetchUserInfo(list).setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> nimUserInfos) {
                        for (int i = 0; i < nimUserInfos.size(); i++) {
                            Log.e("DYL", "onSuccess: " + nimUserInfos.get(i).getName());
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable throwable) {
                    }
                });
                break;
            case R.id.tvOnline:
                // Only a nonzero room id from getCurrentRoom leads to a join request.
                if (mCurrentRoomID != 0) {
                    joinRoom(mCurrentRoomID);
                }
                break;
        }
    }


    @Override
    public void onSuccess(HttpRspBean rsp) {
        super.onSuccess(rsp);
        // Each case matches the tag given to the listener when that request was sent.
        switch (rsp.getReqTag()) {
            case "getOtherUserInfo":
                otherInfo = (OtherInfoBean) rsp.getData();
                setView();
                break;
            case "userLaHei":
                showToast("已拉黑该用户");
                // Keeping is_black in step with the server lets reportUserDialog label the menu
                // item and lets switchLaHei choose block or unblock on the next use.
                otherInfo.setIs_black(1);
                break;
            case "cancelLaHei":
                showToast("取消成功");
                otherInfo.setIs_black(0);
                break;
            case "followUser":
                tvIsfollowed.setText("已关注");
                iv_add.setVisibility(View.GONE);
                // The local flag decides on the next tap of llGuanZhu whether to follow or to ask
                // to unfollow.
                otherInfo.setIs_followed(1);
                showToast("成功关注");
                break;
            case "cancelFollowUser":
                tvIsfollowed.setText("关注");
                iv_add.setVisibility(View.VISIBLE);
                otherInfo.setIs_followed(0);
                showToast("已取消");
                break;
            case "getCurrentRoom":
                // A room_id of 0 means the user is in no room, so the badge is shown only for a
                // nonzero id.
                mCurrentRoomID = JsonUtil.getInt(rsp.getData(), "room_id");
                if (mCurrentRoomID != 0) {
                    tvOnline.setVisibility(View.VISIBLE);
                }
                break;
            case "joinRoom":
                RoomInfoBean bean = (RoomInfoBean) rsp.getData();
                if (bean != null) {
                    // The room state is stored in the application before RoomActivity starts; a
                    // null reply starts nothing.
                    MyApplication.getInstance().setRoomState(new RoomState(bean));
                    simpleStartActivity(RoomActivity.class);
                }
                break;
        }
    }

    @Override
    public void onFail(HttpRspBean httpRspBean) {
        super.onFail(httpRspBean);
    }


    public void getOtherUserInfo(int uid) {
        // The reply is parsed into OtherInfoBean and handled under "getOtherUserInfo" in
        // onSuccess.
        HttpHelper.post().property().methon("/accounts/otherinfo")
                .addParam("uid", uid).buildProperty()
                .enqueue(new InnerHttpAppListener<OtherInfoBean>("getOtherUserInfo", OtherInfoBean.class));
    }


    /**
     * 获取当前用户房间信息（判断用户是否在房间）
     */
    public void getCurrentRoom(int uid) {
        // The reply is not bound to a bean class; onSuccess reads room_id from its data with
        // JsonUtil.
        HttpHelper.post().property().methon("/room/get_current_room")
                .addParam("uid", uid).buildProperty()
                .enqueue(new InnerHttpAppListener("getCurrentRoom", false));
    }


    /**
     * 拉黑
     */
    public void userLaHei(int target_uid) {
        // The reply is handled under "userLaHei", which shows a toast and sets is_black to 1.
        HttpHelper.post().property()
                .methon("/friend/black").addParam("target_uid", target_uid)
                .buildProperty()
                .enqueue(new InnerHttpAppListener("userLaHei"));
    }

    /**
     * 取消拉黑
     */
    public void cancelLaHei(int target_uid) {
        HttpHelper.post().property()
                .methon("/friend/unblack").addParam("target_uid", target_uid)
                .buildProperty()
                .enqueue(new InnerHttpAppListener("cancelLaHei"));
    }

    /**
     * 关注
     */
    public void followUser(int target_uid) {
        // The reply is handled under "followUser", which updates the label, the icon and
        // is_followed.
        HttpHelper.post().property()
                .methon("/friend/follow").addParam("target_uid", target_uid)
                .buildProperty()
                .enqueue(new InnerHttpAppListener("followUser"));
    }

    /**
     * 取消关注
     */
    public void cancelFollowUser(int target_uid) {
        HttpHelper.post().property()
                .methon("/friend/unfollow").addParam("target_uid", target_uid)
                .buildProperty()
                .enqueue(new InnerHttpAppListener("cancelFollowUser"));
    }

    /**
     * 加入房间
     */
    public void joinRoom(int room_id) {
        // The reply is parsed into RoomInfoBean, and onSuccess opens RoomActivity with it.
        HttpHelper.post().property().methon("/room/join_room")
                .addParam("room_id", room_id).buildProperty()
                .enqueue(new InnerHttpAppListener<RoomInfoBean>("joinRoom", RoomInfoBean.class));
    }

    /**
     * 举报 拉黑弹窗
     */
    private void reportUserDialog() {
        // The menu acts on the loaded profile, so it does not open before that has arrived.
        if (otherInfo == null) return;
        // The menu is built once and reused. Its actions read otherInfo only when tapped, so they
        // see the latest profile.
        if (mReportAndLaHeiDialog == null) {
            buttonItems = new ArrayList<>();

            ButtonItem bt1 = new ButtonItem("举报", () -> {
                // Each report starts without a picture, so an earlier report's one is not sent again.
                mPhotoUri = null;
                // A new report dialog is made for each report, and mReportDialog points at it so
                // takeSuccess and submitComplaint reach the dialog now on screen.
                mReportDialog = new ReportDialog(OtherUserInfoActivity.this);
                mReportDialog.setOnReportListener(new ReportDialog.OnReportListener() {
                    @Override
                    public void onTakePhoto() {
                        // The picked picture comes back through takeSuccess, takeFail or
                        // takeCancel.
                        getTakePhoto().onPickFromGallery();
                    }

                    @Override
                    public void submitComplaint(String choice) {
                        OtherUserInfoActivity.this.submitComplaint(choice, otherInfo);
                    }
                });
                mReportDialog.show();
            });
            ButtonItem bt2 = new ButtonItem("拉黑", () -> switchLaHei());
            buttonItems.add(bt1);
            buttonItems.add(bt2);

            mReportAndLaHeiDialog = new CommonPopupDialog(this, "", buttonItems, "取消", false);
            mReportAndLaHeiDialog.setCancelable(true);
            mReportAndLaHeiDialog.setCanceledOnTouchOutside(true);
        }

        // Index 1 is the block item added above. Its label is refreshed on every opening because
        // is_black changes after block and unblock replies; for example, is_black 1 shows 取消拉黑,
        // and tapping it unblocks.
        buttonItems.get(1).setText(otherInfo.getIs_black() == 1 ? "取消拉黑" : "拉黑");

        // Calling again while the menu is up closes it instead of showing it twice. An exception
        // from show is printed and otherwise ignored.
        if (mReportAndLaHeiDialog.isShowing()) {
            mReportAndLaHeiDialog.dismiss();
        } else {
            try {
                mReportAndLaHeiDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        Log.e(TAG, "takeSuccess：" + result.getImage());
        // The upload runs in the background, while the local path is shown in the report dialog at
        // once.
        upload(result.getImage().getOriginalPath());
        if (mReportDialog != null)
            mReportDialog.setImagePath(result.getImage().getOriginalPath());
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        // The picker's failure message is shown to the user as given.
        showToast(msg);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
        Log.e(TAG, "取消");
    }


    public void upload(String image) {
        UploadManager uploadManager = new UploadManager();
        // The upload key is null, so the stored name is taken from the key in the reply;
        // HighplayUtil supplies the upload token.
        uploadManager.put(image, null, HighplayUtil.getQiniuToken(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    try {
                        // The stored value is the returned key with a leading slash, so "abc.jpg"
                        // becomes "/abc.jpg". If the upload fails, mPhotoUri keeps its previous
                        // value, which is null when the report dialog opens.
                        mPhotoUri = "/" + res.getString("key");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, null);
    }


    /**
     * 提交图片反馈
     */
    final void submitComplaint(String choice, OtherInfoBean otherInfo) {
        // The report dialog is closed before sending. content carries mPhotoUri as it is at this
        // moment, so a report sent before the upload completes, or sent without a picture, carries
        // null.
        if (mReportDialog != null && mReportDialog.isShowing()) mReportDialog.dismiss();
        HttpHelper.post().property().methon("/common/complaint")
                .addParam("target_uid", otherInfo.getUid())
                .addParam("choice", choice).addParam("content", mPhotoUri).buildProperty()
                .enqueue(new HttpAppListener("submitFeedBack") {
                    // This reply is handled here in its own listener rather than by a case in
                    // onSuccess; success shows a confirmation dialog.
                    @Override
                    public void success(HttpRspBean bean) {
                        super.success(bean);
                        new ProDialog.Builder(OtherUserInfoActivity.this).setTitle("举报提交成功").setHideNegative(true).build().show();
                    }
                });
    }


    public void switchLaHei() {
        // Unblocking is sent at once, while blocking first asks for confirmation. Either result is
        // applied to otherInfo in onSuccess.
        if (otherInfo.getIs_black() == 1) {
            cancelLaHei(otherInfo.getUid());
        } else {
            new ProDialog.Builder(this).setTitle("拉黑后对方将不能关注你、与你私聊，是否确定拉黑？").setPositivieTxt("拉黑").setShowClose(true).setListener(new ProDialog.DialogListener() {
                @Override
                public void positive(View v, ProDialog dialog) {
                    super.positive(v, dialog);
                    userLaHei(otherInfo.getUid());
                }
            }).build().show();
        }
    }
}
