/*
 * Builds the message screen: four fixed tabs over a ViewPager whose pages are the recent contacts
 * list, then the friends, following and fans pages. findView creates the recent contacts fragment
 * before initData runs. initData builds the indicator, adds that fragment as the first page, then
 * sets its callback. Tab titles and pages are added in the same order, so indicator item i matches
 * page i. Clicking a recent contact opens a one-to-one chat or a team session according to its
 * session type.
 */
package com.mivaza.qmyw.fragment;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.adapter.HomeIndicatorAdapter;
import com.mivaza.qmyw.adapter.TabPageAdapter;
import com.mivaza.qmyw.base.BaseFragment;
import com.mivaza.qmyw.bean.TabInfo;
import com.mivaza.qmyw.chat.ChatHelper;
import com.mivaza.qmyw.widget.magicindicator.MagicIndicator;
import com.mivaza.qmyw.widget.magicindicator.ViewPagerHelper;
import com.mivaza.qmyw.widget.magicindicator.buildins.commonnavigator.CommonNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 */
public class MessageFragment extends BaseFragment {

    private MagicIndicator mIndicator;
    private ViewPager mMessageViewpager;
    /**
     * Index of the page last selected, set by the page-change listener; starts at the first tab.
     */
    private int mCurrentPosition = 0;
    private HomeIndicatorAdapter mIndicatorAdapter;
    private TabPageAdapter mBaseFragmentPageAdapter;
    private List<Fragment> mPagerContents;
    /**
     * Created in findView so it exists when initData adds it as a page and sets its callback.
     */
    private RecentContactsFragment recentContactsFragment;

    @Override
    public int getContentViewId() {
        return R.layout.message_fragment;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void findView() {
        mIndicator = mContentView.findViewById(R.id.message_top_indicator);
        mMessageViewpager = mContentView.findViewById(R.id.message_viewpager);
        recentContactsFragment = new RecentContactsFragment();
    }

    @Override
    public void initData() {
        super.initData();
        initMagicIndicator();
        setPageAdapter();
        recentContactsFragment.setCallback(new RecentContactsCallback() {
            @Override
            public void onRecentContactsLoaded() {

            }

            @Override
            public void onUnreadCountChange(int unreadCount) {

            }

            @Override
            public void onItemClick(RecentContact recent) {
                // One-to-one contacts open through ChatHelper and team contacts through NimUIKit;
                // any other session type does nothing.
                switch (recent.getSessionType()) {
                    case P2P:
                        ChatHelper.startP2PChat(getActivity(), recent.getContactId());
                        break;
                    case Team:
                        NimUIKit.startTeamSession(getActivity(), recent.getContactId());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public String getDigestOfAttachment(RecentContact recentContact, MsgAttachment attachment) {
                // Both digest hooks return null, giving no custom digest text for attachments or
                // tip messages.
                return null;
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                return null;
            }
        });
    }

    private void initMagicIndicator() {
        // The fixed titles become TabInfo items numbered 0 to 3, the item type
        // HomeIndicatorAdapter takes.
        String[] titles = new String[]{"消息","好友","关注","粉丝"};
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        List<TabInfo> list = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            list.add(new TabInfo(i,titles[i]));
        }
        mIndicatorAdapter = new HomeIndicatorAdapter(getContext(), list);
        // Tapping an item moves the pager to the same index, and bind ties the pager's page
        // changes back to the indicator.
        mIndicatorAdapter.setOnItemSelectListener(new HomeIndicatorAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                mMessageViewpager.setCurrentItem(position);
            }
        });
        commonNavigator.setAdapter(mIndicatorAdapter);
        mIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mIndicator, mMessageViewpager);
    }

    private void setPageAdapter() {
        if (getActivity() == null) {
            return;
        }
        if (mPagerContents == null) {
            mPagerContents = new ArrayList<>();
        }
        // Pages follow the title order: recent contacts, then friends, following and fans.
        mPagerContents.add(recentContactsFragment);
        mPagerContents.add(new FriendsFragment());
        mPagerContents.add(new AttentionFragment());
        mPagerContents.add(new FansFragment());
        if (mBaseFragmentPageAdapter == null) {
            mBaseFragmentPageAdapter = new TabPageAdapter(getChildFragmentManager(), mPagerContents);
        }
        mMessageViewpager.setAdapter(mBaseFragmentPageAdapter);
        // The off-screen limit equals the page count of 4, so all four pages stay alive while the
        // user switches tabs.
        mMessageViewpager.setOffscreenPageLimit(mPagerContents.size());
        mMessageViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
}
