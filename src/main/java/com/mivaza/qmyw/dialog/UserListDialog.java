/*
 * Shows a room's online users as a paged list in a bottom sheet and passes the tapped user's uid
 * to a listener. initOnlineUserData resets to page 1, stores the room id, requests that page and
 * shows the sheet. Scrolling to the end of the list requests the next page through the scroll
 * listener. Each response either replaces the list or is appended to it, and the shared mDatas
 * list backs the adapter, which is refreshed after every response. No request is sent while the
 * room id is 0.
 */
package com.mivaza.qmyw.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.mivaza.qmyw.R;
import com.mivaza.qmyw.base.CommonAdapter;
import com.mivaza.qmyw.base.NextPageScrollListener;
import com.mivaza.qmyw.base.ViewHolder;
import com.mivaza.qmyw.bean.HttpRspBean;
import com.mivaza.qmyw.bean.OtherInfoBean;
import com.mivaza.qmyw.helper.http.HttpAppListener;
import com.mivaza.qmyw.helper.http.HttpHelper;
import com.mivaza.qmyw.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class UserListDialog extends BaseDialog {
    private ListView mListView;
    private BaseAdapter mAdpater;
    private List<OtherInfoBean> mDatas;
    /**
     * Page 1 replaces the list and any later page appends to it. See the success callback. The next
     * page is asked for when the list is scrolled to its end.
     */
    private int mPage = 1;
    /**
     * Zero means no room has been set yet, and getOnlineUser sends nothing in that case.
     */
    private int mRoomID;
    private OnLookUserListener onOnLookUserListener;

    public UserListDialog(Context context) {
        super(context, R.style.BottomSheetDialog);
    }

    @Override
    protected int binLayout() {
        return R.layout.dialog_hold_to_micro_layout;
    }

    @Override
    protected void initView(Context mContext) {
        this.mContext = mContext;
        setCanceledOnTouchOutside(true);
        mListView = findViewById(R.id.hold_dialog_listview);
        initData();
        initListener();
    }

    private void initData() {
        mDatas = new ArrayList<>();
        getOnlineUser(mRoomID, mPage);
        mAdpater = new CommonAdapter<OtherInfoBean>(mContext, mDatas, R.layout.item_user_list_layout) {
            @Override
            public void convert(ViewHolder holder, OtherInfoBean bean, int position) {
                holder.setText(R.id.tvNickname_room_list, bean.getNickname());
                holder.setImageResource(R.id.tvGender_room_list, bean.getGender() == 1 ? R.drawable.nan_mine : R.drawable.nv_mine);
                holder.setImageGlide(R.id.ivAvatar_room_list, bean.getAvatar_thumbnail());
                holder.setText(R.id.tvUid_room_list, "ID:" + bean.getVid());
                // The owner flag takes precedence over the admin flag. Users with neither flag get
                // no role badge.
                if (bean.getIs_owner() == 1) {
                    holder.setText(R.id.tvRole_room_list, "房主");
                    holder.setVisibility(R.id.tvRole_room_list, View.VISIBLE);
                } else if (bean.getIs_admin() == 1) {
                    holder.setText(R.id.tvRole_room_list, "管理");
                    holder.setVisibility(R.id.tvRole_room_list, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.tvRole_room_list, View.GONE);
                }
            }
        };
        mListView.setAdapter(mAdpater);
    }

    public void initOnlineUserData(int roomId) {
        // Resetting to 1 before the request makes its response clear the previous room's entries.
        mPage = 1;
        mRoomID = roomId;
        getOnlineUser(mRoomID, mPage);
        show();
    }

    private void initListener() {
        // The scroll listener is given the current page and a callback that first increments mPage
        // and then requests that page for the same room. For example, at page 2 the next request
        // asks for page 3.
        mListView.setOnScrollListener(new NextPageScrollListener(() -> mPage, () -> getOnlineUser(mRoomID, ++mPage)));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onOnLookUserListener != null && mDatas != null) {
                    // position indexes mDatas, the same list the adapter displays. The sheet
                    // closes after every tap, even when no listener is set.
                    onOnLookUserListener.onLookUser(mDatas.get(position).getUid());
                }
                dismiss();
            }
        });
    }

    private void getOnlineUser(int rid, int page) {
        if (rid == 0) return;
        HttpHelper.post().property()
                .methon("/room/online_user")
                .addParam("room_id", rid)
                .addParam("page", page)
                .buildProperty()
                .enqueue(new HttpAppListener("getOnlineUser") {
                    @Override
                    public void success(HttpRspBean rspBean) {
                        super.success(rspBean);
                        // Checks mPage as it stands when the response arrives. When it is 1, the
                        // old entries are cleared before the new ones are added.
                        if (mPage == 1) {
                            mDatas.clear();
                        }
                        // Users are read from the items array in the response data. A null or
                        // empty result adds nothing, but the adapter is still notified.
                        List<OtherInfoBean> otherInfos = JsonUtil.getList(rspBean.getData(), OtherInfoBean.class, "items");
                        if (otherInfos != null && otherInfos.size() > 0) {
                            mDatas.addAll(otherInfos);
                        }
                        mAdpater.notifyDataSetChanged();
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
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        win.setGravity(Gravity.BOTTOM);
    }

    public void setOnLookUserListener(OnLookUserListener listener) {
        this.onOnLookUserListener = listener;
    }

    /**
     * Implemented by the caller to act on the uid of the tapped user.
     */
    public interface OnLookUserListener {
        public void onLookUser(int uid);
    }
}
