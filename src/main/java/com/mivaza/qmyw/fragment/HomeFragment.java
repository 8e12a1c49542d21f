/*
 * Builds the home screen: a tab indicator over a ViewPager whose pages come from the tab list in
 * the index response, plus a button that enters the user's own room. initData sends getIndex. Its
 * success parses the tabs and the banner JSON, then builds the indicator and the pages, both from
 * tabInfoList. onSuccess and onFail route each response by its request tag. The create-room button
 * first asks for audio recording permission. Only an allowed result sends the own-room request,
 * and a non-null room from it is stored as the room state before RoomActivity opens.
 */
package com.mivaza.qmyw.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mivaza.qmyw.R;
import com.mivaza.qmyw.activity.RoomActivity;
import com.mivaza.qmyw.adapter.HomeIndicatorAdapter;
import com.mivaza.qmyw.adapter.TabPageAdapter;
import com.mivaza.qmyw.base.BaseFragment;
import com.mivaza.qmyw.base.MyApplication;
import com.mivaza.qmyw.bean.HttpRspBean;
import com.mivaza.qmyw.bean.RoomInfoBean;
import com.mivaza.qmyw.bean.RoomState;
import com.mivaza.qmyw.bean.TabInfo;
import com.mivaza.qmyw.helper.http.HttpHelper;
import com.mivaza.qmyw.helper.permissions.PermissionsInterface;
import com.mivaza.qmyw.helper.permissions.PermissionsUtils;
import com.mivaza.qmyw.utils.JsonUtil;
import com.mivaza.qmyw.widget.magicindicator.MagicIndicator;
import com.mivaza.qmyw.widget.magicindicator.ViewPagerHelper;
import com.mivaza.qmyw.widget.magicindicator.buildins.commonnavigator.CommonNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, PermissionsInterface.OnPermissionsResult {

    private static HomeFragment mHomeFragment;

    private MagicIndicator mIndicator;
    private ViewPager mHomeViewpager;
    /**
     * Index of the page last selected in the ViewPager, set by the page-change listener; starts at
     * the first tab.
     */
    private int mCurrentPosition = 0;
    private HomeIndicatorAdapter mIndicatorAdapter;
    /**
     * Tabs from the last index response. The indicator adapter and the page list both read this
     * one list, so item i of the indicator and page i share a tab.
     */
    private List<TabInfo> tabInfoList;
    private TabPageAdapter mBaseFragmentPageAdapter;
    /**
     * Created on first use in setPageAdapter, with one HomeRoomFragment per tab, and handed to the
     * TabPageAdapter.
     */
    private List<Fragment> mPagerContents;
    private boolean mIsChange = false;
    private ImageView ivCreateRoom;
    /**
     * Raw banners JSON text from the index response; it goes unparsed to every page, and each page
     * parses it in its own initData.
     */
    private String mBanners;

    @Override
    public int getContentViewId() {
        return R.layout.home_fragment;
    }

    @Override
    public void initListener() {
        ivCreateRoom.setOnClickListener(this);
    }

    @Override
    public void findView() {
        mIndicator = mContentView.findViewById(R.id.home_top_indicator);
        mHomeViewpager = mContentView.findViewById(R.id.home_viewpager);
        ivCreateRoom = findViewById(R.id.ivCreateRoom);
    }


    @Override
    public void initData() {
        // tabInfoList is created before getIndex is sent, because the response handler clears and
        // fills it.
        super.initData();
        tabInfoList = new ArrayList<>();
        getIndex();
    }


    @Override
    public void onSuccess(HttpRspBean response) {
        super.onSuccess(response);
        switch (response.getReqTag()) {
            case "getIndex":
                // The list is cleared before refilling, so a repeated index response does not keep
                // older tabs. A null or empty tab list leaves it empty, and the indicator is still
                // rebuilt with no items.
                tabInfoList.clear();
                List<TabInfo> tabInfos = JsonUtil.getList(response.getData(), TabInfo.class, "tabs");
                mBanners = JsonUtil.getString(response.getData(), "banners");
                if (dataNotEmpty(tabInfos)) {
                    tabInfoList.addAll(tabInfos);
                }
                initMagicIndicator();
                setPageAdapter();

                break;
            case "joinMineRoom":
                // The listener for this tag was made with RoomInfoBean.class, so the data is cast
                // straight to that type. A null result stores nothing and opens nothing.
                RoomInfoBean roomInfoBean = (RoomInfoBean) response.getData();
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
            // Only the own-room request gets a failure toast here; other tags get no handling
            // beyond the base class.
            case "joinMineRoom":
                showToast("进入房间失败");
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivCreateRoom:
                // This fragment is passed as the listener, so the outcome comes back through
                // PermissionResult, which sends the join request.
                PermissionsUtils permissionsUtils = new PermissionsUtils<>(this, this, true, null);
                permissionsUtils.requestOnePermission(1000, "android.permission.RECORD_AUDIO");
                break;
        }
    }

    @Override
    public void PermissionResult(int requestCode, String permissionType, int code) {
        // requestCode is not checked. Only ALLOW goes on to join the user's own room; any
        // other code shows the permission toast.
        switch (code) {
            case PermissionsUtils.ALLOW:
                joinMineRoom();
                break;
            default:
                showToast("请允许权限");
                break;
        }
    }

    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        mIndicatorAdapter = new HomeIndicatorAdapter(getContext(), tabInfoList);
        // Tapping an indicator item moves the pager to the same index, and bind ties the pager's
        // page changes back to the indicator.
        mIndicatorAdapter.setOnItemSelectListener(new HomeIndicatorAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                mHomeViewpager.setCurrentItem(position);
            }
        });
        commonNavigator.setAdapter(mIndicatorAdapter);
        mIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mIndicator, mHomeViewpager);
    }

    private void setPageAdapter() {
        // Stops here when there is no activity, as the pages need an attached fragment.
        if (getActivity() == null) {
            return;
        }
        if (mPagerContents == null) {
            mPagerContents = new ArrayList<>();
        }
        // Pages are added in tab order, each with its tab key and the same banners text. For
        // example, three tabs give pages 0, 1 and 2 matching indicator items 0, 1 and 2.
        for (int i = 0; i < tabInfoList.size(); i++) {
            mPagerContents.add(new HomeRoomFragment(tabInfoList.get(i).getTab(), mBanners));
        }
        if (mBaseFragmentPageAdapter == null) {
            // The adapter is made once and holds the mPagerContents list object itself.
            mBaseFragmentPageAdapter = new TabPageAdapter(getChildFragmentManager(), mPagerContents);
        }
        mHomeViewpager.setAdapter(mBaseFragmentPageAdapter);
        // The off-screen limit equals the page count, so every tab's page stays alive and keeps
        // its loaded list when the user swipes between tabs.
        mHomeViewpager.setOffscreenPageLimit(mPagerContents.size());
        mHomeViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
            }
        });
    }

    public void joinMineRoom() {
        // Posts to the own-room endpoint with no parameters; the tagged listener makes onSuccess
        // receive a RoomInfoBean.
        HttpHelper.post()
                .property()
                .methon("/room/my_room")
                .buildProperty()
                .enqueue(new InnerHttpAppListener("joinMineRoom", RoomInfoBean.class));
    }

    public void getIndex() {
        // The listener has no data class, so the data stays raw, and onSuccess reads "tabs" and
        // "banners" from it with JsonUtil.
        HttpHelper.post()
                .property()
                .methon("/index/")
                .buildProperty()
                .enqueue(new InnerHttpAppListener("getIndex"));
    }
}
