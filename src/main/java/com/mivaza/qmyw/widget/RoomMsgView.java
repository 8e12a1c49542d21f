/*
 * Shows a chat-room message list with a floating bottom tip that appears when new messages arrive
 * while the user has scrolled up. Construction inflates the layout, then setView configures the
 * list and adds the tip, then setListener attaches the adapter and layout manager. showMsgMessage
 * trims old entries and uses the last visible position to choose between auto-scrolling and
 * showing the tip. The scroll listener keeps that position current and hides the tip once the
 * bottom is in view. showAllMsgMessage appends history and jumps to the end.
 */
package com.mivaza.qmyw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.adapter.RoomMsgAdapter;
import com.mivaza.qmyw.bean.ChatRoomMessage;

import java.util.ArrayList;
import java.util.List;

public class RoomMsgView extends FrameLayout {


   //底部文案提示
    private TextView mTvBottomTip;
    //最后一个可见item的位置
    private int     mLastVisibleItemPosition = 0;
    //聊天展示RecyclerView
    RecyclerView mRoomMsgRecyclerView;
    private RoomMsgAdapter mRoomMsgAdapter;
    private WrapContentManager mLayoutManager;

    public RoomMsgView(Context context) {
        this(context, null);
    }

    public RoomMsgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.room_msg_view_layout, this, true);
        mRoomMsgRecyclerView = findViewById(R.id.room_msg_recycler);

        // setView runs before setListener, so the adapter is still null at this point; the scroll
        // and click handlers check it for null.
        setView();
        setListener();
    }


    protected void setView() {
        setRecyclerView();
        setBottomTip();
    }

    private void setRecyclerView() {
        if (mRoomMsgRecyclerView.getItemAnimator() != null) {
            mRoomMsgRecyclerView.getItemAnimator().setChangeDuration(0);
        }
        mRoomMsgRecyclerView.addItemDecoration(new SpacesItemDecoration(0, 16));
        mRoomMsgRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (mRoomMsgAdapter == null) {
                    return;
                }
                mLastVisibleItemPosition = getLastVisibleItem();
                // Hides the tip once the last item is in view; e.g. with 50 items and last visible
                // position 49, 49 + 1 >= 50.
                if (mLastVisibleItemPosition + 1 >= mRoomMsgAdapter.getItemCount()) {
                    mTvBottomTip.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setBottomTip() {
        mTvBottomTip = new TextView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenUtil.dip2px(100f), ScreenUtil.dip2px(30f));
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.bottomMargin = ScreenUtil.dip2px(0f);
        mTvBottomTip.setBackgroundResource(R.mipmap.ic_launcher);
        mTvBottomTip.setGravity(Gravity.CENTER);
        mTvBottomTip.setTextColor(getContext().getResources().getColor(R.color.white));
        mTvBottomTip.setLayoutParams(layoutParams);
        mTvBottomTip.setVisibility(GONE);
        mTvBottomTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRoomMsgAdapter != null) {
                    mTvBottomTip.setVisibility(View.GONE);
                    // Jumps without animation to the newest message, which is the last adapter
                    // position.
                    mRoomMsgRecyclerView.scrollToPosition(mRoomMsgAdapter.getItemCount() - 1);

                }
            }
        });
        // Added after the inflated list, so the FrameLayout draws the tip on top of it.
        addView(mTvBottomTip);
    }

    protected void setListener() {
        mRoomMsgAdapter = new RoomMsgAdapter(new ArrayList<>());
        mRoomMsgRecyclerView.setAdapter(mRoomMsgAdapter);
        mLayoutManager = new WrapContentManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRoomMsgRecyclerView.setLayoutManager(mLayoutManager);
        //处理Item刷新
        ((SimpleItemAnimator) mRoomMsgRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRoomMsgRecyclerView.getItemAnimator().setChangeDuration(0);
    }

    //新消息
    public void showMsgMessage(ChatRoomMessage message) {
        if (mRoomMsgAdapter == null) {
            return;
        }
        int count = mRoomMsgAdapter.getItemCount();
        // Above 500 items the 20 oldest are removed from the front, e.g. 501 becomes 481, and
        // count is reread so the scroll check below uses the trimmed size.
        if (count > 500) {
            for (int i = 0; i < 20; ++i) { // 每次移除20条
                mRoomMsgAdapter.remove(0);
            }
            count = mRoomMsgAdapter.getItemCount();
        }
        // Treats the view as still at the bottom when the last visible row is within 5 of the end;
        // e.g. with 100 items, position 96 scrolls (101 >= 100) while 90 shows the tip (95 < 100).
        // The scroll targets index count, where the message added below will land.
        if (mLastVisibleItemPosition + 5 >= count) {  // 当前可见item+5之后没有了，说明还没滑上去，那我们新来消息了，你直接刷新吧
            mRoomMsgRecyclerView.smoothScrollToPosition(count);
            mTvBottomTip.setVisibility(GONE);
        } else {    // 如果之后还有，你就给我显示出tip吧
            mTvBottomTip.setVisibility(VISIBLE);
        }
        mRoomMsgAdapter.add( message);
    }

    //历史消息
    public void showAllMsgMessage(List<ChatRoomMessage> messages) {
        if (mRoomMsgAdapter != null && messages != null) {
            mRoomMsgAdapter.addAll(messages);
            RecyclerView.LayoutManager layoutManager = mRoomMsgRecyclerView.getLayoutManager();
            int position = mRoomMsgAdapter.getItemCount() - 1;
            // Needs at least two items; with zero the position is -1, and with one there is
            // nothing to scroll.
            if (position > 0) {
                layoutManager.scrollToPosition(position);
            }

        }
    }

    public void updateTalkView(){
        if (mRoomMsgAdapter!=null){
            // Rebinds all rows from the adapter's current data.
            mRoomMsgAdapter.notifyDataSetChanged();
        }
    }

    private boolean ifSelf(){
        return false;
    }

    public void getAdapterData() {
    }

    //返回最后一个可见item索引
    private int getLastVisibleItem() {
        // Returns 0 before the layout manager exists; otherwise it also stores the result in
        // mLastVisibleItemPosition.
        if (mLayoutManager == null) {
            return 0;
        }
        mLastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
        return mLastVisibleItemPosition;
    }
}
