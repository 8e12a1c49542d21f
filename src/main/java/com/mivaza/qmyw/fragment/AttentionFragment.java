/*
 * Loads the follow list from /friend/follow_list page by page into a refreshable ListView, and
 * lets each row open that user's profile or join the room that user is in. Every request is
 * enqueued with a string tag, and onSuccess and onFail branch on that tag, so each tag must match
 * its case label exactly. Joining is a chain of asynchronous steps: a room lookup for the user,
 * then a RECORD_AUDIO permission request, then the join request, and finally RoomActivity opens
 * with the joined room stored on the application. mPage and mCurrentRoomID carry state from one
 * step to the next.
 */
package com.mivaza.qmyw.fragment;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.mivaza.qmyw.R;
import com.mivaza.qmyw.activity.OtherUserInfoActivity;
import com.mivaza.qmyw.activity.RoomActivity;
import com.mivaza.qmyw.base.BaseFragment;
import com.mivaza.qmyw.base.CommonAdapter;
import com.mivaza.qmyw.base.MyApplication;
import com.mivaza.qmyw.base.ViewHolder;
import com.mivaza.qmyw.bean.HttpRspBean;
import com.mivaza.qmyw.bean.OtherInfoBean;
import com.mivaza.qmyw.bean.RoomInfoBean;
import com.mivaza.qmyw.bean.RoomState;
import com.mivaza.qmyw.helper.http.HttpHelper;
import com.mivaza.qmyw.helper.permissions.PermissionsInterface;
import com.mivaza.qmyw.helper.permissions.PermissionsUtils;
import com.mivaza.qmyw.utils.JsonUtil;
import com.mivaza.qmyw.widget.EmptyDataLayout;
import com.mivaza.qmyw.widget.refresh.qq.QQRefreshView;
import com.mivaza.qmyw.widget.refresh.refreshlayout.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注列表
 */
public class AttentionFragment extends BaseFragment implements PermissionsInterface.OnPermissionsResult {

    private QQRefreshView mRefreshView;
    private ListView mListView;
    /**
     * Backing list handed to the adapter; responses clear and append to this same list and then
     * notify the adapter.
     */
    private List<OtherInfoBean> mDatas;
    private BaseAdapter mAdpater;
    private EmptyDataLayout emptyDataLayout;
    /**
     * Page last requested, starting at 1. onSuccess reads it to decide whether to clear the list,
     * so it reflects the newest request and not necessarily the page a given reply answers.
     */
    private int mPage = 1;
    /**
     * Room id from the latest room lookup; 0 means no room was found, and PermissionResult joins
     * whatever this holds.
     */
    private int mCurrentRoomID;

    @Override
    public void findView() {
        mRefreshView = findViewById(R.id.refreshview);
        mListView = findViewById(R.id.attention_listview);
        emptyDataLayout = findViewById(R.id.emptyDataLayout);
        emptyDataLayout.setHintText("暂无关注");
    }

    @Override
    public void initData() {
        super.initData();
        // Asks for the first page; the list and adapter built below are what the reply fills.
        getAttentionList(mPage);

        mDatas = new ArrayList<> ();
        mAdpater = new CommonAdapter<OtherInfoBean> (getContext(), mDatas, R.layout.item_friend_list_layout) {
            @Override
            public void convert(ViewHolder holder, final OtherInfoBean item, int position) {

                holder.setImageGlide(R.id.ivAvatar_item_friend, item.getAvatar_thumbnail());
                holder.setText(R.id.tvNickname_item_friend, item.getNickname());
                // A gender of 1 picks nan_mine; any other value, 0 included, picks nv_mine.
                holder.setImageResource(R.id.ivGender_item_friend,
                        item.getGender() == 1 ? R.drawable.nan_mine : R.drawable.nv_mine);

                //用户头像点击
                holder.getView(R.id.ivAvatar_item_friend).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the tapped user's profile, passing the uid under the user_uid
                        // extra.
                        Intent intent = new Intent(mContext, OtherUserInfoActivity.class);
                        intent.putExtra("user_uid", item.getUid());
                        getActivity().startActivity(intent);
                    }
                });

                //去你那儿点击
                holder.getView(R.id.tvGoToYou).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                     // Starts the join chain by looking up the room this user is in right now.
                     getCurrentRoom(item.getUid());
                    }
                });
            }
        };
        mListView.setAdapter(mAdpater);
    }

    @Override
    public void initListener() {
        mRefreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down resets to page 1 so the reply replaces the list instead of appending
                // to it.
                mPage = 1;
                getAttentionList(mPage);
            }

            @Override
            public void onLoadMore() {
                // Advances the page before sending, so with pages 1 and 2 loaded this requests
                // page 3.
                mPage++;
                getAttentionList(mPage);
            }
        });
    }

    /**
     * 获取关注列表
     */
    private void getAttentionList(int page) {
        // Posts the page number to /friend/follow_list; the reply reaches onSuccess or onFail
        // under the tag getAttentionList.
        HttpHelper.post()
                .property()
                .methon("/friend/follow_list")
                .addParam("page", page)
                .buildProperty()
                .enqueue(new InnerHttpAppListener<>("getAttentionList"));
    }
    @Override
    public void onSuccess(final HttpRspBean bean) {
        super.onSuccess(bean);

        // Dispatches on the tag the request was enqueued with; a tag with no case here is ignored
        // by this switch.
        switch (bean.getReqTag()) {

            case "joinRoom":
                // The join request was enqueued with RoomInfoBean.class, which is why its data is
                // cast here; a null result leaves the screen unchanged.
                final RoomInfoBean roomInfoBean = (RoomInfoBean) bean.getData();
                if(roomInfoBean != null) {
                    // The room state is put on the application object before RoomActivity starts.
                    MyApplication.getInstance().setRoomState(new RoomState(roomInfoBean));
                    simpleStartActivity(RoomActivity.class);
                }
                break;
            case "getAttentionList":
                // Only a page-1 reply replaces the list; every later page appends to it.
                if (mPage == 1) {
                    mDatas.clear();
                }
                List<OtherInfoBean> items = JsonUtil.getList(bean.getData(), OtherInfoBean.class,"items");
                // Rows come from the items array of the reply data. An empty page adds nothing,
                // yet the adapter, loading indicator and empty view are still updated, and mPage
                // stays advanced.
                if (dataNotEmpty(items)) {
                    mDatas.addAll(items);
                }
                mAdpater.notifyDataSetChanged();
                mRefreshView.stopRefreshOrLoad();
                // Exactly one of the empty hint and the list is visible, chosen by whether any
                // rows are held.
                emptyDataLayout.setVisibility(mDatas.size() <= 0 ? View.VISIBLE : View.GONE);
                mListView.setVisibility(mDatas.size() > 0 ? View.VISIBLE : View.GONE);
                break;

            case "getCurrentRoom":
                // A room_id of 0 ends the chain quietly, with no permission request and no join.
                mCurrentRoomID = JsonUtil.getInt(bean.getData(),"room_id");
                if(mCurrentRoomID != 0) {
                    // Recording permission is requested under code 1000 before joining; the answer
                    // arrives in PermissionResult.
                    new PermissionsUtils<>(this, this, true, null)
                            .requestOnePermission(1000, Manifest.permission.RECORD_AUDIO);
                }
                break;
        }
    }

    @Override
    public void onFail(HttpRspBean bean) {
        super.onFail(bean);
        // Runs for every failed request, room lookups and joins included. A failed load-more of
        // the list steps back a page, so the next load-more asks for the failed page again.
        if ("getAttentionList".equals(bean.getReqTag()) && mPage > 1)
            mPage--;
        mRefreshView.stopRefreshOrLoad();
    }

    /**
     * 获取用户当前所在的房间
     * @param uid
     */
    public void getCurrentRoom(int uid) {
        // Clears the id from any earlier lookup while this one is pending.
        mCurrentRoomID = 0;
        HttpHelper.post()
                .property()
                .methon("/room/get_current_room")
                .addParam("uid",uid)
                .buildProperty()
                .enqueue(new InnerHttpAppListener<>("getCurrentRoom"));
    }

    /**
     * 加入房间
     * @param room_id
     */
    public void joinRoom(int room_id) {
        // Sends the room id to /room/join_room under the tag joinRoom, with RoomInfoBean.class
        // given to the listener so the reply's data is a RoomInfoBean.
        HttpHelper.post()
                .property()
                .methon("/room/join_room")
                .addParam("room_id", room_id)
                .buildProperty()
                .enqueue(new InnerHttpAppListener<>("joinRoom", RoomInfoBean.class));
    }
    @Override
    public void PermissionResult(int requestCode, String permissionName, int state){
        // Joins the room from the latest lookup. The request code is not checked, and any value
        // other than ALLOW counts as denied.
        if(state == PermissionsUtils.ALLOW) {
            joinRoom(mCurrentRoomID);
        }else{
            showToast("请允许权限");
        }
    }
    @Override
    public int getContentViewId() {
        return R.layout.attention_fragment;
    }
}
