/*
 * Shows a room's mic seats in a RecyclerView and lets the user toggle which seats will receive a
 * gift. Each MikesBean holds its own selected flag. A tap on a row flips that flag, rebinds every
 * row and then informs the optional listener. The adapter keeps the list it was given, so
 * refreshMicroInfo refills that same list and getCheckMicro reads the flags back as a comma-joined
 * uid string.
 */
package com.mivaza.qmyw.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ruffian.library.widget.RTextView;
import com.ruffian.library.widget.helper.RTextViewHelper;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.bean.MikesBean;

import java.util.List;

public class SendGiftToMicroAdapter extends RecyclerView.Adapter<SendGiftToMicroAdapter.ViewHolder> {
    /**
     * Same list object the caller passed in, so refreshMicroInfo's in-place changes are visible to
     * the caller too.
     */
    private List<MikesBean> mDataList = null;
    private Context mContext = null;
    private ItemViewOnClickListener onItemOnClickListener = null;

    public SendGiftToMicroAdapter(Context context, List<MikesBean> infos) {
        this.mContext = context;
        this.mDataList = infos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_send_gift_to_micro_layout, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //头像
        Glide.with(mContext).load(mDataList.get(position).getAvatar()).into(holder.ivAvatar);

        // 是否选中
        if (mDataList.get(position).isSelected()) {
            // The overlay marks a selected seat. Both branches set it because a recycled holder
            // keeps the visibility of the row it last showed.
            holder.rlMengBan.setVisibility(View.VISIBLE);
        } else {
            holder.rlMengBan.setVisibility(View.GONE);
        }

        RTextViewHelper helper = holder.tvStatus.getHelper();

        // Row 0 always gets the fixed owner label and a green background, whatever its mike_index.
        // Other rows show mike_index followed by the seat suffix, so index 3 gives "3麦". Both
        // branches set text colour and background so recycled views don't keep the other style.
        if (position == 0) {
            holder.tvStatus.setText("房主");
            holder.tvStatus.setTextColor(Color.WHITE);
            helper.setBackgroundColorNormal(Color.parseColor("#58C64A"));
        } else {
            holder.tvStatus.setText(mDataList.get(position).getMike_index()+"麦");
            holder.tvStatus.setTextColor(Color.parseColor("#302F3D"));
            helper.setBackgroundColorNormal(Color.parseColor("#F5F5F8"));
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return mDataList != null ? mDataList.size() : 0;
    }

    public  class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView ivAvatar;
        private RelativeLayout rlMengBan;
        private RTextView tvStatus;
        private RelativeLayout rl_micro_content;

        public ViewHolder(View itemView) {
            super(itemView);

            rl_micro_content =  itemView.findViewById(R.id.rl_micro_content);

            ivAvatar =  itemView.findViewById(R.id.ivAvatar);
            rlMengBan =  itemView.findViewById(R.id.rlMengBan);
            tvStatus =  itemView.findViewById(R.id.tvStatus);

            // Only the content area reacts to taps, not the whole item view.
            rl_micro_content.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // The flag toggles, so tapping a chosen seat deselects it. notifyDataSetChanged
            // redraws the overlays before the listener runs.
            mDataList.get(getPosition()).setSelected(!mDataList.get(getPosition()).isSelected());
            notifyDataSetChanged();

            if (onItemOnClickListener != null) {
                onItemOnClickListener.onItemOnClick(v, getPosition(), mDataList.get(getPosition()));
            }
        }
    }

    public void setOnItemOnClickListener(ItemViewOnClickListener onItemOnClickListener) {
        this.onItemOnClickListener = onItemOnClickListener;
    }

    public interface ItemViewOnClickListener {
        void onItemOnClick(View v, int position, MikesBean bean);
    }

    /**
     * 刷新数据
     */
    public void refreshMicroInfo(List<MikesBean> mikesBeanList) {
        // With a null list nothing happens; otherwise the new entries replace the old ones in the
        // shared list.
        if (mDataList != null) {
            mDataList.clear();
            mDataList.addAll(mikesBeanList);
            notifyDataSetChanged();
        }
    }

    /**
     * 获取选中的麦位
     * @return
     */
    public String getCheckMicro() {
        StringBuffer microStr = new StringBuffer();

        // Appends each selected uid in list order followed by a comma, then drops the last comma.
        // Selected uids 7 and 12 give "7,12"; no selection gives an empty string.
        for (int index = 0; index < mDataList.size(); index++) {
            if (mDataList.get(index).isSelected()) {
                microStr.append(mDataList.get(index).getUid() + ",");
            }
        }

        String value = microStr.toString();

        if (!TextUtils.isEmpty(value)) {
            value = value.substring(0, value.length() - 1);
        }

        return value;
    }
}
