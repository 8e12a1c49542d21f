/*
 * Shows one tab of rooms: a pull-to-refresh grid of room cards under a banner header, filled page
 * by page from the room list endpoint. The parent passes the tab key and banner JSON as arguments.
 * initData reads them, requests the first page, then builds the grid adapter and the banner.
 * Refresh resets mPage to 1 and load-more increments it, and onSuccess uses mPage to choose
 * between replacing and appending rows. Tapping a room stores its position and asks for audio
 * recording permission; only an allowed result sends the join request. A non-null join result
 * becomes the room state and opens RoomActivity, and a banner click opens its URL in a web view.
 */
package com.mivaza.qmyw.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.activity.RoomActivity;
import com.mivaza.qmyw.activity.WebViewOnlyShowActivity;
import com.mivaza.qmyw.adapter.ImageAdapter;
import com.mivaza.qmyw.base.BaseFragment;
import com.mivaza.qmyw.base.CommonAdapter;
import com.mivaza.qmyw.base.MyApplication;
import com.mivaza.qmyw.base.ViewHolder;
import com.mivaza.qmyw.bean.BannerInfo;
import com.mivaza.qmyw.bean.HomeItemRoom;
import com.mivaza.qmyw.bean.HttpRspBean;
import com.mivaza.qmyw.bean.RoomInfoBean;
import com.mivaza.qmyw.bean.RoomState;
import com.mivaza.qmyw.helper.http.HttpHelper;
import com.mivaza.qmyw.helper.permissions.PermissionsInterface;
import com.mivaza.qmyw.helper.permissions.PermissionsUtils;
import com.mivaza.qmyw.utils.JsonUtil;
import com.mivaza.qmyw.widget.EmptyDataLayout;
import com.mivaza.qmyw.widget.GridViewWithHeaderAndFooter;
import com.mivaza.qmyw.widget.refresh.qq.QQRefreshView;
import com.mivaza.qmyw.widget.refresh.refreshlayout.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeRoomFragment extends BaseFragment implements AdapterView.OnItemClickListener, PermissionsInterface.OnPermissionsResult, OnBannerListener {
    private QQRefreshView mRefreshView;
    private GridViewWithHeaderAndFooter mGridView;
    private BaseAdapter mAdpater;
    /**
     * Rows shown by the grid. A page-1 response replaces them; later pages append to them.
     */
    private List<HomeItemRoom> mDatas;
    private EmptyDataLayout emptyDataLayout;
    /**
     * Header row holding the banner; it is inflated in findView and added to the grid in initData.
     */
    private View mHeaderView;
    /**
     * This default is replaced by the "tab" argument.
     */
    private String mTab = "suggest"; //	标签关键字
    /**
     * Starts at 1 and is read when a response arrives, so it decides whether onSuccess clears the
     * rows first.
     */
    private int mPage = 1;//	分页
    /**
     * Set by onItemClick and read later in PermissionResult, because the permission answer arrives
     * after the click handler has returned.
     */
    private int mClickPosition;//	点击的位置
    private Banner mBannerView;
    /**
     * Parsed banners; OnBannerClick indexes into this list by banner position.
     */
    private List<BannerInfo> mBanerData;
    private String mBannerstr;

    /**
     * Used when the system recreates the page; tab and banners then come back from its arguments.
     */
    public HomeRoomFragment() {
    }

    /**
     * tab is the key sent as the "tab" request parameter. banners is the JSON text parsed in
     * initData. Both are kept in the arguments, which initData reads.
     */
    public HomeRoomFragment(String tab, String banners) {
        Bundle args = new Bundle();
        args.putString("tab", tab);
        args.putString("banners", banners);
        setArguments(args);
    }

    @Override
    public int getContentViewId() {
        return R.layout.home_room_fragment;
    }

    @Override
    public void initListener() {
        mRefreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, so the response clears the old rows before adding
                // new ones.
                mPage = 1;
                getRoomList(mTab, mPage);
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for the next page; for example, after pages 1 and 2 have loaded,
                // mPage becomes 3.
                mPage++;
                getRoomList(mTab, mPage);
            }
        });
        mGridView.setOnItemClickListener(this);
        mBannerView.setOnBannerListener(this);
    }

    @Override
    public void findView() {
        // Inflated without a parent, because the grid attaches it later as a header view.
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.home_room_header_layout, null);
        mBannerView = mHeaderView.findViewById(R.id.home_header_banner);
        mRefreshView = findViewById(R.id.refreshview);
        mGridView = findViewById(R.id.home_gridview);
        emptyDataLayout = findViewById(R.id.emptyDataLayout);
        emptyDataLayout.setHintText("暂无内容");
    }


    @Override
    public void initData() {
        super.initData();
        if (getArguments() != null) {
            // The arguments replace the defaults; the tab key and banner text are the values set
            // by the two-argument constructor.
            mTab = getArguments().getString("tab");
            mBannerstr = getArguments().getString("banners");
        }
        // The first page is requested here, and its response fills mDatas through the adapter
        // created below.
        getRoomList(mTab, mPage);
        mGridView.addHeaderView(mHeaderView);
        mDatas = new ArrayList<>();
        mAdpater = new CommonAdapter<HomeItemRoom>(getContext(), mDatas, R.layout.item_home_room_layout) {
            @Override
            public void convert(ViewHolder holder, HomeItemRoom homeItemRoom, int position) {
                holder.setImageGlide(R.id.ivavatar_item_home_room, homeItemRoom.getIcon());
                holder.setText(R.id.tvnotice_item_home_room, homeItemRoom.getName());
                holder.setText(R.id.tvtag_item_home_room, homeItemRoom.getTag());
                holder.setImageGlide(R.id.ivicon_item_home_room, homeItemRoom.getAvatar());
                holder.setText(R.id.tvname_item_home_room, homeItemRoom.getNickname());
                holder.setText(R.id.tvonline_number_item_home, homeItemRoom.getOnline_number() + "人");
                Glide.with(HomeRoomFragment.this.getContext()).load(R.drawable.home_hall_online).into((ImageView) holder.getView(R.id.iv_yingbiao_item_home));
            }
        };
        mGridView.setAdapter(mAdpater);
        mBanerData = new ArrayList<>();
        // The banner text from the parent is parsed into a list of BannerInfo for the banner
        // adapter.
        mBanerData.addAll(JsonUtil.getList(mBannerstr,BannerInfo.class));
        // setAdapter returns the banner, so the indicator and start calls chain on it.
        mBannerView.setAdapter(new ImageAdapter(mBanerData))
                .setIndicator(new CircleIndicator(getContext()))
                .start();
    }


    private void getRoomList(String tab, int page) {
        // The listener gets HomeItemRoom.class and true, and onSuccess then casts the data to a
        // List of HomeItemRoom. Sends the tab key and the page number as parameters.
        HttpHelper.post()
                .property()
                .methon("/index/room/list")
                .addParam("tab", tab)
                .addParam("page", page)
                .buildProperty()
                .enqueue(new InnerHttpAppListener("getRoomList", HomeItemRoom.class, true));
    }

    @Override
    public void onSuccess(HttpRspBean response) {
        super.onSuccess(response);
        switch (response.getReqTag()) {
            case "getRoomList": //首页列表 房间
                // Page 1, from the first load or a refresh, replaces the rows. Later pages append:
                // a page-3 response with 10 rooms grows 20 rows to 30.
                if (mPage == 1) {
                    mDatas.clear();
                }
                List<HomeItemRoom> homeItemRooms = (List<HomeItemRoom>) response.getData();
                if (dataNotEmpty(homeItemRooms)) {
                    mDatas.addAll(homeItemRooms);
                }
                // After the rows change, the grid is redrawn, the refresh or load indicator stops,
                // and either the empty layout or the grid is shown according to the row count.
                mAdpater.notifyDataSetChanged();
                mRefreshView.stopRefreshOrLoad();
                emptyDataLayout.setVisibility(mDatas.size() <= 0 ? View.VISIBLE : View.GONE);
                mGridView.setVisibility(mDatas.size() > 0 ? View.VISIBLE : View.GONE);
                break;
            case "joinRoom":
                RoomInfoBean roomInfoBean = (RoomInfoBean) response.getData();
                // A null room leaves the state unchanged and opens nothing.
                if (roomInfoBean != null) {
                    MyApplication.getInstance().setRoomState(new RoomState(roomInfoBean));
                    simpleStartActivity(RoomActivity.class);
                }
                break;
        }
    }

    @Override
    public void onFail(HttpRspBean response) {
        super.onFail(response);
        switch (response.getReqTag()) {
            // On failure the refresh or load indicator stops, and rows already loaded stay. A
            // failed load-more steps back a page, so the next one asks for that page again.
            case "getRoomList":
                if (mPage > 1)
                    mPage--;
                mRefreshView.stopRefreshOrLoad();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mClickPosition = position;
        // This fragment is the listener, so the answer arrives in PermissionResult, which reads
        // mClickPosition.
        PermissionsUtils permissionsUtils = new PermissionsUtils<>(this, this, true, null);
        permissionsUtils.requestOnePermission(1000, "android.permission.RECORD_AUDIO");
    }

    @Override
    public void PermissionResult(int requestCode, String permissionType, int code) {
        switch (code) {
            case PermissionsUtils.ALLOW:
                // The stored click position indexes mDatas to find the room id; with no rows
                // loaded, nothing is sent.
                if (dataNotEmpty(mDatas)) {
                    joinRoom(mDatas.get(mClickPosition).getRoom_id());
                }
                break;
            default:
                showToast("请允许权限");
                break;
        }
    }

    public void joinRoom(int roomId) {
        // Posts the room id to the join endpoint; the tagged listener makes onSuccess receive a
        // RoomInfoBean.
        HttpHelper.post()
                .property()
                .methon("/room/join_room")
                .addParam("room_id", roomId)
                .buildProperty()
                .enqueue(new InnerHttpAppListener("joinRoom", RoomInfoBean.class));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Banner auto-play follows visibility: it starts in onStart, stops in onStop and is
        // released in onDestroy.
        mBannerView.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        mBannerView.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBannerView.destroy();
    }

    @Override
    public void OnBannerClick(Object data, int position) {
        // The click position indexes mBanerData, and that banner's title and URL go to the web
        // view activity as extras.
        if (mBanerData.size() > 0) {
            Intent intent = new Intent(getContext(), WebViewOnlyShowActivity.class);
            intent.putExtra("title", mBanerData.get(position).getTitle());
            intent.putExtra("url", mBanerData.get(position).getUrl());
            startActivity(intent);
        }
    }
}
