/*
 * Hosts the three main tabs (home, messages, mine) in a pager kept in step with a bottom bar, and
 * shows a draggable floating avatar for the room the user is currently in. onCreate builds views,
 * pages and listeners in that order, then starts SocketIOService, which onDestroy stops. onResume
 * shows or hides the floating avatar from the application-wide room state. Tapping the avatar's
 * close button sends a leave request to the socket service, leaves the RTC channel and clears that
 * state. Presses on the avatar are told apart by duration: short ones open RoomActivity, longer
 * ones drag it and snap it to the right edge on release.
 */
package com.mivaza.qmyw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.chaychan.library.BottomBarItem;
import com.chaychan.library.BottomBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.base.MyApplication;
import com.mivaza.qmyw.common.RtcEngineManager;
import com.mivaza.qmyw.fragment.HomeFragment;
import com.mivaza.qmyw.fragment.MessageFragment;
import com.mivaza.qmyw.fragment.MineFragment;
import com.mivaza.qmyw.socketio.SocketIOService;
import com.mivaza.qmyw.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页[包含所有的fragments]
 */

public class MainActivity extends AppCompatActivity implements View.OnTouchListener {
    /**
     * Root layout, invalidated after each change to the floating avatar's margins.
     */
    private RelativeLayout mContentView;

    /**
     * Screen size in pixels, read once in initView and used as the bounds for placing and dragging
     * the floating avatar.
     */
    private int mHeightPixels;
    private int mWidthPixels;

    private MyViewPager mViewPager;
    private List<Fragment> mFragments;

    private BottomBarLayout mTab;

    /**
     * Floating room avatar container; its position comes entirely from its RelativeLayout margins.
     */
    private LinearLayout homellRoom;
    private ImageView home_iv_room_head;
    private ImageView home_iv_room_close;
    private TextView tv_room_nikename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 清除ActionBar高度
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature request and status bar setup come before setContentView, because
        // requestWindowFeature must be called before content is set.
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)             //状态栏颜色，不写默认透明色
                .fitsSystemWindows(true)                   //使用该属性,必须指定状态栏颜色
                .statusBarDarkFont(true)
                .init();
        setContentView(R.layout.activity_main);


        // initView must run first: initData and initListener use the views it looks up, and
        // initAvatarLayout needs the screen size it reads.
        initView();
        initData();
        initListener();
        startService(new Intent(this,
                SocketIOService.class));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so the floating avatar matches the room state as it is when the
        // activity returns to the foreground.
        setRoomStatus();
    }

    private void initView() {
        mViewPager = findViewById(R.id.main_viewpager);
        mTab = findViewById(R.id.main_bottombarlayout);
        mContentView = findViewById(R.id.main_activity);
        homellRoom = findViewById(R.id.home_ll_room);
        home_iv_room_head=findViewById(R.id.home_iv_room_head);
        home_iv_room_close=findViewById(R.id.home_iv_room_close);
        tv_room_nikename=findViewById(R.id.tv_room_nikename);
        mHeightPixels = getResources().getDisplayMetrics().heightPixels;
        mWidthPixels = getResources().getDisplayMetrics().widthPixels;
        // Needs mTab already found and the screen size already read, both done above.
        initAvatarLayout();
    }


    /**
     * 初始化头像布局
     */
    private void initAvatarLayout() {
        homellRoom.setOnTouchListener(this);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) homellRoom.getLayoutParams();
        int lpWidth = lp.width;
        int lpHeight = lp.height;
        int margin = ScreenUtil.dip2px(20);
        // Also stored for onTouch, which uses this height to keep drags above the bottom bar.
        mMainTabHeight = mTab.getLayoutParams().height;
        // Places the avatar three margins above the bottom bar, e.g. screen 1920, avatar 150, bar
        // 150 and 20dp = 60px give 1920 - 150 - 150 - 180 = 1440.
        int margin_top = mHeightPixels - lpHeight - mMainTabHeight - margin * 3;
        // A left margin of screen width minus avatar width puts it flush against the right edge,
        // e.g. 1080 - 150 = 930.
        lp.leftMargin = mWidthPixels - lpWidth;
        lp.topMargin = margin_top;
        homellRoom.setLayoutParams(lp);
        mContentView.invalidate();
    }

    private void setRoomStatus() {
        // A non-null room state means the user is in a room; its avatar and name fill the floating
        // view.
        if (MyApplication.getInstance().getRoomState() != null) {
            homellRoom.setVisibility(View.VISIBLE);
            Glide.with(MainActivity.this).load(MyApplication.getInstance().getRoomState().getRoomInfo().getAvatar()).into(home_iv_room_head);
            tv_room_nikename.setText(MyApplication.getInstance().getRoomState().getRoomInfo().getName());
        } else {
            homellRoom.setVisibility(View.GONE);
        }
    }
    public void onHomeIvRoomCloseClicked() {
        homellRoom.setVisibility(View.GONE);
        Intent intent=new Intent(MainActivity.this,
                SocketIOService.class);
        // The leave request goes to the already-running socket service as extras on a start
        // intent.
        intent.putExtra("extra_event_type", "leave_room");
        // The room id is read here, before setRoomState(null) below, because the id comes from
        // that state.
        intent.putExtra("extra_room_id", MyApplication.getInstance().getRoomState().getRoomInfo().getRoom_id());
        startService(intent);
        RtcEngineManager.getInstance().leaveChannel();
        MyApplication.getInstance().setRoomState(null);
    }

    private void initData() {
        mFragments = new ArrayList<>();
        mFragments.add(new HomeFragment());
        mFragments.add(new MessageFragment());
        mFragments.add(new MineFragment());
        mViewPager.setFragmentManager(getSupportFragmentManager());
        // A limit equal to the page count (3) keeps every page's fragment alive when switching
        // tabs.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setFragments(mFragments);
        mViewPager.updateFragments();
    }

    /**
     * Two listeners keep pager and bottom bar in step: swiping updates the bar through
     * setCurrentItem, and tapping a bar item moves the pager without animation.
     */
    private void initListener() {
        // ViewPager
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // ViewPager切换方法
                setCurrentItem(position);
            }
        });
        // Tab
        mTab.setOnItemSelectedListener(new BottomBarLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(BottomBarItem bottomBarItem, int previousPosition, int currentPosition) {
                // Tab切换方法
                mViewPager.setCurrentItem(currentPosition, false);
            }
        });
        // 关闭房间悬浮窗
        home_iv_room_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHomeIvRoomCloseClicked();
            }
        });
    }

    /**
     * Moves both the pager and the bottom bar to the same index.
     */
    public void setCurrentItem(int position) {
        mViewPager.setCurrentItem(position, false);
        mTab.setCurrentItem(position);
    }

    /**
     * Offset between the raw touch point and the avatar's margins at ACTION_DOWN, so the avatar
     * moves with the finger instead of jumping its corner to it.
     */
    private int xDelta;
    private int yDelta;
    private int mMainTabHeight;
    /**
     * Last clamped margins computed in ACTION_MOVE; yDistance is reused as the resting height on
     * release.
     */
    private int xDistance;
    private int yDistance;
    /**
     * Press start time, compared on ACTION_UP to tell a tap from a drag.
     */
    private long mDownTimeMillis;

    /**
     * 房间头像拖拽
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw screen coordinates stay stable while the view itself moves under the finger.
        final int x = (int) event.getRawX();
        final int y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mDownTimeMillis = System.currentTimeMillis();

                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)
                        v.getLayoutParams();
                // E.g. a finger at x 1000 with leftMargin 930 gives xDelta 70; later moves set
                // leftMargin to rawX - 70.
                xDelta = x - lParams.leftMargin;
                yDelta = y - lParams.topMargin;
                // A press with no move then keeps the view at its height.
                yDistance = lParams.topMargin;
                break;
            case MotionEvent.ACTION_UP:
                // 1. 判断按下的时间 [<150ms时间表示单击；>=150ms时间表示拖动]
                long upTimemillis = System.currentTimeMillis();

                // Under 150 ms between down and up counts as a tap, however far the finger went;
                // 150 ms or more counts as a drag.
                if (upTimemillis - mDownTimeMillis < 150) {
                    // 点击头像
                    Intent intent = new Intent(this, RoomActivity.class);
                    startActivity(intent);
                } else {
                    // 拖动头像
                    // 2. 松手后使控件固定在右侧
                    RelativeLayout.LayoutParams upParams = (RelativeLayout.LayoutParams)
                            v.getLayoutParams();
                    int lpWidth = upParams.width;
                    // On release the avatar snaps to the right edge horizontally and keeps its
                    // dragged height.
                    upParams.leftMargin = mWidthPixels - lpWidth;
                    // yDistance holds the value from the latest MOVE, or the height at the press.
                    upParams.topMargin = yDistance;
                    v.setLayoutParams(upParams);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                        v.getLayoutParams();
                // 控件的宽和高
                int lpWidth = layoutParams.width;
                int lpHeight = layoutParams.height;

                // The new margins keep the finger's original offset inside the view.
                xDistance = x - xDelta;
                yDistance = y - yDelta;
                // 屏幕边界控制
                if (xDistance > mWidthPixels - lpWidth) {
                    xDistance = mWidthPixels - lpWidth;
                }
                // Keeps the avatar above the bottom bar, e.g. 1920 - 150 - 150 = 1770 is the
                // lowest top margin.
                if (yDistance > mHeightPixels - lpHeight - mMainTabHeight) {
                    yDistance = mHeightPixels - lpHeight - mMainTabHeight;
                }
                // The lower limits are applied after the upper ones, so they win if the screen is
                // too small for both; the top 100px and left 10px stay clear.
                if (yDistance < 100) {
                    yDistance = 100;
                }
                if (xDistance < 10) {
                    xDistance = 10;
                }

                layoutParams.leftMargin = xDistance;
                layoutParams.topMargin = yDistance;
                v.setLayoutParams(layoutParams);
                break;
        }
        // Redraws the root after any of the three cases so the new margins show.
        mContentView.invalidate();

        // Returning true consumes every event, so this view keeps getting the MOVE and UP events
        // that follow a DOWN.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the whole task to the background instead of finishing, so this activity,
            // its socket service and any room stay alive.
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the socket service started in onCreate.
        Intent intent=new Intent(this, SocketIOService.class);
        stopService(intent);
    }
}
