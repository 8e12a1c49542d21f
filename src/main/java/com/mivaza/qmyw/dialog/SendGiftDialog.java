/*
 * Bottom sheet for sending a gift in a room. initGiftDialog shows it and sends three independent
 * requests: the room's occupied seats, the gift catalogue and the user's coin balance. Their
 * replies fill the seat row, the paged gift grid and the coin label. The user picks recipients in
 * the seat row, a gift in the grid and a count from a popup, and tvGiveTo posts all three with the
 * stored room id. The steps share their state through fields: the seat list, the selected gift
 * index, the count and the room id.
 */
package com.mivaza.qmyw.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gcssloop.widget.PagerGridLayoutManager;
import com.gcssloop.widget.PagerGridSnapHelper;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.adapter.GiftAdapter;
import com.mivaza.qmyw.adapter.SendGiftToMicroAdapter;
import com.mivaza.qmyw.bean.GiftInfo;
import com.mivaza.qmyw.bean.HttpRspBean;
import com.mivaza.qmyw.bean.MikesBean;
import com.mivaza.qmyw.bean.UserInfoBean;
import com.mivaza.qmyw.helper.http.HttpAppListener;
import com.mivaza.qmyw.helper.http.HttpHelper;
import com.mivaza.qmyw.helper.http.PostGetRequest;
import com.mivaza.qmyw.utils.JsonUtil;
import com.mivaza.qmyw.utils.SPUtils;
import com.mivaza.qmyw.widget.GridSpacingItemDecoration;
import com.mivaza.qmyw.widget.PageIndicatorView;
import com.zyyoona7.lib.EasyPopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * des：赠送礼物弹窗，可传入默认选中的{@link MikesBean } 的uid
 */
public class SendGiftDialog extends BaseDialog implements View.OnClickListener {

    private RecyclerView mMicroRecyclerView;
    private TextView tvGiveAll, tvCoin, tvNumber, tvGiveTo;
    private RecyclerView mGiftRecyclerView;//礼物列表
    private LinearLayout llNumber, gift_send_content;
    private SendGiftToMicroAdapter mSendGiftAdapter;
    private PageIndicatorView mLayoutIndicator;
    /**
     * Backing list of the seat adapter. getMicroList clears and refills it in place, so the
     * adapter keeps the same list object across requests.
     */
    private List<MikesBean> mMicroDatas;
    private GiftAdapter mGiftAdapter;
    /**
     * mGiftSelectedPos indexes the gift adapter's data and is reset to 0 on each gift list reply.
     * mSendGiftCount starts at 1 and changes only through updateNumber. mRoomID comes from
     * initGiftDialog and is sent with each gift.
     */
    private int mGiftSelectedPos = 0, mSendGiftCount = 1, mRoomID;

    /**
     * Last user record returned by either the send request or the user info request; its coin
     * value is what tvCoin shows.
     */
    private UserInfoBean mUserInfo;
    /**
     * Count picker popup. It is rebuilt on each tap of llNumber, and updateNumber dismisses it
     * once it exists.
     */
    private EasyPopup mGiftNumberEasyPopup;

    public SendGiftDialog(@NonNull Context context) {
        super(context, R.style.SendGiftDialog);
    }


    @Override
    protected void initView(Context mContext) {
        this.mContext = mContext;
        setCanceledOnTouchOutside(true);
        mMicroRecyclerView = findViewById(R.id.microRecyclerView);
        tvGiveAll = findViewById(R.id.tvGiveAll);
        tvCoin = findViewById(R.id.tvCoin);
        tvNumber = findViewById(R.id.tvNumber);
        tvGiveTo = findViewById(R.id.tvGiveTo);
        mGiftRecyclerView = findViewById(R.id.gift_rv_view);
        mLayoutIndicator = findViewById(R.id.gift_layout_indicator);
        gift_send_content = findViewById(R.id.gift_send_content);
        llNumber = findViewById(R.id.llNumber);

        // Both calls below use the views looked up above, so the lookups must come first.
        initData();
        initListener();
    }

    @Override
    protected int binLayout() {
        return R.layout.dialog_send_gift_layout;
    }

    private void initData() {
        mMicroDatas = new ArrayList<>();

        // Seats are laid out in a single horizontal scrolling row.
        mMicroRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        mSendGiftAdapter = new SendGiftToMicroAdapter(mContext, mMicroDatas);
        mMicroRecyclerView.addItemDecoration(new GridSpacingItemDecoration(
                ScreenUtil.dip2px(0), ScreenUtil.dip2px(5), false));
        mMicroRecyclerView.setAdapter(mSendGiftAdapter);

        setGiftAdapter();
    }

    private void initListener() {
        tvGiveAll.setOnClickListener(this);
        llNumber.setOnClickListener(this);
        tvGiveTo.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvGiveAll://全选赠送
                // Marks every listed seat as a recipient and never clears a mark, so a seat
                // unselected earlier becomes selected again.
                if (mMicroDatas != null) {
                    for (int i = 0; i < mMicroDatas.size(); i++) {
                        mMicroDatas.get(i).setSelected(true);
                        mSendGiftAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.llNumber:
                // Opens the count picker anchored to the send area.
                initEasyPop();
                break;
            case R.id.tvGiveTo:
                sendGiftToUser();
                break;
        }
    }

    /**
     * The adapter and its tap listener are created only when none exists yet. The snap helper
     * makes flings stop on whole pages of the grid. The grid's layout manager is set later, in
     * setAdapterAndIndicator, once gifts arrive.
     */
    private void setGiftAdapter() {
        if (mGiftAdapter == null) {
            mGiftAdapter = new GiftAdapter();
            mGiftRecyclerView.addItemDecoration(new GridSpacingItemDecoration(
                    ScreenUtil.dip2px(5), ScreenUtil.dip2px(3), false));
            mGiftRecyclerView.setAdapter(mGiftAdapter);
            mGiftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Moves the selected flag from the previously chosen gift to the tapped one
                    // before the full refresh, so the grid highlights the new choice and
                    // mGiftSelectedPos names the gift that sendGiftToUser sends.
                    mGiftAdapter.getData().get(mGiftSelectedPos).setSelected(false);
                    mGiftSelectedPos = position;
                    mGiftAdapter.getData().get(mGiftSelectedPos).setSelected(true);
                    mGiftAdapter.notifyDataSetChanged();
                }
            });
        }
        PagerGridSnapHelper pagerGridSnapHelper = new PagerGridSnapHelper();
        pagerGridSnapHelper.attachToRecyclerView(mGiftRecyclerView);
    }

    private void setAdapterAndIndicator(List<GiftInfo> gifts) {
        // Every reply starts with the first gift chosen, matching the flag set on gifts.get(0)
        // below.
        mGiftSelectedPos = 0;
        if (gifts == null || gifts.size() <= 0) {
            // A null or empty reply leaves the adapter, the layout manager and the indicator as
            // they were.
            return;
        }
        gifts.get(mGiftSelectedPos).setSelected(true);
        mGiftAdapter.setNewData(gifts);
        //通过 PagerGridLayoutManager 设置 2行4列 水平滚动
        PagerGridLayoutManager layoutManager = new PagerGridLayoutManager(2, 4, PagerGridLayoutManager.HORIZONTAL);
        // Keeps the dot indicator in step with the page the user swipes to; page size changes are
        // ignored. The indicator gets the gift count divided by the 8 slots per page, rounded up:
        // 13 gifts give ceil(1.625) = 2 pages, and 8 gifts give exactly 1.
        layoutManager.setPageListener(new PagerGridLayoutManager.PageListener() {
            @Override
            public void onPageSizeChanged(int pageSize) {

            }

            @Override
            public void onPageSelect(int pageIndex) {
                mLayoutIndicator.setSelectedPage(pageIndex);
            }
        });
        // setLayoutManager
        mGiftRecyclerView.setLayoutManager(layoutManager);
        // 设置指示器
        mLayoutIndicator.initIndicator((int) Math.ceil(gifts.size() / 8.0F));
    }

    /**
     * Runs each time the dialog starts. It stretches the window to full width, sizes its height to
     * the content and pins it to the bottom of the screen. If the window is null, the method
     * returns and changes nothing.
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

    /**
     * des：将礼物赠送给某个用户
     */

    public void sendGiftToUser() {
        // getCheckMicro builds the recipient string from the selected seats. An empty result means
        // no seat is selected, and no request is sent.
        String targetUids = mSendGiftAdapter.getCheckMicro();
        if (TextUtils.isEmpty(targetUids)) {
            showToast("请选择赠送的用户");
            return;
        }
        // The gift list has not arrived, or the server has no gifts.
        if (mGiftAdapter.getData().isEmpty()) {
            showToast("请选择礼物");
            return;
        }
        // The gift id comes from the entry at mGiftSelectedPos. The count and room id come from
        // the fields set by updateNumber and initGiftDialog.
        PostGetRequest request = HttpHelper.post()
                .property()
                .methon("/gift/send_gift")
                .addParam("target_uids", targetUids)
                .addParam("gift_id", mGiftAdapter.getData().get(mGiftSelectedPos).getGift_id())
                .addParam("number", mSendGiftCount)
                .addParam("room_id", mRoomID)
                .buildProperty();

        request.enqueue(new HttpAppListener("sendGiftToUser", UserInfoBean.class) {
            @Override
            public void success(HttpRspBean bean) {
                // The reply is the sender's updated user record. It replaces the cached copy under
                // "user_userinfo" and is posted on the EventBus so other subscribers can refresh.
                // Its coin balance is then shown in tvCoin.
                super.success(bean);
                mUserInfo = (UserInfoBean) bean.getData();
                SPUtils.putObj("user_userinfo", mUserInfo);
                // 发送刷新
                EventBus.getDefault().post(mUserInfo);
                tvCoin.setText(mUserInfo.getCoin() + "");
            }
        });
    }


    /**
     * @param uids 默认选中的用户
     */
    private void getMicroList(int room_id, int... uids) {
        // The old seats are cleared before the request, and the adapter is told at once.
        mMicroDatas.clear();
        mSendGiftAdapter.notifyDataSetChanged();
        HttpHelper.post()
                .property()
                .methon("/room/mike_list")
                .addParam("room_id", room_id)
                .buildProperty()
                .enqueue(new HttpAppListener("getMicroList") {
                    @Override
                    public void success(HttpRspBean bean) {
                        super.success(bean);
                        // Seats are read from the "mikes" array inside the reply data.
                        List<MikesBean> mikes = JsonUtil.getList(bean.getData(), MikesBean.class, "mikes");
                        if (mikes != null && mikes.size() > 0) {
                            for (int i = 0; i < mikes.size(); i++) {
                                //屏蔽空麦位
                                if (mikes.get(i).getUid() == 0) {
                                    continue;
                                }
                                // When uids are passed, each seat whose uid matches any of them is
                                // marked. For example, uids {7, 9} select the seats of users 7 and
                                // 9 if they are seated. Seats that match none keep the selected
                                // value they were parsed with.
                                if (uids != null && uids.length > 0) {
                                    for (int uid : uids) {
                                        if (mikes.get(i).getUid() == uid) {
                                            mikes.get(i).setSelected(true);
                                        }
                                    }
                                } else {
                                    // Marks the first occupied seat that is listed.
                                    mikes.get(i).setSelected(mMicroDatas.isEmpty());
                                }
                                mMicroDatas.add(mikes.get(i));
                            }
                        }
                        // Refreshes once after the loop. If the reply has no seats, the row stays
                        // empty from the clear done before the request.
                        mSendGiftAdapter.notifyDataSetChanged();
                    }
                });


    }

    /**
     * des：获取礼物列表
     */
    public void getGiftList() {
        // The reply data is parsed as a plain GiftInfo list and handed to setAdapterAndIndicator,
        // which fills the grid and rebuilds its layout manager and indicator.
        HttpHelper.post()
                .property()
                .methon("/gift/list")
                .buildProperty()
                .enqueue(new HttpAppListener("getGiftList") {
                    @Override
                    public void success(HttpRspBean bean) {
                        super.success(bean);
                        List<GiftInfo> gifts = JsonUtil.getList(bean.getData(), GiftInfo.class);
                        //礼物列表
                        setAdapterAndIndicator(gifts);
                    }
                });
    }

    private void getUserInfo() {
        // User info is requested only when a cookie string is stored; otherwise tvCoin keeps its
        // previous text.
        if (!TextUtils.isEmpty(SPUtils.getString("user_cookie"))) {
            HttpHelper.post()
                    .property()
                    .methon("/accounts/userinfo")
                    .buildProperty()
                    .enqueue(new HttpAppListener("getUserInfo", UserInfoBean.class) {
                        @Override
                        public void success(HttpRspBean bean) {
                            super.success(bean);
                            // Handled the same way as the send reply: cached, posted on the
                            // EventBus, and its coin shown.
                            mUserInfo = (UserInfoBean) bean.getData();
                            SPUtils.putObj("user_userinfo", mUserInfo);
                            // 发送刷新
                            EventBus.getDefault().post(mUserInfo);
                            tvCoin.setText(mUserInfo.getCoin() + "");
                        }
                    });
        }
    }


    /**
     * A room id of 0 returns without showing anything. Otherwise the count is reset to 1, the
     * dialog is shown, and the seat, gift and balance requests are sent. Each reply updates only
     * its own part of the view, so they may arrive in any order. uids choose which seats start
     * selected; with none, the first occupied seat is chosen.
     */
    public void initGiftDialog(int room_id, int... uids) {
        if (room_id == 0) {
            return;
        }
        mRoomID = room_id;
        updateNumber(1);
        show();
        //麦位列表
        getMicroList(room_id, uids);
        //礼物列表
        getGiftList();

        getUserInfo();
    }

    private void initEasyPop() {
        // Each call builds a fresh popup from dialog_gift_number. The preset buttons set the count
        // through updateNumber, which also closes the popup. The customize button only closes it
        // and leaves the count unchanged.
        mGiftNumberEasyPopup = new EasyPopup(mContext)
                .setContentView(R.layout.dialog_gift_number)
                .setFocusAndOutsideEnable(true)
                .createPopup();
        //自定义
        mGiftNumberEasyPopup.getView(R.id.number_tv_customize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGiftNumberEasyPopup != null) {
                    mGiftNumberEasyPopup.dismiss();
                }
            }
        });
        mGiftNumberEasyPopup.getView(R.id.number_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNumber(1);
            }
        });
        mGiftNumberEasyPopup.getView(R.id.number_10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNumber(10);
            }
        });
        mGiftNumberEasyPopup.getView(R.id.number_66).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNumber(66);
            }
        });

        mGiftNumberEasyPopup.getView(R.id.number_99).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNumber(99);
            }
        });

        mGiftNumberEasyPopup.getView(R.id.number_188).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNumber(188);
            }
        });
        mGiftNumberEasyPopup.getView(R.id.number_520).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNumber(520);
            }
        });
        mGiftNumberEasyPopup.getView(R.id.number_666).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNumber(666);
            }
        });
        mGiftNumberEasyPopup.getView(R.id.number_1314).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNumber(1314);
            }
        });

        mGiftNumberEasyPopup.showAtAnchorView(gift_send_content, 1, 0, 0, -10);
    }

    /**
     * des;数量改变
     */
    private void updateNumber(int number) {
        // This count is shown in tvNumber and sent as "number" by sendGiftToUser.
        mSendGiftCount = number;
        tvNumber.setText(String.valueOf(number));
        if (mGiftNumberEasyPopup != null) {
            mGiftNumberEasyPopup.dismiss();
        }
    }
}
