/*
 * Lets the viewer edit a room's name, notice and tag and save them, or open the manager settings
 * for the same room. initData requests the room detail and the tag list at once. The replies may
 * arrive in either order, and each one calls setDefaultTag, which acts only when both are present
 * and then selects the tag matching the room's current one. checkLabel holds the selected grid
 * position, shared by the adapter, the click handlers and the save check, with -1 meaning none.
 */
package com.mivaza.qmyw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mivaza.qmyw.R;
import com.mivaza.qmyw.base.BaseActivity;
import com.mivaza.qmyw.base.CommonAdapter;
import com.mivaza.qmyw.base.ViewHolder;
import com.mivaza.qmyw.bean.HttpRspBean;
import com.mivaza.qmyw.bean.RoomInfoBean;
import com.mivaza.qmyw.bean.RoomTag;
import com.mivaza.qmyw.helper.http.HttpHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间设置
 */

public class RoomSettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RoomSettingActivity";
    /**
     * Room id from the "room_id" extra; 0 closes the page.
     */
    private int mRoomID;
    private EditText etRoomName;
    private EditText etRoomNotice;
    private GridView labelGridView;
    private BaseAdapter mAdpater;
    private TextView tvManager;
    private TextView tvSaveSetting;

    private List<RoomTag> mTagDatas;
    /**
     * Null until the detail reply arrives.
     */
    private RoomInfoBean mRoomInfo;

    /**
     * Position in mTagDatas of the selected tag, or -1 while none is selected; saving is refused
     * at -1.
     */
    private int checkLabel = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.room_setting_activity);
        initView();
        initData();
        initListener();
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        mRoomID = getIntent().getIntExtra("room_id", 0);
        if (mRoomID == 0) {
            finish();
        }
    }

    @Override
    public void showTitle() {
        super.showTitle();
        mTitleLayout.setLeftText("房间设置");
    }

    @Override
    public void initView() {
        super.initView();
        etRoomName = findViewById(R.id.etRoomName);
        etRoomNotice = findViewById(R.id.etRoomNotice);
        labelGridView = findViewById(R.id.label_gradview);
        tvManager = findViewById(R.id.tvManager);
        tvSaveSetting = findViewById(R.id.tvSaveSetting);
    }

    @Override
    public void setView() {
        super.setView();
        if (mRoomInfo != null) {
            setEditText(etRoomName, mRoomInfo.getName());
            setEditText(etRoomNotice, mRoomInfo.getNotice());
            // Puts the cursor after the loaded name, so typing continues at its end.
            etRoomName.setSelection(mRoomInfo.getName().length());
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The list is created before the requests and handed to the adapter, so the tags reply
        // fills this same list and the grid sees the new entries.
        mTagDatas = new ArrayList<>();
        roomDetail(mRoomID);
        getRoomTags();

        mAdpater = new CommonAdapter<RoomTag>(this, mTagDatas, R.layout.item_lable_layout) {
            @Override
            public void convert(ViewHolder holder, RoomTag roomTag, int position) {
                CheckBox cbTag = holder.getView(R.id.cbLable);
                cbTag.setText(roomTag.getTag());

                // While nothing is selected, the server's default flag decides: the first default
                // tag bound sets checkLabel, and later binds check only that position.
                if (checkLabel == -1) {
                    cbTag.setChecked(roomTag.getIs_default() == 1);
                    if (roomTag.getIs_default() == 1) {
                        checkLabel = position;
                    }
                } else {
                    cbTag.setChecked((position == checkLabel));
                }

                // Tapping any tag selects it and rebinds all cells, so exactly the tapped one ends
                // up checked.
                cbTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkLabel = position;
                        mAdpater.notifyDataSetChanged();
                    }
                });
            }
        };
        labelGridView.setAdapter(mAdpater);
    }

    @Override
    public void initListener() {
        super.initListener();
        tvManager.setOnClickListener(this);
        tvSaveSetting.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvManager:
                Intent intent = new Intent(RoomSettingActivity.this, ManagerSettingActivity.class);
                // The id passed on is the one this page was opened with, so it needs no reply.
                intent.putExtra("room_id", mRoomID);
                startActivity(intent);
                break;
            case R.id.tvSaveSetting:
                // Name and notice must be non-empty and a tag must be selected. The first missing
                // one shows a toast, and nothing is sent.
                String roomName = getText(etRoomName);
                if (textIsEmpty(roomName)) {
                    showToast("请输入房间名称");
                    return;
                }
                String roomNotice = getText(etRoomNotice);
                if (textIsEmpty(roomNotice)) {
                    showToast("请输入房间公告");
                    return;
                }
                if (checkLabel == -1) {
                    showToast("请选择房间标签");
                    return;
                }
                // The tag text, not its position, is sent as tag.
                saveSetting(mRoomID, roomName, roomNotice, mTagDatas.get(checkLabel).getTag());
                break;
        }

    }

    @Override
    public void onSuccess(HttpRspBean rsp) {
        super.onSuccess(rsp);
        switch (rsp.getReqTag()) {
            case "roomDetail":
                mRoomInfo = (RoomInfoBean) rsp.getData();
                setView();
                // Called from both replies, because setDefaultTag needs the room and the tags
                // together.
                setDefaultTag();
                break;
            case "getRoomTags":
                List<RoomTag> roomTags = (List<RoomTag>) rsp.getData();
                if (dataNotEmpty(roomTags))
                    mTagDatas.addAll(roomTags);
                setDefaultTag();
                break;
            case "saveSetting":
                showToast("保存成功");
                break;
        }
    }

    @Override
    public void onFail(HttpRspBean httpRspBean) {
        super.onFail(httpRspBean);
    }


    private void saveSetting(int room_id, String name, String notice, String label) {
        HttpHelper.post().property()
                .methon("/room/set").addParam("room_id", room_id)
                .addParam("name", name).addParam("notice", notice)
                .addParam("tag", label).buildProperty()
                .enqueue(new InnerHttpAppListener<>("saveSetting"));
    }

    public void roomDetail(int room_id) {
        HttpHelper.post().property()
                .methon("/room/detail").addParam("room_id", room_id)
                .buildProperty()
                .enqueue(new InnerHttpAppListener<RoomInfoBean>("roomDetail", RoomInfoBean.class));
    }

    public void getRoomTags() {
        // The reply is a list of RoomTag, which onSuccess casts and appends to mTagDatas.
        HttpHelper.post().property().methon("/room/room_tags")
                .buildProperty()
                .enqueue(new InnerHttpAppListener<>("getRoomTags", RoomTag.class, true));
    }


    public void setDefaultTag() {
        // Returns until both the room detail and a non-empty tag list have arrived.
        if (mRoomInfo == null || mTagDatas == null || mTagDatas.size() <= 0)
            return;

        // Example: tags [A, B, C] with room tag B give checkLabel 1, and the refresh checks only
        // B. When no tag matches, checkLabel keeps its earlier value.
        for (int i = 0; i < mTagDatas.size(); i++) {
            if (mRoomInfo.getTag().equals(mTagDatas.get(i).getTag())) {
                checkLabel = i;
                break;
            }
        }
        mAdpater.notifyDataSetChanged();
    }
}
