/*
 * Shows the current user's profile. Stored user info fills the avatar, nickname, levels, ID,
 * gender icon, profile text and the two counts, and a grid is backed by an adapter over a small
 * string list. onCreate runs initView, setView, initData and initListener in that order, so
 * setView only runs once the views are bound. Each UserInfoBean posted on the event bus re-runs
 * setView on the main thread. setView reads getUserInfo() rather than the posted bean, so the
 * stored info must already be updated when the event arrives.
 */
package com.mivaza.qmyw.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.base.BaseActivity;
import com.mivaza.qmyw.base.CommonAdapter;
import com.mivaza.qmyw.base.ViewHolder;
import com.mivaza.qmyw.bean.UserInfoBean;
import com.mivaza.qmyw.widget.LevelView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = UserInfoActivity.class.getSimpleName();

    private ImageView ivHead, ivGender, ivArrow;

    private TextView tvNickname, tvFancount, tvFollowcount,
            tvVid, tvProfile, tvEditorInfo;

    private LevelView mLevelView;

    private GridView mGridView;

    private BaseAdapter mAdpater;

    private List<String> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBaseContentView(R.layout.user_info_activity);
        initView();
        setView();
        initData();
        initListener();
    }

    @Override
    public void initView() {
        super.initView();
        ivHead = findViewById(R.id.ivHead);
        ivGender = findViewById(R.id.ivGender);
        ivArrow = findViewById(R.id.ivArrow);

        tvNickname = findViewById(R.id.tvNickname);
        mLevelView = findViewById(R.id.levelview);
        tvVid = findViewById(R.id.tvVid);
        tvProfile = findViewById(R.id.tvProfile);
        tvFancount = findViewById(R.id.tvFancount);
        tvFollowcount = findViewById(R.id.tvFollowcount);
        tvEditorInfo = findViewById(R.id.tvEditorInfo);

        mGridView = findViewById(R.id.gridview_userinfo);
    }

    @Override
    public void setView() {
        super.setView();

        // The arrow is hidden here whether or not user info exists.
        ivArrow.setVisibility(View.GONE);

        UserInfoBean info = getUserInfo();
        // With no stored user, every field keeps what the layout gives it.
        if (info != null) {
            Glide.with(this).load(info.getAvatar()).into(ivHead);
            tvNickname.setText(info.getNickname());
            mLevelView.setLevel(info.getAsset_level(), info.getCharm_level());
            tvVid.setText("ID：" + info.getVid());

            // Gender 1 selects nan_mine; every other value, 0 included, selects nv_mine.
            ivGender.setImageResource(info.getGender() == 1 ? R.drawable.nan_mine : R.drawable.nv_mine);
            // A profile that textIsEmpty judges empty is replaced by a fixed placeholder sentence.
            tvProfile.setText(textIsEmpty(info.getProfile()) ? "这人很懒，什么都没有留下..." : info.getProfile());
            // Concatenating with "" makes the argument a String, so setText shows the number
            // itself rather than treating an int as a resource id.
            tvFancount.setText(info.getFan_count() + "");
            tvFollowcount.setText(info.getFollow_count() + "");
        }
    }

    @Override
    public void initData() {
        super.initData();

        // The grid's cell count follows the size of mData, so these three entries give three
        // cells.
        mData = new ArrayList<>();
        mData.add("1");
        mData.add("1");
        mData.add("1");

        mAdpater = new CommonAdapter<String>(this, mData, R.layout.item_userinfo_liwu_layout) {
            @Override
            public void convert(ViewHolder helper, String item, int position) {

            }
        };

        mGridView.setAdapter(mAdpater);
    }

    @Override
    public void initListener() {
        super.initListener();
        tvEditorInfo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvEditorInfo:
                simpleStartActivity(EditorUserInfoActivity.class);
                break;
        }
    }

    /**
     * Runs on the main thread because it touches views; any posted UserInfoBean triggers a full
     * redraw from stored info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updataUserInfo(UserInfoBean bean) {
        setView();
    }

    @Override
    public boolean isEventBusRegister() {
        return true;
    }
}
