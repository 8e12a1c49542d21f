/*
 * Bottom-sheet dialog that lists a room's online users and lets the caller pick one to put on a
 * mic seat. The caller sets the listener and then calls initOnlineUserData with a room id. That
 * call resets to page 1, posts a request to the online user endpoint and shows the dialog. The
 * response fills mDatas, which the adapter built in initData shares and redraws. Tapping a row's
 * hold button hands that user's uid to the listener and closes the dialog.
 */
package com.mivaza.qmyw.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.mivaza.qmyw.R;
import com.mivaza.qmyw.base.CommonAdapter;
import com.mivaza.qmyw.base.ViewHolder;
import com.mivaza.qmyw.bean.HttpRspBean;
import com.mivaza.qmyw.bean.OtherInfoBean;
import com.mivaza.qmyw.helper.http.HttpAppListener;
import com.mivaza.qmyw.helper.http.HttpHelper;
import com.mivaza.qmyw.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/***
 *
 * 铺麦上麦Dialog
 */
public class HoldToMicroDialog extends BaseDialog {

    private ListView mListView;

    private BaseAdapter mAdpater;

    /**
     * Backing list shared with the adapter. The request callback only clears and refills it in
     * place and never replaces it, so the adapter keeps seeing the same object.
     */
    private List<OtherInfoBean> mDatas; //在线用户信息集合

    private int mRoomID;

    /**
     * Page sent with each request. When it is 1, the callback clears the list first, so a page-1
     * response replaces the rows instead of appending to them.
     */
    private int mPage = 1; //页码

    private OnHoldToMicroListener onHoldToMicroListener;

    public HoldToMicroDialog(Context context) {
        super(context, R.style.BottomSheetDialog);
    }

    @Override
    protected void initView(Context context) {
        mContext = context;
        setCanceledOnTouchOutside(true);
        mListView = findViewById(R.id.hold_dialog_listview);
        initData();
        initListener();
    }

    private void initData() {
        //ListView数据初始化
        mDatas = new ArrayList<>();
        // Uses whatever room id is set at this point. A room id of 0 makes getOnlineUser return
        // without sending a request.
        getOnlineUser(mRoomID, mPage);
        mAdpater = new CommonAdapter<OtherInfoBean>(mContext, mDatas, R.layout.item_hold_micro_layout) {
            @Override
            public void convert(ViewHolder holder, final OtherInfoBean item, int position) {
                holder.setText(R.id.tvNickname_room_list, item.getNickname());
                holder.setImageResource(R.id.tvGender_room_list, item.getGender() == 1 ?
                        R.drawable.nan_mine : R.drawable.nv_mine);
                holder.setImageGlide(R.id.ivAvatar_room_list, item.getAvatar_thumbnail());
                holder.setText(R.id.tvUid_room_list, "ID:" + item.getVid());
                // Set to hidden for every row before the role checks. List rows can be reused, so
                // a button made visible for an earlier user would otherwise stay visible.
                holder.setVisibility(R.id.tvHoldToMicro_room_list, View.GONE);
                // Owner takes priority over admin, and only users who are neither get the hold
                // button, so owners and admins can't be picked. Example: is_owner 0 and is_admin 1
                // shows the admin label and no button.
                if (item.getIs_owner() == 1) {
                    holder.setText(R.id.tvRole_room_list, "房主"); //角色
                    holder.setVisibility(R.id.tvRole_room_list, View.VISIBLE);
                } else if(item.getIs_admin() == 1) {
                    holder.setText(R.id.tvRole_room_list, "管理");
                    holder.setVisibility(R.id.tvRole_room_list, View.VISIBLE);
                }else {
                    holder.setVisibility(R.id.tvRole_room_list, View.GONE);
                    holder.setVisibility(R.id.tvHoldToMicro_room_list, View.VISIBLE);
                }
                holder.getView(R.id.tvHoldToMicro_room_list).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onHoldToMicroListener != null) {
                            // Reports the uid, not the vid shown in the row. The dialog then
                            // closes whether or not a listener is set.
                            onHoldToMicroListener.onHoldToMicro(item.getUid());
                        }
                        dismiss();
                    }
                });
            }
        };
        mListView.setAdapter(mAdpater);
    }

    //初始化要上麦的用户列表
    public void initOnlineUserData(int roomID) {
        // Page is reset before the request so the callback treats the response as a first page and
        // clears the old rows.
        mPage = 1;
        mRoomID = roomID;
        getOnlineUser(mRoomID, mPage);
        show();
    }

    /**
     * 在线用户
     * */
    private void getOnlineUser(final int roomId, int page) {
        // 0 means no room has been set, so no request is made and the list keeps its current rows.
        if (roomId == 0) return;
        HttpHelper.post()
                .property()
                .methon("/room/online_user")
                .addParam("room_id",roomId)
                .addParam("page", page)
                .buildProperty()
                .enqueue(new HttpAppListener("getOnlineUser") {
                    @Override
                    public void success(HttpRspBean bean) {
                        super.success(bean);
                        // Reads mPage when the response arrives, not the page this request was
                        // sent with.
                        if (mPage == 1) mDatas.clear();
                        List<OtherInfoBean> list = JsonUtil.getList(bean.getData(), OtherInfoBean.class, "items");
                        // A null or empty items list adds nothing. The adapter is still notified,
                        // so a list cleared by a page-1 response redraws as empty.
                        if (list != null && list.size() > 0) {
                            mDatas.addAll(list);
                        }
                        mAdpater.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected int binLayout() {
        return R.layout.dialog_hold_to_micro_layout;
    }

    private void initListener() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = this.getWindow();
        if (window == null) {
            return;
        }
        // Full width, content height and pinned to the bottom, which gives the bottom-sheet look.
        // Skipped if the dialog has no window.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    public void setHoldToMicroListener(OnHoldToMicroListener onHoldToMicroListener) {
        this.onHoldToMicroListener = onHoldToMicroListener;
    }

    public interface OnHoldToMicroListener{
        void onHoldToMicro(int toUserID);
    }
}
