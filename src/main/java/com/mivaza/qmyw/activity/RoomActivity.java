/*
 * Runs a voice chat room screen. It reads the current room from the application's shared room
 * state, shows the room header, a chat message list and a four-column grid of microphone seats,
 * then joins the room socket through SocketIOService and the RTC audio channel. Socket events
 * arrive as ReceiveMessage posts on the EventBus; they are written into the shared RoomInfoBean
 * and the views are redrawn from it. Taps on seats and buttons open popup dialogs whose items post
 * HTTP requests; the seat request handlers change no view, and the seat grid is redrawn only when
 * a mike_info event comes back. Reporting a user can attach a gallery image, which is uploaded and
 * whose returned key is held until the complaint is sent.
 */
package com.mivaza.qmyw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.adapter.MicroMasterAdapter;
import com.mivaza.qmyw.base.MyApplication;
import com.mivaza.qmyw.bean.BaseConfigBean;
import com.mivaza.qmyw.bean.ChatRoomMessage;
import com.mivaza.qmyw.bean.GiftMsg;
import com.mivaza.qmyw.bean.HttpRspBean;
import com.mivaza.qmyw.bean.KickUserHint;
import com.mivaza.qmyw.bean.MikesBean;
import com.mivaza.qmyw.bean.OtherInfoBean;
import com.mivaza.qmyw.bean.ReceiveMessage;
import com.mivaza.qmyw.bean.RoomDegreeUpdata;
import com.mivaza.qmyw.bean.RoomInfoBean;
import com.mivaza.qmyw.bean.UserInfoBean;
import com.mivaza.qmyw.common.FinalConfig;
import com.mivaza.qmyw.common.RtcEngineManager;
import com.mivaza.qmyw.dialog.ButtonItem;
import com.mivaza.qmyw.dialog.CommonPopupDialog;
import com.mivaza.qmyw.dialog.GiftRecordDialog;
import com.mivaza.qmyw.dialog.HoldToMicroDialog;
import com.mivaza.qmyw.dialog.MineFunctionDialog;
import com.mivaza.qmyw.dialog.ProDialog;
import com.mivaza.qmyw.dialog.ReportDialog;
import com.mivaza.qmyw.dialog.RoomNoticeDialog;
import com.mivaza.qmyw.dialog.SendGiftDialog;
import com.mivaza.qmyw.dialog.ShareDialog;
import com.mivaza.qmyw.dialog.UserInfoDialog;
import com.mivaza.qmyw.dialog.UserListDialog;
import com.mivaza.qmyw.helper.http.HttpAppListener;
import com.mivaza.qmyw.helper.http.HttpHelper;
import com.mivaza.qmyw.socketio.SocketIOService;
import com.mivaza.qmyw.utils.HighplayUtil;
import com.mivaza.qmyw.utils.JsonUtil;
import com.mivaza.qmyw.utils.SPUtils;
import com.mivaza.qmyw.utils.ToastUtils;
import com.mivaza.qmyw.utils.Utils;
import com.mivaza.qmyw.widget.LoveView;
import com.mivaza.qmyw.widget.RoomMsgView;
import com.mivaza.qmyw.widget.takephoto.app.TakePhotoActivity;
import com.mivaza.qmyw.widget.takephoto.model.TResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends TakePhotoActivity so the report flow can pick an image from the gallery and get the
 * result back through takeSuccess, takeFail and takeCancel. The activity is also the single click
 * listener for the header and bottom-bar views, and onClick dispatches on the view id.
 */
public class RoomActivity extends TakePhotoActivity implements View.OnClickListener {

    private static final String TAG = "RoomActivity";
    private LinearLayout ll_title;
    private ImageView ivBlack, ivRoomSetting, ivRoomMore, ivAvatar_homemaster, ivRoomVoice, ivRoomMicro, ivRoomMine, ivRoomGift;
    private TextView tvRoomName, tvTag, tvVid, tvDegree, tvNickname_homemaster, tvOnlineNumber, tvGuanZhu, tvRoonNotice;
    private EditText editTextMessage;
    private LoveView lvCharm_homemaster;
    /**
     * Popup dialogs that are built on first use and then reused. Their item lambdas read fields
     * such as mClickMikes when an item is tapped, not when the dialog is built, so a cached dialog
     * acts on the seat or user that is current at that moment.
     */
    private CommonPopupDialog mRoomMoreDialog, mClickMineDialog, mPermissionsDialog, mReportAndLaHeiDialog;
    private RecyclerView mRecyclerView; //麦位列表
    private MicroMasterAdapter mAdapter;
    /**
     * Loaded from SharedPreferences in setRoomInfoView. Its uid is compared with the room owner,
     * the admin list and each seat's uid to decide which dialog a tap opens and whose microphone
     * state to apply.
     */
    private UserInfoBean mUserInfo;
    private RoomMsgView mRoomMsgView;
    private UserInfoDialog mUserInfoDialog;
    private SendGiftDialog mSendGiftDialog;
    private ReportDialog mReportDialog;
    /**
     * Stored by reportDialog and read by the report listener's submit callback. The listener is
     * created only once, so a captured parameter would keep the first uid for every later report.
     */
    private int reportUid; //被举报的用户id
    /**
     * Read by the report-and-block dialog's lambdas. That dialog is built once, so the current
     * target has to live in a field that reportUserDialog overwrites before each show.
     */
    private OtherInfoBean mReportOtherInfo; //举报、拉黑弹框当前对应的用户
    private ShareDialog mShareDialog;
    private MineFunctionDialog mMineFunctionDialog;
    private GiftRecordDialog mGiftRecordDialog;
    private UserListDialog mUserListDialog;

    /**
     * Kept as fields so that labels can be rewritten after the dialogs are cached. Only
     * permissionsItems is changed later, at its forbid toggle.
     */
    private List<ButtonItem> roomMoreItems, clickMineItems, permissionsItems, reportAndLaHeiItems;

    /**
     * The seat tapped last, or null when clickMaster was given null. Every seat-action lambda and
     * the hold-to-seat callback read this field.
     */
    private MikesBean mClickMikes;
    private HoldToMicroDialog mHoldToMicroDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_activity);
        // initView must run first. It looks up every view and registers with the EventBus, and
        // later steps write into those views.
        initView();
        // setRoomInfoView must run before initData, because it loads mUserInfo, and initData
        // passes mUserInfo's uid to joinChannel. If the room state is null it calls finish(), and
        // onCreate stops there.
        setRoomInfoView();
        if (isFinishing()) return;
        // initData creates mAdapter, which initListener then uses. Swapping these two calls would
        // set an item listener on a null adapter.
        initData();
        initListener();
        Log.e(TAG, "onCreate: " + getRoomInfo().toString());
    }

    private void initView() {
        // Registering before initData starts the socket lets updataRoomInfo receive events from
        // the first connect. onDestroy unregisters, and that also covers the path where
        // setRoomInfoView finishes the activity early.
        EventBus.getDefault().register(this);//注册EventBus
        ll_title = findViewById(R.id.ll_title);
        ivBlack = findViewById(R.id.ivBlack);
        ivRoomSetting = findViewById(R.id.ivRoomSetting);
        ivRoomMore = findViewById(R.id.ivRoomMore);
        ivAvatar_homemaster = findViewById(R.id.ivAvatar_homemaster);
        ivRoomVoice = findViewById(R.id.ivRoomVoice);
        ivRoomMicro = findViewById(R.id.ivRoomMicro);
        ivRoomMine = findViewById(R.id.ivRoomMine);
        ivRoomGift = findViewById(R.id.ivRoomGift);
        tvRoomName = findViewById(R.id.tvRoomName);
        tvTag = findViewById(R.id.tvTag);
        tvVid = findViewById(R.id.tvVid);
        tvDegree = findViewById(R.id.tvDegree);
        editTextMessage = findViewById(R.id.editTextMessage);
        tvOnlineNumber = findViewById(R.id.tvOnlineNumber);
        tvGuanZhu = findViewById(R.id.tvGuanZhu);
        tvRoonNotice = findViewById(R.id.tvRoonNotice);
        tvNickname_homemaster = findViewById(R.id.tvNickname_homemaster);
        lvCharm_homemaster = findViewById(R.id.lvCharm_homemaster);
        mRecyclerView = findViewById(R.id.recyclerview);
        mRoomMsgView = findViewById(R.id.room_rbv_bottom_view);
        // Applies ImmersionBar's default system-bar styling to this activity. It runs after the
        // layout has been set in onCreate.
        ImmersionBar.with(this).init();
    }

    private void initData() {
        //获取房间公告
        String room_notice = SPUtils.getObj("base_config", BaseConfigBean.class).getRoom_notice();
        // TextUtils.isEmpty is true for both null and "", so a missing notice adds no chat row.
        if (!TextUtils.isEmpty(room_notice)) {
            ChatRoomMessage chatRoomMessage = new ChatRoomMessage();
            chatRoomMessage.setRoom_id(getRoomInfo().getRoom_id());
            chatRoomMessage.setContent(room_notice);
            // Item types tag the source of each chat row: the app-wide notice from base_config, this
            // room's notice, text, entering the room and gifts.
            chatRoomMessage.setItemType(FinalConfig.official_announcement);
            mRoomMsgView.showMsgMessage(chatRoomMessage);
        }

        // The room's own notice becomes a second chat row with a fixed label prefix. The header's
        // notice button is shown or hidden separately in setRoomInfoView, from the same field.
        if (!TextUtils.isEmpty(getRoomInfo().getNotice())) {
            ChatRoomMessage chatRoomMessage = new ChatRoomMessage();
            chatRoomMessage.setRoom_id(getRoomInfo().getRoom_id());
            chatRoomMessage.setContent("房间公告：" + getRoomInfo().getNotice());
            chatRoomMessage.setItemType(FinalConfig.room_announcement);
            mRoomMsgView.showMsgMessage(chatRoomMessage);
        }

        //连接房间socket
        connectRoomSoket();

        //连接媒体服务
        RtcEngineManager.getInstance().initializeEngine(MyApplication.getAppContext());
        // The engine is initialised with the application context, not this activity. It then joins
        // with the room's token and channel name, using the local user's uid as the audio
        // identity. mUserInfo is already loaded here because setRoomInfoView ran before initData.
        RtcEngineManager.getInstance().joinChannel(getRoomInfo().getToken(), getRoomInfo().getChannel_name(), mUserInfo.getUid());

        //初始化话筒等
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        // Four seats per row, scrolling vertically.
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter gets the full seat list, including index 0. refreshMicroInfo also draws seat
        // 0 in the owner header.
        mAdapter = new MicroMasterAdapter(this, getRoomInfo().getMikes());
        mRecyclerView.setAdapter(mAdapter);
        // Applies the initial seat state before any socket event arrives, including a forbid
        // already set on the local user's seat.
        refreshMicroInfo();
    }

    private void initListener() {
        ivBlack.setOnClickListener(this);
        tvOnlineNumber.setOnClickListener(this);
        tvGuanZhu.setOnClickListener(this);
        ivRoomSetting.setOnClickListener(this);
        ivRoomMore.setOnClickListener(this);
        tvRoonNotice.setOnClickListener(this);
        ivRoomVoice.setOnClickListener(this);
        ivRoomMicro.setOnClickListener(this);
        ivRoomMine.setOnClickListener(this);
        ivRoomGift.setOnClickListener(this);
        ivAvatar_homemaster.setOnClickListener(this);
        // Grid taps and the owner-avatar tap both go through clickMaster, so the same role rules
        // pick the dialog.
        mAdapter.setOnItemOnClickListener(new MicroMasterAdapter.ItemViewOnClickListener() {
            @Override
            public void onItemOnClick(View v, int position, MikesBean bean) {
                Log.e(TAG, "onItemOnClick: position:" + position);
                clickMaster(bean);
            }
        });

        editTextMessage.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ENTER key-down event is handled, so the matching key-up cannot send a
                // second time. Returning true consumes the key, so no newline is inserted.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 先隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before sending, whether or not the text turns out to
                    // be empty.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }

                    //发送消息
                    if (!TextUtils.isEmpty(editTextMessage.getText().toString())) {
                        // The box is cleared only in sendTextMsg's success handler, so text that
                        // failed to send stays in place and can be sent again.
                        sendTextMsg(getRoomInfo().getRoom_id(), editTextMessage.getText().toString());//发送消息
                    } else {
                        // With empty input the key is still consumed and nothing is sent.
                        ToastUtils.showShort("请输入你要说的话");
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**关闭房间*/
            case R.id.ivBlack:
                // Only finishes the activity. Unlike leaveRoomSocket, it does not leave the socket
                // room or the RTC channel and does not clear the shared room state.
                finish();
                break;
            /**房间设置*/
            case R.id.ivRoomSetting:
                Intent intent = new Intent(this, RoomSettingActivity.class);
                // The settings screen receives the room id as the "room_id" extra.
                intent.putExtra("room_id", getRoomInfo().getRoom_id());
                startActivity(intent);
                break;
            /**房间更多*/
            case R.id.ivRoomMore:
                roomMoreDialog();
                break;
            /**房间公告*/
            case R.id.tvRoonNotice:
                new RoomNoticeDialog(this, getRoomInfo().getNotice()).show();
                break;
            /**房间声音*/
            case R.id.ivRoomVoice:
                switchSound();
                break;
            /**禁麦 状态*/
            case R.id.ivRoomMicro:
                switchMicro();
                break;
            /**点击我自己*/
            case R.id.ivRoomMine:
                showMineFunctionDialog();
                break;
            /** 送礼物*/
            case R.id.ivRoomGift:
                showSendGiftDialog();
                break;
            /** 在线用户*/
            case R.id.tvOnlineNumber:
                userListDialog();
                break;
            /**关注*/
            case R.id.tvGuanZhu:
                // The button shows the follow state of the room's owner, so the owner is followed.
                followUser(getRoomInfo().getUid());
                break;
            /**房主麦位*/
            case R.id.ivAvatar_homemaster:
                // Seat 0 is the owner's seat, the same one refreshMicroInfo draws in the header.
                clickMaster(getRoomInfo().getMikes().get(0));
                break;
        }
    }

    /**
     * Picks a dialog from the local user's role (owner, admin or ordinary) and the tapped seat,
     * where uid 0 means an empty seat. For example, owner 10 tapping a seat held by 25 opens
     * permissionsDialog. Admin 7 tapping seat uid 7 opens clickMineDialogDialog. An ordinary user
     * tapping an empty seat with close 1 gets nothing. The owner check comes first, so an owner
     * who is also in the admin list takes the owner branch.
     */
    public void clickMaster(MikesBean mikes) {
        // Cleared first so that a null argument leaves no earlier seat behind for the cached
        // dialogs to act on.
        this.mClickMikes = null;
        if (mikes ==null){
            return;
        }
        this.mClickMikes = mikes;

        //房主点击
        if (mUserInfo.getUid() == getRoomInfo().getUid()) {
            if (this.mClickMikes.getUid() != 0) {
                if (this.mClickMikes.getUid() == getRoomInfo().getUid()) {
                    //房主 点击自己 弹出房主资料
                    showUserInfoDialog(this.mClickMikes.getUid());
                } else {
                    //房主 点击 麦上
                    permissionsDialog();
                }
            } else {
                //房主 点击没有在麦上
                emptyMicroDialog();
            }
            //管理员点击
        } else if (isRoomManager(mUserInfo.getUid())) {
            if (this.mClickMikes.getUid() != 0) {
                if (this.mClickMikes.getUid() == getRoomInfo().getUid()) {
                    //管理员 点击 房主
                    showUserInfoDialog(this.mClickMikes.getUid());
                } else if (this.mClickMikes.getUid() == mUserInfo.getUid()) {
                    //管理员 点击 自己
                    clickMineDialogDialog();
                } else {
                    //管理员 点击 麦上
                    permissionsDialog();
                }
            } else {
                //管理员 点击 没有在麦上
                emptyMicroDialog();
            }
            //普通用户点击
        } else {
            if (this.mClickMikes.getUid() != 0) {
                if (this.mClickMikes.getUid() == mUserInfo.getUid()) {
                    clickMineDialogDialog();
                } else {
                    showUserInfoDialog(this.mClickMikes.getUid());
                }
            } else {
                //点击空麦位 上麦
                if (this.mClickMikes.getClose() != 1) {
                    upMicro(getRoomInfo().getRoom_id(), this.mClickMikes.getMike_index());
                }
            }
        }
    }

    /** 更新房间信息*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updataRoomInfo(ReceiveMessage event) {
        if (event != null) {
            switch (event.getEventName()) {
                case "connect_room":      //连接房间
                    Log.e(TAG, "连接房间: " + event.getDataStr());
                    break;
                case "leave_room":        //离开房间
                    Log.e(TAG, "退出房间: " + event.getDataStr());
                    break;
                case "text_msg":          //文本消息
                    Log.e(TAG, "文本消息: " + event.getDataStr());
                    // A payload that cannot be parsed gives null and is dropped without a chat
                    // row.
                    ChatRoomMessage chatRoomMessage = JsonUtil.getObject(event.getDataStr(), ChatRoomMessage.class);
                    if (chatRoomMessage != null) {
                        chatRoomMessage.setItemType(FinalConfig.text);
                        mRoomMsgView.showMsgMessage(chatRoomMessage);
                    }
                    break;
                case "expression":        //表情消息
                    Log.e(TAG, "表情消息: " + event.getDataStr());
                    break;
                case "enter_room":        //进房间提示
                    Log.e(TAG, "进房提示: " + event.getDataStr());
                    ChatRoomMessage enterRoomMsg = JsonUtil.getObject(event.getDataStr(), ChatRoomMessage.class);
                    if (enterRoomMsg != null) {
                        enterRoomMsg.setItemType(FinalConfig.enter_room);
                        mRoomMsgView.showMsgMessage(enterRoomMsg);
                        // The enter message carries the room's current heat and online count.
                        // These are stored in the room info as well as shown, so a later
                        // setRoomInfoView draws the same numbers.
                        getRoomInfo().setDegree(enterRoomMsg.getDegree());
                        getRoomInfo().setOnline_number(enterRoomMsg.getOnline_number());
                        tvDegree.setText("热度:" + getRoomInfo().getDegree());              //热度
                        tvOnlineNumber.setText("在线:" + getRoomInfo().getOnline_number());  //在线
                    }
                    break;
                case "send_gift":         //送礼消息
                    Log.e(TAG, "送礼消息: " + event.getDataStr());
                    // A send_gift payload holds one room_id and a msg_list array. Each entry
                    // becomes its own chat row with that room id, so three gifts give three rows.
                    // An empty or missing list adds nothing.
                    int room_id = JsonUtil.getInt(event.getDataStr(), "room_id");
                    List<GiftMsg> giftMsgList = JsonUtil.getList(event.getDataStr(), GiftMsg.class, "msg_list");
                    if (giftMsgList != null && giftMsgList.size() > 0) {
                        for (int i = 0; i < giftMsgList.size(); i++) {
                            ChatRoomMessage giftMessage = new ChatRoomMessage();
                            giftMessage.setRoom_id(room_id);
                            giftMessage.setGiftMsg(giftMsgList.get(i));
                            giftMessage.setItemType(FinalConfig.send_gift);
                            mRoomMsgView.showMsgMessage(giftMessage);
                        }
                    }
                    break;
                case "kick_user":         //踢人
                    Log.e(TAG, "踢人: " + event.getDataStr());
                    KickUserHint kickUserHint = JsonUtil.getObject(event.getDataStr(), KickUserHint.class);
                    // If the kicked uid is the local user, leaveRoomSocket runs the full exit:
                    // socket leave, channel leave, room-state clear and finish. For anyone else,
                    // only the counts carried in the hint are updated.
                    if (kickUserHint.getUid() == mUserInfo.getUid()) {
                        leaveRoomSocket();
                    } else {
                        getRoomInfo().setDegree(kickUserHint.getDegree());
                        getRoomInfo().setOnline_number(kickUserHint.getOnline_number());
                        tvDegree.setText("热度:" + getRoomInfo().getDegree());              //热度
                        tvOnlineNumber.setText("在线:" + getRoomInfo().getOnline_number());  //在线
                    }
                    break;
                case "mike_info":         //麦位变更
                    Log.e(TAG, "麦位变更: " + event.getDataStr());
                    List<MikesBean> mikesList = JsonUtil.getList(event.getDataStr(), MikesBean.class, "mikes");
                    // mike_info carries only the changed seats. Each one replaces the list entry
                    // at its own mike_index, so an event for indexes 2 and 5 swaps just those two.
                    // An index outside the list makes List.set throw.
                    for (MikesBean bean : mikesList) {
                        getRoomInfo().getMikes().set(bean.getMike_index(), bean);
                    }
                    refreshMicroInfo();
                    break;
                case "room_info":         //房间信息变更
                    Log.e(TAG, "房间信息变更: " + event.getDataStr());
                    // The room_info JSON is merged into the shared bean, then the header is
                    // redrawn. setRoomInfoView also reloads mUserInfo and re-evaluates follow and
                    // settings visibility.
                    getRoomInfo().updateInfo(event.getDataStr());
                    setRoomInfoView();
                    break;
                case "room_degree":       //房间人数变更
                    Log.e(TAG, "房间人数变更: " + event.getDataStr());
                    // room_degree changes only the heat and online count, not the seat list or
                    // header.
                    RoomDegreeUpdata roomDegreeUpdata = JsonUtil.getObject(event.getDataStr(), RoomDegreeUpdata.class);
                    getRoomInfo().setDegree(roomDegreeUpdata.getDegree());
                    getRoomInfo().setOnline_number(roomDegreeUpdata.getOnline_number());
                    tvDegree.setText("热度:" + getRoomInfo().getDegree());              //热度
                    tvOnlineNumber.setText("在线:" + getRoomInfo().getOnline_number());  //在线
                    break;
            }
        }
    }

    /** 刷新麦位人员信息*/
    public void refreshMicroInfo() {
        //房主麦位信息
        MikesBean homemasterMikesBean = getRoomInfo().getMikes().get(0);
        // The owner header always mirrors seat 0, whoever is on it.
        Glide.with(this).load(homemasterMikesBean.getAvatar()).into(ivAvatar_homemaster);
        tvNickname_homemaster.setText(homemasterMikesBean.getNickname());
        lvCharm_homemaster.setLoveNumber(homemasterMikesBean.getCharm());
        //其他麦位
        mAdapter.refreshMicroInfo(getRoomInfo().getMikes());
        //判断自己是否禁麦
        for (int i = 0; i < getRoomInfo().getMikes().size(); i++) {
            // Every seat is scanned, and the microphone logic runs only for a seat whose uid
            // equals the local uid. If the local user sits on no seat, the mic state and button
            // are left as they were.
            if (getRoomInfo().getMikes().get(i).getUid() == mUserInfo.getUid()) {
                // A forbidden seat forces the microphone closed in both the shared state and the
                // engine. It also disables the button, so switchMicro cannot reopen it.
                if (getRoomInfo().getMikes().get(i).getForbid() == 1) {
                    MyApplication.getInstance().getRoomState().setCloseMicro(true);
                    RtcEngineManager.getInstance().switchMicro(MyApplication.getInstance().getRoomState().isCloseMicro());
                    ivRoomMicro.setImageResource(MyApplication.getInstance().getRoomState().isCloseMicro() ? R.drawable.room_unmicrophone : R.drawable.room_microphone);
                    ivRoomMicro.setEnabled(false);
                } else {
                    // A microphone that a forbid closed (the button is still disabled) opens again;
                    // one the user closed with switchMicro stays closed.
                    MyApplication.getInstance().getRoomState().setCloseMicro(MyApplication.getInstance().getRoomState().isCloseMicro() && ivRoomMicro.isEnabled());
                    // Example: the user closed the mic and the button is enabled, so it stays
                    // closed. The seat was forbidden and the button is disabled, so closed becomes
                    // false and the mic reopens. The engine then receives the result.
                    RtcEngineManager.getInstance().switchMicro(MyApplication.getInstance().getRoomState().isCloseMicro());
                    ivRoomMicro.setImageResource(MyApplication.getInstance().getRoomState().isCloseMicro() ? R.drawable.room_unmicrophone : R.drawable.room_microphone);
                    ivRoomMicro.setEnabled(true);
                }
            }
        }
    }

    /** 静音开关*/
    public void switchSound() {
        // The mute flag lives in the application's room state, not the activity, so a recreated
        // room screen sees the same value. The icon is always set from the new flag, after the
        // engine has been told.
        MyApplication.getInstance().getRoomState().setCloseMuted(!MyApplication.getInstance().getRoomState().isCloseMuted());
        RtcEngineManager.getInstance().switchSound(MyApplication.getInstance().getRoomState().isCloseMuted());
        ivRoomVoice.setImageResource(MyApplication.getInstance().getRoomState().isCloseMuted() ? R.drawable.room_unvoice : R.drawable.room_voice);
    }

    /** 麦克风开关*/
    public void switchMicro() {
        // Toggles the shared close-microphone flag and pushes it to the engine. refreshMicroInfo
        // reads this flag to keep a user-chosen close across seat updates.
        MyApplication.getInstance().getRoomState().setCloseMicro(!MyApplication.getInstance().getRoomState().isCloseMicro());
        RtcEngineManager.getInstance().switchMicro(MyApplication.getInstance().getRoomState().isCloseMicro());
        ivRoomMicro.setImageResource(MyApplication.getInstance().getRoomState().isCloseMicro() ? R.drawable.room_unmicrophone : R.drawable.room_microphone);
    }

    /** 房间信息展示*/
    public void setRoomInfoView() {
        // With no room state, the screen finishes. onCreate checks isFinishing right after this
        // call and stops before any later step reads the room.
        if (MyApplication.getInstance().getRoomState() == null) {
            finish();
            return;
        }
        // The user profile is reloaded from SharedPreferences on every call, including each
        // room_info event.
        mUserInfo = SPUtils.getObj("user_userinfo", UserInfoBean.class);
        tvRoomName.setText(getRoomInfo().getName());//房间名称
        tvTag.setText(getRoomInfo().getTag());      //房间标签
        tvVid.setText("ID" + getRoomInfo().getVid());         //房间ID
        tvDegree.setText("热度:" + getRoomInfo().getDegree());              //热度
        tvOnlineNumber.setText("在线:" + getRoomInfo().getOnline_number());  //在线
        //关注
        if (mUserInfo.getUid() == getRoomInfo().getUid()) {
            tvGuanZhu.setVisibility(View.GONE);
            ivRoomSetting.setVisibility(View.VISIBLE);
        } else {
            tvGuanZhu.setVisibility(getRoomInfo().getIs_followed() == 1 ? View.GONE : View.VISIBLE);
            ivRoomSetting.setVisibility(View.GONE);
        }
        //房间公告
        tvRoonNotice.setVisibility(TextUtils.isEmpty(getRoomInfo().getNotice()) ? View.GONE : View.VISIBLE);
    }

    /** 关注*/
    public void followUser(int uid) {
        // Posts the owner's uid as target_uid.
        HttpHelper.post().property()
                .methon("/friend/follow")
                .addParam("target_uid", uid)
                .buildProperty()
                .enqueue(new HttpAppListener("followUser") {
                    @Override
                    public void success(HttpRspBean rspBean) {
                        super.success(rspBean);
                        showToast("成功关注");
                        // The follow button is hidden only once the server confirms, and the follow is
                        // kept in the room info so that later room_info updates leave it hidden.
                        getRoomInfo().setIs_followed(1);
                        tvGuanZhu.setVisibility(View.GONE);
                    }
                });
    }

    /** 取关*/
    public void unFollowUser(int uid) {
        // On success this only shows a toast. It does not change is_followed or the follow button.
        HttpHelper.post().property()
                .methon("/friend/unfollow")
                .addParam("target_uid", uid)
                .buildProperty()
                .enqueue(new HttpAppListener("unFollowUser") {
                    @Override
                    public void success(HttpRspBean rspBean) {
                        super.success(rspBean);
                        showToast("取消成功");
                    }
                });
    }

    /** 转麦*/
    public void upMicro(int room_id, int mike_index) {
        // Used both when an ordinary user takes an empty seat and by the admin "move to this seat"
        // item. The success handler adds nothing, and the seat grid changes on the following
        // mike_info event.
        HttpHelper.post().property()
                .methon("/room/change_mike")
                .addParam("room_id", room_id)
                .addParam("mike_index", mike_index)
                .buildProperty()
                .enqueue(new HttpAppListener("upMicro") {
                    @Override
                    public void success(HttpRspBean rspBean) {
                        super.success(rspBean);
                    }
                });
    }

    /** 下麦*/
    public void downMicro(int room_id) {
        // Sends only the room id, with no seat index or uid.
        HttpHelper.post().property()
                .methon("/room/drop_mike")
                .addParam("room_id", room_id)
                .buildProperty()
                .enqueue(new HttpAppListener("downMicro") {
                    @Override
                    public void success(HttpRspBean rspBean) {
                        super.success(rspBean);
                    }
                });
    }

    /** 踢下麦*/
    public void kickMicro(MikesBean mikesBean) {
        // Identifies the seat to clear by its mike_index, not by the user's uid.
        HttpHelper.post().property()
                .methon("/room/kick_mike")
                .addParam("room_id", getRoomInfo().getRoom_id())
                .addParam("mike_index", mikesBean.getMike_index())
                .buildProperty()
                .enqueue(new HttpAppListener("kickMicro") {
                    @Override
                    public void success(HttpRspBean rspBean) {
                        super.success(rspBean);
                    }
                });
    }


    /** 发送文本消息*/
    public void sendTextMsg(int roomId, String msg) {
        // The handler tag passed here does not affect the request. Only the success path clears
        // the input box.
        HttpHelper.post().property()
                .methon("/room/send_text_msg")
                .addParam("room_id", roomId)
                .addParam("msg", msg)
                .buildProperty()
                .enqueue(new HttpAppListener("followUser") {
                    @Override
                    public void success(HttpRspBean rspBean) {
                        super.success(rspBean);
                        editTextMessage.setText("");
                    }
                });
    }


    /** 清空魅力值*/
    public void clearCharm(MikesBean mikesBean) {
        // Targets the seat by index within the current room.
        HttpHelper.post().property()
                .methon("/room/clear_charm")
                .addParam("room_id", getRoomInfo().getRoom_id())
                .addParam("mike_index", mikesBean.getMike_index())
                .buildProperty()
                .enqueue(new HttpAppListener("clearCharm") {
                    @Override
                    public void success(HttpRspBean rspBean) {
                        super.success(rspBean);
                    }
                });
    }

    /** 封锁麦位*/
    public void switchCloseMike(MikesBean mikesBean) {
        // The endpoint is chosen from the close flag of the bean passed in: close 1 gives
        // open_mike, anything else gives close_mike. mClickMikes keeps the bean from tap time,
        // because mike_info replaces list entries with new objects rather than updating it.
        HttpHelper.post().property()
                .methon(mikesBean.getClose() == 1 ? "/room/open_mike" : "/room/close_mike")
                .addParam("room_id", getRoomInfo().getRoom_id())
                .addParam("mike_index", mikesBean.getMike_index())
                .buildProperty()
                .enqueue(new HttpAppListener("switchCloseMike") {
                    @Override
                    public void success(HttpRspBean rspBean) {
                        super.success(rspBean);
                    }
                });
    }

    /** 禁麦*/
    public void switchForbidMike(MikesBean mikesBean) {
        // Same toggle rule as switchCloseMike, using the forbid flag. Forbid 1 gives
        // unforbid_mike, otherwise forbid_mike.
        HttpHelper.post().property()
                .methon(mikesBean.getForbid() == 1 ? "/room/unforbid_mike" : "/room/forbid_mike")
                .addParam("room_id", getRoomInfo().getRoom_id())
                .addParam("mike_index", mikesBean.getMike_index())
                .buildProperty()
                .enqueue(new HttpAppListener("switchForbidMike") {
                    @Override
                    public void success(HttpRspBean rspBean) {
                        super.success(rspBean);
                    }
                });
    }

    /** 踢出房间*/
    public void kickUser(MikesBean mikesBean) {
        // Removes the seat's occupant from the room by uid. Their own client then receives
        // kick_user and runs leaveRoomSocket.
        HttpHelper.post().property()
                .methon("/room/kick_user")
                .addParam("room_id", getRoomInfo().getRoom_id())
                .addParam("uid", mikesBean.getUid())
                .buildProperty()
                .enqueue(new HttpAppListener("kickUser") {
                    @Override
                    public void success(HttpRspBean rspBean) {
                        super.success(rspBean);
                    }
                });
    }

    /** 房间拉黑*/
    public void roomLaHei(MikesBean mikesBean) {
        // Room-level block of the seat occupant. It sends the room id with the uid, unlike
        // userLaHei, which sends only target_uid.
        HttpHelper.post().property()
                .methon("/room/black")
                .addParam("room_id", getRoomInfo().getRoom_id())
                .addParam("uid", mikesBean.getUid())
                .buildProperty()
                .enqueue(new HttpAppListener("roomLaHei") {
                    @Override
                    public void success(HttpRspBean rspBean) {
                        super.success(rspBean);
                    }
                });
    }

    /** 抱TA上麦*/
    public void holdToMike(MikesBean mikesBean, int uid) {
        // Combines the tapped empty seat's index with the uid picked in HoldToMicroDialog.
        HttpHelper.post().property()
                .methon("/room/hold_to_mike")
                .addParam("room_id", getRoomInfo().getRoom_id())
                .addParam("mike_index", mikesBean.getMike_index())
                .addParam("uid", uid)
                .buildProperty()
                .enqueue(new HttpAppListener("holdToMike") {
                    @Override
                    public void success(HttpRspBean rspBean) {
                        super.success(rspBean);
                    }
                });
    }

    /**
     * ================================================dialog===============================================
     **/

    /** 房间更多*/
    private void roomMoreDialog() {
        // Built once with two items. Each tap on the more button shows the dialog if hidden or
        // dismisses it if shown.
        if (mRoomMoreDialog == null) {
            roomMoreItems = new ArrayList<>();
            ButtonItem buttonItem1 = new ButtonItem("分享", () -> {
                showShareDialog();
            });
            ButtonItem buttonItem2 = new ButtonItem("离开房间", () -> {
                // Leaving from this menu takes the full exit path, unlike the close button.
                leaveRoomSocket();
            });
            roomMoreItems.add(buttonItem1);
            roomMoreItems.add(buttonItem2);
            mRoomMoreDialog = new CommonPopupDialog(this, "",
                    roomMoreItems, "取消", false);
            mRoomMoreDialog.setCancelable(true);
            mRoomMoreDialog.setCanceledOnTouchOutside(true);
        }
        if (mRoomMoreDialog.isShowing()) {
            mRoomMoreDialog.dismiss();
        } else {
            try {
                // Any exception from show() is printed instead of crashing the screen.
                mRoomMoreDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /** 空麦dialog*/
    private void emptyMicroDialog() {
        // This dialog is rebuilt on every call, not cached, so the forbid and close labels always
        // match the tapped seat.
        List<ButtonItem> items = new ArrayList<>();
        ButtonItem buttonItem1 = new ButtonItem("抱TA上麦", () -> {
            holdToMaicroDialog();
        });
        ButtonItem buttonItem2 = new ButtonItem((mClickMikes.getForbid() == 1 ? "开麦此座位" : "禁麦此座位"), () -> {
            switchForbidMike(mClickMikes);
        });
        ButtonItem buttonItem3 = new ButtonItem((mClickMikes.getClose() == 1 ? "解开封锁" : "封锁此座位"), () -> {
            switchCloseMike(mClickMikes);
        });
        ButtonItem buttonItem4 = new ButtonItem("移到此座位", () -> {
            upMicro(getRoomInfo().getRoom_id(),mClickMikes.getMike_index());
        });
        items.add(buttonItem1);
        items.add(buttonItem2);
        items.add(buttonItem3);
        // "Move to this seat" is offered only to admins and only for an open seat. The owner sees
        // it only if their uid is also in the admin list.
        if (isRoomManager(mUserInfo.getUid())&& mClickMikes.getClose()!=1){
            items.add(buttonItem4);
        }
        CommonPopupDialog dialog = new CommonPopupDialog(this, "",
                items, "取消", false);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 麦上 点击自己 弹框*/
    private void clickMineDialogDialog() {
        // Cached. Its profile item reads mClickMikes when tapped, which here is the local user's
        // own seat.
        if (mClickMineDialog == null) {
            clickMineItems = new ArrayList<>();
            ButtonItem buttonItem1 = new ButtonItem("查看资料", () -> {
                showUserInfoDialog(mClickMikes.getUid());
            });
            ButtonItem buttonItem2 = new ButtonItem("下麦旁听", () -> {
                downMicro(getRoomInfo().getRoom_id());
            });
            clickMineItems.add(buttonItem1);
            clickMineItems.add(buttonItem2);
            mClickMineDialog = new CommonPopupDialog(this, "",
                    clickMineItems, "取消", false);
            mClickMineDialog.setCancelable(true);
            mClickMineDialog.setCanceledOnTouchOutside(true);
        }
        if (mClickMineDialog.isShowing()) {
            mClickMineDialog.dismiss();
        } else {
            try {
                mClickMineDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 用户麦上 权限控制dialog*/
    private void permissionsDialog() {
        // Cached, with seven items in a fixed order. The forbid toggle's position depends on this
        // add order.
        if (mPermissionsDialog == null) {
            permissionsItems = new ArrayList<>();
            ButtonItem buttonItem1 = new ButtonItem("查看用户", () -> {
                showUserInfoDialog(mClickMikes.getUid());
            });
            ButtonItem buttonItem2 = new ButtonItem("清空魅力值", () -> {
                clearCharm(mClickMikes);
            });
            ButtonItem buttonItem3 = new ButtonItem("下麦", () -> {
                kickMicro(mClickMikes);
            });
            ButtonItem buttonItem4 = new ButtonItem("从房间移除", () -> {
                kickUser(mClickMikes);
            });
            ButtonItem buttonItem5 = new ButtonItem("禁麦此座位", () -> {
                switchForbidMike(mClickMikes);
            });
            ButtonItem buttonItem6 = new ButtonItem("举报", () -> {
                reportDialog(mClickMikes.getUid());//被举报的用户
            });
            ButtonItem buttonItem7 = new ButtonItem("拉黑", () -> {
                roomLaHei(mClickMikes);
            });
            permissionsItems.add(buttonItem1);
            permissionsItems.add(buttonItem2);
            permissionsItems.add(buttonItem3);
            permissionsItems.add(buttonItem4);
            permissionsItems.add(buttonItem5);
            permissionsItems.add(buttonItem6);
            permissionsItems.add(buttonItem7);
            mPermissionsDialog = new CommonPopupDialog(this, "",
                    permissionsItems, "取消", false);
            mPermissionsDialog.setCancelable(true);
            mPermissionsDialog.setCanceledOnTouchOutside(true);
        }
        // Item 4 is the forbid toggle; its label is rewritten on every show because the dialog is
        // cached. This index must follow the add order above.
        permissionsItems.get(4).setText(mClickMikes.getForbid() == 1 ? "开麦此座位" : "禁麦此座位");
        if (mPermissionsDialog.isShowing()) {
            mPermissionsDialog.dismiss();
        } else {
            try {
                mPermissionsDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 用户资料*/
    public void showUserInfoDialog(int uid) {
        // Created once. Each call asks it to load the given uid. Its callbacks send report
        // requests to the report-and-block menu and gift requests to the gift dialog with that
        // user's uid.
        if (mUserInfoDialog == null) {
            mUserInfoDialog = new UserInfoDialog(this);
            mUserInfoDialog.setOnUserInfoListener(new UserInfoDialog.OnUserInfoListener() {
                @Override
                public void onReportUser(OtherInfoBean mOtherInfoBean) {
                    reportUserDialog(mOtherInfoBean);
                }

                @Override
                public void sendGiftToUser(int uid) {
                    showSendGiftDialog(uid);
                }
            });
        }
        mUserInfoDialog.getOtherUserInfo(uid);
    }

    /** 送礼*/
    public void showSendGiftDialog(int... uid) {
        if (mSendGiftDialog == null) {
            mSendGiftDialog = new SendGiftDialog(this);
        }
        // The varargs array is passed on unchanged: length 0 from the gift button, length 1 from a
        // profile.
        mSendGiftDialog.initGiftDialog(getRoomInfo().getRoom_id(), uid);
    }

    /** 举报 拉黑 */
    private void reportUserDialog(OtherInfoBean mOtherInfoBean) {
        // Stored before the cached dialog is shown, because its lambdas read this field when an
        // item is tapped.
        mReportOtherInfo = mOtherInfoBean;
        if (mReportAndLaHeiDialog == null) {
            reportAndLaHeiItems = new ArrayList<>();
            ButtonItem buttonItem1 = new ButtonItem("举报", () -> {
                reportDialog(mReportOtherInfo.getUid());//被举报的用户
            });
            ButtonItem buttonItem2 = new ButtonItem("拉黑", () -> {
                // Blocking asks for confirmation first. Only the positive button calls userLaHei,
                // with the uid read at that moment.
                new ProDialog.Builder(RoomActivity.this).setTitle("拉黑后对方将不能关注你、与你私聊，是否确定拉黑？")
                        .setPositivieTxt("拉黑").setShowClose(true).setListener(new ProDialog.DialogListener() {
                            @Override
                            public void positive(View view, ProDialog dialog) {
                                super.positive(view, dialog);
                                userLaHei(mReportOtherInfo.getUid());
                            }
                        }).build().show();
            });
            reportAndLaHeiItems.add(buttonItem1);
            reportAndLaHeiItems.add(buttonItem2);
            mReportAndLaHeiDialog = new CommonPopupDialog(this, "",
                    reportAndLaHeiItems, "取消", false);
            mReportAndLaHeiDialog.setCancelable(true);
            mReportAndLaHeiDialog.setCanceledOnTouchOutside(true);
        }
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

    /** 举报dialog*/
    public void reportDialog(int uid) { //uid 被举报人id
        // Stored before the cached listener can fire, so submitComplaint always gets the latest
        // target.
        reportUid = uid;
        if (mReportDialog == null) {
            mReportDialog = new ReportDialog(this);
            mReportDialog.setOnReportListener(new ReportDialog.OnReportListener() {
                @Override
                public void onTakePhoto() {
                    // Opens the gallery. The picked image comes back through takeSuccess, which
                    // starts the upload.
                    getTakePhoto().onPickFromGallery();
                }

                @Override
                public void submitComplaint(String content) {
                    RoomActivity.this.submitComplaint(content, reportUid);
                }
            });
        }
        if (mReportDialog.isShowing()) {
            mReportDialog.dismiss();
        } else {
            // Clearing the dialog and mPhotoUri on each show means an image key from an earlier
            // report is not sent with this one.
            mReportDialog.resetData();
            mPhotoUri = null; //截图上传七牛返回
            mReportDialog.show();
        }
    }

    /** 分享*/
    public void showShareDialog() {
        // Created once and reused, and given the current room id on each show.
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(this);
        }
        mShareDialog.showDialog(getRoomInfo().getRoom_id());
    }

    /** 我的功能*/
    public void showMineFunctionDialog() {
        // Created once. The style and music callbacks do nothing, and the gift-detail callback
        // opens the room gift record.
        if (mMineFunctionDialog == null) {
            mMineFunctionDialog = new MineFunctionDialog(this);
            mMineFunctionDialog.setOnMineFunctionListener(new MineFunctionDialog.OnMineFunctionListener() {
                @Override
                public void onGiftDetail() {
                    showGiftRecordDialog();
                }

                @Override
                public void onStyle() {
                }

                @Override
                public void onMusic() {
                }
            });
        }
        // Receives the current seat list on every show.
        mMineFunctionDialog.showDialog(getRoomInfo().getMikes());
    }

    /** 房间礼物汇总*/
    public void showGiftRecordDialog() {
        if (mGiftRecordDialog == null) {
            mGiftRecordDialog = new GiftRecordDialog(this);
        }
        mGiftRecordDialog.showGiftDetailDialog(getRoomInfo().getRoom_id());
    }

    /** 用户列表*/
    public void userListDialog() {
        // Tapping a user in the online list opens that user's profile dialog.
        if (mUserListDialog == null) {
            mUserListDialog = new UserListDialog(this);
            mUserListDialog.setOnLookUserListener(new UserListDialog.OnLookUserListener() {
                @Override
                public void onLookUser(int uid) {
                    showUserInfoDialog(uid);
                }
            });
        }
        mUserListDialog.initOnlineUserData(getRoomInfo().getRoom_id());
    }

    /** 上麦列表*/
    public void holdToMaicroDialog() {
        // Created once. The chosen uid is paired with mClickMikes as read when the choice is made,
        // which is the empty seat that opened this flow.
        if (mHoldToMicroDialog == null) {
            mHoldToMicroDialog = new HoldToMicroDialog(this);
            mHoldToMicroDialog.setHoldToMicroListener(new HoldToMicroDialog.OnHoldToMicroListener() {
                @Override
                public void onHoldToMicro(int uid) {
                    holdToMike(mClickMikes, uid);
                }
            });
        }
        // Loads the room's online users each time it is opened.
        mHoldToMicroDialog.initOnlineUserData(getRoomInfo().getRoom_id());
    }


    /** 拉黑*/
    public void userLaHei(int uid) {
        // Sends only target_uid, with no room id.
        HttpHelper.post().property()
                .methon("/friend/black")
                .addParam("target_uid", uid)
                .buildProperty()
                .enqueue(new HttpAppListener("userLaHei") {
                    @Override
                    public void success(HttpRspBean rspBean) {
                        super.success(rspBean);
                        showToast("已拉黑该用户");
                    }
                });
    }
    /** ============================拍照上传=============================*/

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        Log.e(TAG, "takeSuccess：" + result.getImage());
        // Starts the upload with the original file path. The dialog receives the same path for
        // display while the upload is still running.
        upload(result.getImage().getOriginalPath());
        if (mReportDialog != null) {
            mReportDialog.setImagePath(result.getImage().getOriginalPath());
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        // The failure message from the photo flow is shown to the user as is.
        showToast(msg);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
        Log.e(TAG, "取消");
    }

    /**
     * Null until an upload succeeds. It is reset on each report-dialog show and sent as the
     * complaint's content. A returned key "a.jpg" is stored as "/a.jpg".
     */
    private String mPhotoUri;

    public void upload(String path) {
        //创建UploadManager对象
        UploadManager uploadManager = new UploadManager();
        // A new UploadManager and upload token are obtained for each upload. The key argument is
        // null, and the stored key is read back from the response.
        String token = HighplayUtil.getQiniuToken();
        uploadManager.put(path, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                // Only a successful response sets the path. On failure mPhotoUri keeps its
                // previous value, which is null after reportDialog reset it.
                if (responseInfo.isOK()) {
                    try {
                        mPhotoUri = "/" + jsonObject.getString("key");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, null);
    }

    /**
     * 举报
     */
    private void submitComplaint(String choice, int target_uid) {
        // The dialog is dismissed before the request. The value of mPhotoUri at this moment is
        // what gets sent as content.
        if (mReportDialog != null && mReportDialog.isShowing()) {
            mReportDialog.dismiss();
        }
        HttpHelper.post().property().methon("/common/complaint")
                .addParam("target_uid", target_uid)
                .addParam("choice", choice)
                .addParam("content", mPhotoUri)
                .buildProperty()
                .enqueue(new HttpAppListener("submitFeedBack") {
                    @Override
                    public void success(HttpRspBean rspBean) {
                        super.success(rspBean);
                        // Success is confirmed in a dialog that shows only the positive button.
                        new ProDialog.Builder(RoomActivity.this).setTitle("举报提交成功").setHideNegative(true).build().show();
                    }
                });
    }


    /**
     * ===============================socket连接断开==============================
     **/
    /** socket 连接房间*/
    public void connectRoomSoket() {
        // Socket commands go to SocketIOService as intent extras, and startService hands each one
        // to the service. Replies come back over the EventBus to updataRoomInfo.
        Intent intent = new Intent(this, SocketIOService.class);
        intent.putExtra("extra_event_type", "connect_room");
        intent.putExtra("extra_room_id", getRoomInfo().getRoom_id());
        startService(intent);
    }

    /** socket 离开房间*/
    public void leaveRoomSocket() {
        // The order matters: the room id is read while the room state still exists, because
        // getRoomInfo dereferences it. The state is cleared only after the socket and RTC channel
        // have been left, and then the screen finishes.
        Intent intent = new Intent(this, SocketIOService.class);
        intent.putExtra("extra_event_type", "leave_room");
        intent.putExtra("extra_room_id", getRoomInfo().getRoom_id());
        startService(intent);

        RtcEngineManager.getInstance().leaveChannel();
        MyApplication.getInstance().setRoomState(null);
        finish();
    }

    /** 判断是否是管理员*/
    public boolean isRoomManager(int uid) {
        // A null room info or an empty admin list returns false. For example, admin list [7, 12]
        // with uid 12 gives true.
        Log.e(TAG, "isRoomManager: " + getRoomInfo().getAdmin_list());
        if (getRoomInfo() == null || getRoomInfo().getAdmin_list() == null || getRoomInfo().getAdmin_list().size() <= 0) {
            return false;
        }
        boolean isManager = getRoomInfo().getAdmin_list().contains(uid);
        Log.e(TAG, "我的ID: " + mUserInfo.getUid() + " 是否是管理员: " + isManager);
        return isManager;
    }

    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    public RoomInfoBean getRoomInfo() {
        // Every read goes through the application singleton with no local copy, so updates from
        // socket events are seen everywhere at once. It assumes the room state is not null.
        return MyApplication.getInstance().getRoomState().getRoomInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register call in initView, so no further events reach this
        // instance after destroy.
        EventBus.getDefault().unregister(this);//注销EventBus
    }


    //点击空白区域 隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked. If Utils decides the keyboard should hide for this touch
        // and hiding succeeds, the event is consumed and does not reach the views beneath;
        // otherwise it is dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (Utils.isShouldHideKeyboard(v, ev)) {
                if (Utils.hideKeyboard(this, v.getWindowToken())) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


}
