/*
 * Lets a room's admins be viewed, added and removed. It takes the room id from the launching
 * intent and sends two POST requests, one for the admin list and one for the first page of online
 * users. Each result shows in its own list through one shared row binder. Replies arrive in
 * onSuccess, which tells them apart by the tag given to each request. A tap on a row's button
 * sends an add or remove request, and its reply updates the tapped online-user row in place and
 * reloads the admin list.
 */
package com.mivaza.qmyw.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ruffian.library.widget.RTextView;
import com.ruffian.library.widget.helper.RBaseHelper;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.base.BaseActivity;
import com.mivaza.qmyw.base.CommonAdapter;
import com.mivaza.qmyw.base.ViewHolder;
import com.mivaza.qmyw.bean.HttpRspBean;
import com.mivaza.qmyw.bean.OtherInfoBean;
import com.mivaza.qmyw.helper.http.HttpHelper;
import com.mivaza.qmyw.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class ManagerSettingActivity extends BaseActivity {
    private TextView tvManagerNumber;
    private TextView tvNotManager;
    private ListView mManagerListView;
    private TextView tvRoomUserNumber;
    private ListView mUserListView;

    /**
     * Page of online users to request; page 1 replaces the list in onSuccess instead of appending
     * to it.
     */
    private int mPage = 1;
    /**
     * Index into mUserDatas of the row whose button was last tapped, read when the add or remove
     * reply arrives; -1 until a tap.
     */
    private int mClickPos = -1;
    /**
     * Room id from the launching intent's room_id extra; 0 means none was passed.
     */
    private int mRoomID;

    /**
     * Admin rows, bound with isManager true, so they show no button.
     */
    private List<OtherInfoBean> mManagerDatas;
    private BaseAdapter mManagerAdpater;

    /**
     * Online-user rows, bound with isManager false, so each shows the owner tag or an add or
     * remove button.
     */
    private List<OtherInfoBean> mUserDatas;
    private BaseAdapter mUserAdpater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.manager_setting_activity);

        initView();
        initData();
        initListener();
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        mRoomID = getIntent().getIntExtra("room_id", 0);
        // Without a room id the screen closes, since every request here is keyed by the room.
        if(mRoomID == 0){
            finish();
        }
    }

    @Override
    public void showTitle() {
        super.showTitle();
        mTitleLayout.setLeftText("管理员设置");
    }

    @Override
    public void initView() {
        super.initView();
        tvManagerNumber = findViewById(R.id.tvManagerNumber);
        tvNotManager = findViewById(R.id.tvNotManager);
        mManagerListView = findViewById(R.id.manager_listview);
        tvRoomUserNumber = findViewById(R.id.tvRoomUserNumber);
        mUserListView = findViewById(R.id.user_listview);
    }

    @Override
    public void initData() {
        super.initData();
        // Replies to these two requests are handled in onSuccess under the tags getManagerList and
        // getOnlineUser.
        getManagerList(mRoomID);
        getOnlineUser(mRoomID, mPage);

        mManagerDatas = new ArrayList<>();
        // Both adapters use the same row layout and differ only in the isManager flag passed to
        // setItemView.
        mManagerAdpater = new CommonAdapter<OtherInfoBean>(this, mManagerDatas, R.layout.item_hold_micro_layout) {
            @Override
            public void convert(ViewHolder holder, OtherInfoBean bean, int position) {
                setItemView(true, holder, bean, position);
            }
        };
        mManagerListView.setAdapter(mManagerAdpater);

        mUserDatas = new ArrayList<>();
        mUserAdpater = new CommonAdapter<OtherInfoBean>(this, mUserDatas, R.layout.item_hold_micro_layout) {
            @Override
            public void convert(ViewHolder holder, OtherInfoBean bean, int position) {
                setItemView(false, holder, bean, position);
            }
        };
        mUserListView.setAdapter(mUserAdpater);
    }

    /**
     * Binds one row: name, gender icon, avatar thumbnail and ID. The button is hidden first and
     * shown only in the branches below.
     */
    public void setItemView(boolean isManager, ViewHolder holder, final OtherInfoBean item, final int position) {
        holder.setText(R.id.tvNickname_room_list, item.getNickname());
        holder.setImageResource(R.id.tvGender_room_list, item.getGender() == 1 ? R.drawable.nan_mine : R.drawable.nv_mine);
        holder.setImageGlide(R.id.ivAvatar_room_list, item.getAvatar_thumbnail());
        holder.setText(R.id.tvUid_room_list, "ID:" + item.getVid());
        RTextView tvBtn = holder.getView(R.id.tvHoldToMicro_room_list);
        tvBtn.setVisibility(View.GONE);
        RBaseHelper helper = tvBtn.getHelper();

        // In the admin list every row is labelled 管理 with no button. In the user list the owner
        // gets a tag only, an admin gets a grey 解除 button, and anyone else gets a purple 添加
        // button.
        if (isManager) {
            holder.setText(R.id.tvRole_room_list, "管理");
        } else {
            if (item.getIs_owner() == 1) {
                holder.setText(R.id.tvRole_room_list, "房主");
                holder.setVisibility(R.id.tvRole_room_list, View.VISIBLE);
            } else if (item.getIs_admin() == 1) {
                holder.setText(R.id.tvRole_room_list, "管理");
                holder.setVisibility(R.id.tvRole_room_list, View.VISIBLE);

                tvBtn.setText("解除");
                tvBtn.setTextColor(Color.parseColor("#302F3D"));
                tvBtn.setVisibility(View.VISIBLE);
                helper.setBackgroundColorNormal(Color.parseColor("#F5F5F8"));
            } else {
                holder.setVisibility(R.id.tvRole_room_list, View.GONE);

                tvBtn.setText("添加");
                tvBtn.setTextColor(Color.WHITE);
                tvBtn.setVisibility(View.VISIBLE);
                helper.setBackgroundColorNormal(Color.parseColor("#7F72FF"));
            }
        }
        // The action is chosen from the row's is_admin at tap time, and the row index is saved for
        // the reply.
        holder.getView(R.id.tvHoldToMicro_room_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickPos = position;
                if (item.getIs_admin() == 1) {
                    removeManager(mRoomID, item.getUid());
                } else {
                    addManager(mRoomID, item.getUid());
                }
            }
        });
    }


    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void onSuccess(HttpRspBean rspBean) {
        super.onSuccess(rspBean);
        // Tags match the names passed to InnerHttpAppListener in the four request methods below;
        // any other tag is ignored.
        String tag = rspBean.getReqTag();
        switch (tag) {
            case "getOnlineUser":
                if (mPage == 1) {
                    mUserDatas.clear();
                }
                // total comes from the reply's data, not from the list size, e.g. 25 shows as
                // （25人）.
                int total = JsonUtil.getInt(rspBean.getData(), "total");
                tvRoomUserNumber.setText("（" + total + "人）");

                List<OtherInfoBean> users = JsonUtil.getList(
                        rspBean.getData(),
                        OtherInfoBean.class,
                        "items");

                if (dataNotEmpty(users)) {
                    mUserDatas.addAll(users);
                }
                mUserAdpater.notifyDataSetChanged();
                break;
            case "getManagerList":
                // The admin list is rebuilt in full from every reply.
                mManagerDatas.clear();

                // The reply data is used directly as a list here, unlike the online users, which
                // are parsed from the items field.
                List<OtherInfoBean> managers = (List) rspBean.getData();
                if (dataNotEmpty(managers)) {
                    mManagerDatas.addAll(managers);
                }
                // An empty admin list hides the list and shows the placeholder text instead.
                mManagerListView.setVisibility(mManagerDatas.size() > 0 ? View.VISIBLE : View.GONE);
                tvNotManager.setVisibility(mManagerDatas.size() > 0 ? View.GONE : View.VISIBLE);
                // The count is shown against a fixed 10, e.g. 3 admins give （3/10）.
                tvManagerNumber.setText("（" + mManagerDatas.size() + "/" + "10）");
                mManagerAdpater.notifyDataSetChanged();
                break;
            case "addManager":
                // Flips the tapped user row locally so its button switches without reloading
                // users, then refreshes the admin list from the server.
                mUserDatas.get(mClickPos).setIs_admin(1);
                mUserAdpater.notifyDataSetChanged();
                getManagerList(mRoomID);
                break;
            case "removeManager":
                // Same as addManager, with the flag cleared.
                mUserDatas.get(mClickPos).setIs_admin(0);
                mUserAdpater.notifyDataSetChanged();
                getManagerList(mRoomID);
                break;
        }
    }

    @Override
    public void onFail(HttpRspBean rspBean) {
        super.onFail(rspBean);
    }

    //获取房间管理员列表
    public void getManagerList(int roomId) {
        // Unlike the other three requests, this one passes OtherInfoBean.class and true to its
        // listener; its reply's data is cast straight to a list in onSuccess.
        HttpHelper
                .post()
                .property()
                .methon("/room/admin/list")
                .addParam("room_id", roomId)
                .buildProperty()
                .enqueue(new InnerHttpAppListener<OtherInfoBean>("getManagerList", OtherInfoBean.class, true));
    }

    //获取在线人员
    public void getOnlineUser(int roomId, int page) {
        // Sends room_id and page; the reply's data carries total and items.
        HttpHelper
                .post()
                .property()
                .methon("/room/online_user")
                .addParam("room_id", roomId)
                .addParam("page", page)
                .buildProperty()
                .enqueue(new InnerHttpAppListener<OtherInfoBean>("getOnlineUser"));
    }

    //添加房间管理员
    public void addManager(int roomId, int uid) {
        HttpHelper
                .post()
                .property()
                .methon("/room/admin/add")
                .addParam("room_id", roomId)
                .addParam("uid", uid)
                .buildProperty()
                .enqueue(new InnerHttpAppListener<OtherInfoBean>("addManager"));
    }

    //解除房间管理员
    public void removeManager(int roomId, int uid) {
        HttpHelper
                .post()
                .property()
                .methon("/room/admin/remove")
                .addParam("room_id", roomId)
                .addParam("uid", uid)
                .buildProperty()
                .enqueue(new InnerHttpAppListener<OtherInfoBean>("removeManager"));
    }

}
