/*
 * Shows a bottom-sheet list of gift records for one room and switches between received and sent
 * gifts. showGiftDetailDialog stores the room, resets to page 1 on the received tab, shows the
 * dialog and fetches the first page. Tab clicks reset the page and fetch again, and the scroll
 * listener advances mPage and fetches the next page of the current tab. Both request methods fill
 * the shared mDatas list and refresh the adapter, which reads isRecv to pick which nickname to
 * show.
 */
package com.mivaza.qmyw.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ruffian.library.widget.RTextView;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.base.CommonAdapter;
import com.mivaza.qmyw.base.NextPageScrollListener;
import com.mivaza.qmyw.base.ViewHolder;
import com.mivaza.qmyw.bean.GiftRecord;
import com.mivaza.qmyw.bean.HttpRspBean;
import com.mivaza.qmyw.helper.http.HttpAppListener;
import com.mivaza.qmyw.helper.http.HttpHelper;

import java.util.ArrayList;
import java.util.List;

public class GiftRecordDialog extends BaseDialog implements View.OnClickListener {
    private int mRoomID;
    private RTextView tvRecv, tvSend;
    /**
     * Current tab flag, read by the adapter, the scroll listener and both reply handlers.
     */
    private boolean isRecv;
    private ListView mListView;
    private BaseAdapter mAdpater;
    private List<GiftRecord> mDatas;
    String TAG = "GiftRecordDialog";
    /**
     * Page last requested, counted from 1; a reply received while this is 1 replaces the list
     * instead of extending it.
     */
    private int mPage = 1;

    public GiftRecordDialog(Context context) {
        super(context, R.style.BottomSheetDialog);

    }

    @Override
    protected void initView(Context mContext) {
        this.mContext = mContext;
        setCanceledOnTouchOutside(true);
        tvRecv = findViewById(R.id.tvRecv);
        tvSend = findViewById(R.id.tvSend);
        mListView = findViewById(R.id.gift_detail_listview);
        initData();
        initListener();
    }

    private void initData() {
        mDatas = new ArrayList<>();
        mAdpater = new CommonAdapter<GiftRecord>(mContext, mDatas, R.layout.item_gift_record_layout) {
            @Override
            public void convert(ViewHolder holder, GiftRecord giftRecord, int position) {
                holder.setImageGlide(R.id.ivgift_icon, giftRecord.getIcon());
                // For example, a title of "Rose" with number 3 displays as "Rosex3".
                holder.setText(R.id.tvtitle, giftRecord.getTitle() + "x" + giftRecord.getNumber());
                // The received tab names the sender and the sent tab names the recipient.
                holder.setText(R.id.tvnickname, isRecv ? giftRecord.getFrom_nickname() : giftRecord.getTo_nickname());
            }
        };
        mListView.setAdapter(mAdpater);
    }

    private void initListener() {
        tvRecv.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        // The first lambda reports the current page to the listener; the second pre-increments
        // mPage before requesting, so after page 2 it asks for page 3, and the reply appends
        // because mPage is no longer 1.
        mListView.setOnScrollListener(new NextPageScrollListener(() -> mPage, () -> {
            if (isRecv) {
                getRecyGiftRecord(mRoomID, ++mPage);
            } else {
                getSendGiftRecord(mRoomID, ++mPage);
            }
        }));
    }

    @Override
    public void onClick(View v) {
        // A tab starts again at page 1.
        mPage = 1;
        switch (v.getId()) {
            case R.id.tvRecv:
                isRecv = true;
                getRecyGiftRecord(mRoomID, mPage);
                break;
            case R.id.tvSend:
                isRecv = false;
                getSendGiftRecord(mRoomID, mPage);
                break;
        }
        // Highlighting follows isRecv, so the two tabs always show opposite selected states.
        tvRecv.setSelected(isRecv);
        tvSend.setSelected(!isRecv);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // Full screen width, height sized to content, pinned to the bottom edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    private void getRecyGiftRecord(int room_id, int page) {
        HttpHelper.post().property().methon("/gift/gift_recv_record")
                .addParam("room_id", room_id)
                .addParam("page", page)
                .buildProperty()
                .enqueue(new HttpAppListener("getRecyGiftRecord", GiftRecord.class, true) {
                    @Override
                    public void success(HttpRspBean bean) {
                        super.success(bean);
                        // A reply that arrives after the user switched tabs is dropped.
                        if (!isRecv) return;
                        // This tests mPage as it stands when the reply arrives, not the page this
                        // request carried.
                        if (mPage == 1) {
                            mDatas.clear();
                        }
                        List<GiftRecord> giftRecords = (List<GiftRecord>) bean.getData();
                        // A null or empty page adds nothing, but the adapter is still notified so
                        // a list cleared for page 1 redraws empty.
                        if (giftRecords != null && giftRecords.size() > 0) {
                            mDatas.addAll(giftRecords);
                        }
                        mAdpater.notifyDataSetChanged();
                    }
                });
    }

    private void getSendGiftRecord(int room_id, int page) {
        HttpHelper.post().property().methon("/gift/gift_send_record")
                .addParam("room_id", room_id)
                .addParam("page", page)
                .buildProperty()
                .enqueue(new HttpAppListener("getSendGiftRecord", GiftRecord.class, true) {
                    @Override
                    public void success(HttpRspBean bean) {
                        super.success(bean);
                        // Drops a sent-records reply that arrives after the user moved to the
                        // received tab.
                        if (isRecv) return;
                        if (mPage == 1) {
                            mDatas.clear();
                        }
                        List<GiftRecord> giftRecords = (List<GiftRecord>) bean.getData();
                        if (giftRecords != null && giftRecords.size() > 0) {
                            mDatas.addAll(giftRecords);
                        }
                        mAdpater.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected int binLayout() {
        return R.layout.dialog_gift_detail_layout;
    }

    public void showGiftDetailDialog(int room_id) {
        this.mRoomID = room_id;
        // Each opening starts over on page 1 of the received tab, whatever state the last opening
        // left.
        this.mPage = 1;
        this.isRecv = true;
        tvRecv.setSelected(isRecv);
        tvSend.setSelected(!isRecv);
        show();
        getRecyGiftRecord(mRoomID, mPage);
    }
}
