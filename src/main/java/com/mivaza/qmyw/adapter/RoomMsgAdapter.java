/*
 * Renders a chat room's message list, choosing one of five layouts for each message by its item
 * type. One helper each binds announcements, chat lines, entry notices and gift notices. Alongside
 * the base adapter's list handling, it adds mutators on mData that each send the matching
 * RecyclerView notification. The single-item add trims the oldest message first, which keeps a
 * live feed bounded.
 */
package com.mivaza.qmyw.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.bean.ChatRoomMessage;
import com.mivaza.qmyw.bean.GiftMsg;
import com.mivaza.qmyw.common.FinalConfig;

import java.util.List;

public class RoomMsgAdapter extends BaseMultiItemQuickAdapter<ChatRoomMessage, BaseViewHolder> {


    /**
     * convert has a case for each of these five types. A message of any other type falls through
     * the switch and gets nothing bound.
     */
    public RoomMsgAdapter(List<ChatRoomMessage> data) {
        super(data);
        addItemType(FinalConfig.official_announcement, R.layout.msg_official_announcement_layout);
        addItemType(FinalConfig.room_announcement, R.layout.msg_room_announcement_layout);
        addItemType(FinalConfig.text, R.layout.msg_text_layout);
        addItemType(FinalConfig.enter_room, R.layout.msg_enter_room_layout);
        addItemType(FinalConfig.send_gift, R.layout.msg_send_gift_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatRoomMessage item) {
        if (item == null) {
            return;
        }
        switch (helper.getItemViewType()) {
            case FinalConfig.official_announcement:
                setOfficialText(helper, item);
                break;
            case FinalConfig.room_announcement:
                setRoomText(helper, item);
                break;
            case FinalConfig.text:
                setChatText(helper, item);
                break;
            case FinalConfig.enter_room:
                setEnterRoomHint(helper, item);
                break;
            case FinalConfig.send_gift:
                setSendGiftHint(helper, item);
                break;
        }
    }

    private void setOfficialText(BaseViewHolder helper, ChatRoomMessage item) {
        helper.setText(R.id.tv_official_announcement, item.getContent());
    }

    private void setRoomText(BaseViewHolder helper, ChatRoomMessage item) {
        helper.setText(R.id.tv_room_announcement, item.getContent());
    }

    private void setChatText(BaseViewHolder helper, ChatRoomMessage item) {
        // The owner badge takes priority over the admin badge. Otherwise the badge is cleared and
        // hidden, because a recycled row may still carry the previous message's badge.
        TextView textView = helper.getView(R.id.tv_identity);
        if (item.getIs_owner() == 1) {
            textView.setText("房主");
            textView.setVisibility(View.VISIBLE);
        } else if (item.getIs_admin() == 1) {
            textView.setText("管理");
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setText("");
            textView.setVisibility(View.GONE);
        }
        // The level gets a prefix, so 12 shows as "LV12".
        helper.setText(R.id.tv_level, "LV" + item.getLevel());
        helper.setText(R.id.tv_nickname, item.getNickname());
        helper.setText(R.id.tv_msg, item.getMsg());
    }

    private void setEnterRoomHint(BaseViewHolder helper, ChatRoomMessage item) {
        helper.setText(R.id.tv_nickname, item.getNickname());
    }

    private void setSendGiftHint(BaseViewHolder helper, ChatRoomMessage item) {
        GiftMsg giftMsg = item.getGiftMsg();
        // Without a GiftMsg no view is set. With one, the count gets a prefix, so 3 reads "x3".
        if (giftMsg != null) {
            helper.setText(R.id.tv_from_nickname, giftMsg.getFrom_nickname());
            helper.setText(R.id.tv_to_nickname, giftMsg.getTo_nickname());
            ImageView imageView = helper.getView(R.id.iv_icon);
            Glide.with(imageView.getContext()).load(giftMsg.getIcon()).into(imageView);
            helper.setText(R.id.tv_number, "x" + giftMsg.getNumber());
        }
    }

    /**
     * Returns mData itself, so changes made through it skip the notifications that the methods
     * below send.
     */
    @Override
    public List<ChatRoomMessage> getData() {
        return mData;
    }

    public void add(ChatRoomMessage data) {
        // keep at most about 500 messages by dropping the oldest
        if (mData.size() > FinalConfig.TALK_MAX_MESSAGE_COUNT) {
            remove(0);
        }
        // The check runs before appending and removes one item, so past the limit the list settles
        // at TALK_MAX_MESSAGE_COUNT + 1: at that size one item is dropped and one added.
        mData.add(data);
        notifyItemInserted(mData.size() - 1);
    }

    public void addAll(List<ChatRoomMessage> list) {
        // No trimming happens here. The new items are announced as a range from the old end, so 3
        // items added to a list of 10 take positions 10 to 12.
        int position = mData.size();
        mData.addAll(list);
        notifyItemRangeInserted(position, list.size());
    }

    /**
     * With more than 500 messages held, the oldest one is dropped first. dataList is always
     * inserted.
     */
    public void add(int position, List<ChatRoomMessage> dataList){
        if (mData.size() > FinalConfig.TALK_MAX_MESSAGE_COUNT) {
            remove(0);
        }
        // position applies after any drop, so it indexes the shortened list.
        mData.addAll(position,dataList);
        notifyDataSetChanged();
    }

    public void set(ChatRoomMessage old, ChatRoomMessage data) {
        set(mData.indexOf(old), data);
    }

    /**
     * Replaces the item in place and redraws only that row. set(old, data) finds the index with
     * indexOf, which matches by equals.
     */
    public void set(int index, ChatRoomMessage data) {
        mData.set(index, data);
        notifyItemChanged(index);
    }

    public void remove(ChatRoomMessage data) {
        // The index is read before the removal so the notification names the row that was removed.
        int index = mData.indexOf(data);
        mData.remove(data);
        notifyItemRemoved(index);
    }

    /**
     * This override is also what add uses to drop the oldest message.
     */
    @Override
    public void remove(int index) {
        mData.remove(index);
        notifyItemRemoved(index);
    }

    public void replaceAll(List<ChatRoomMessage> list) {
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public boolean contains(ChatRoomMessage data) {
        return mData.contains(data);
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Only redraws the row; the caller must already have changed the item at index.
     */
    public void notifyDataChange(int index) {
        notifyItemChanged(index);
    }

    @Override
    public ChatRoomMessage getItem(int index) {
        // An index past the end gives null instead of throwing.
        return index >= mData.size() ? null : mData.get(index);
    }

}
