/*
 * Builds the "mine" tab: a header showing the stored user's avatar, nickname, asset and charm
 * levels, ID and gender icon, and a list of entries that open other screens. findView binds every
 * view, and both setView and initListener use those fields, so findView has to run before either
 * of them. setView reads the user through getUserInfo(), and onClick uses the same lookup to send
 * logged-out users to LoginActivity. When a UserInfoBean is posted on EventBus, the header is
 * refilled.
 */
package com.mivaza.qmyw.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.activity.ChongZhiActivity;
import com.mivaza.qmyw.activity.FeedbackActivity;
import com.mivaza.qmyw.activity.LoginActivity;
import com.mivaza.qmyw.activity.SettingActivity;
import com.mivaza.qmyw.activity.UserInfoActivity;
import com.mivaza.qmyw.base.BaseFragment;
import com.mivaza.qmyw.bean.UserInfoBean;
import com.mivaza.qmyw.widget.LevelView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment implements View.OnClickListener{

    private static MineFragment mMineFragment;

    private static final String TAG = MineFragment.class.getSimpleName();

    private RelativeLayout rluserinfo;
    private ImageView ivHead;
    private ImageView ivGender;
    private TextView tvNickname; // 昵称
    private LevelView mLevelView;
    private TextView tvVid; // VID

    private TextView tvChongZhi; // 充值
    private TextView tvShowYi; // 展示一下
    private TextView tvShiMing; // 自助视名
    private TextView tvSetting; // 设置
    private TextView tvHelp; // 帮助与反馈
    private TextView tvUpdate;


    public MineFragment() {

    }


    @Override
    public void findView() {
        // Every id looked up here must exist in the layout returned by getContentViewId, or the
        // field stays null and the later setText or setOnClickListener calls fail.
        rluserinfo = findViewById(R.id.rluserinfo_head);
        ivHead = findViewById(R.id.ivHead);
        ivGender = findViewById(R.id.ivGender);
        tvNickname = findViewById(R.id.tvNickname);
        mLevelView = findViewById(R.id.levelview);
        tvVid = findViewById(R.id.tvVid);

        tvChongZhi = findViewById(R.id.tvChongZhi);
        tvShowYi = findViewById(R.id.tvShowYi);
        tvShiMing = findViewById(R.id.tvShiMing);
        tvSetting = findViewById(R.id.tvSetting);
        tvHelp = findViewById(R.id.tvHelp);
        tvUpdate = findViewById(R.id.tvUpdate);
    }


    @Override
    public void setView() {
        super.setView();

        // A null user means no one is logged in, so the header keeps whatever the layout shows and
        // no field is overwritten.
        UserInfoBean userInfoBean = getUserInfo();
        if (userInfoBean != null) {
            Glide.with(this).load(userInfoBean.getAvatar()).into(ivHead);
            tvNickname.setText(userInfoBean.getNickname());
            mLevelView.setLevel(userInfoBean.getAsset_level(), userInfoBean.getCharm_level());

            // The label is built here, so a vid of 123 shows as "ID：123" with the full-width
            // colon.
            tvVid.setText("ID："+userInfoBean.getVid());

            // Only gender 1 picks nan_mine; 0, 2 or any other value falls through to nv_mine.
            ivGender.setImageResource(userInfoBean.getGender() == 1 ? R.drawable.nan_mine : R.drawable.nv_mine);
        }
    }

    @Override
    public void initListener() {
        rluserinfo.setOnClickListener(this);
        tvChongZhi.setOnClickListener(this);
        tvShowYi.setOnClickListener(this);
        tvShiMing.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        tvHelp.setOnClickListener(this);
        tvUpdate.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // For tvShowYi, tvShiMing, tvUpdate and any unlisted id, no case matches, so cls is still
        // null when it is passed to simpleStartActivity.
        Class cls = null;
        switch (v.getId()) {
            case R.id.rluserinfo_head:
                // The profile, recharge and feedback entries check for a user on every click, so a
                // logout is picked up without redrawing the fragment.
                cls = getUserInfo() == null ? LoginActivity.class : UserInfoActivity.class;
                break;
            case R.id.tvChongZhi:
                cls = getUserInfo() == null ? LoginActivity.class : ChongZhiActivity.class;
                break;
            case R.id.tvHelp:
                cls = getUserInfo() == null ? LoginActivity.class : FeedbackActivity.class;
                break;
            case R.id.tvSetting:
                // Settings is the one entry that opens whether or not a user is stored.
                cls = SettingActivity.class;
                break;
            default:
                break;
        }
        simpleStartActivity(cls);
    }

    /**
     * Delivered on the main thread because of ThreadMode.MAIN, so views can be touched here
     * directly. The header is redrawn from the stored user, which posters save first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updataUserInfo(UserInfoBean userInfoBean) {
        setView();
    }

    @Override
    public int getContentViewId() {
        return R.layout.mine_fragment;
    }

    @Override
    public boolean isEventBusRegister() {
        return true;
    }

}
