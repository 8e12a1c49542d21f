/*
 * Shows a list of mic seats from MikesBean data, leaving out the first entry of every list it
 * receives. An occupied seat shows the user's avatar, nickname and charm count. An empty seat
 * shows a numbered placeholder and one of two images, chosen by its close flag. The adapter keeps
 * its own copy of the list, which only refreshMicroInfo replaces, and taps on a row's llmaster
 * area report the row's position and bean to an ItemViewOnClickListener.
 */
package com.mivaza.qmyw.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.bean.MikesBean;
import com.mivaza.qmyw.widget.LoveView;

import java.util.ArrayList;
import java.util.List;

public class MicroMasterAdapter extends RecyclerView.Adapter<MicroMasterAdapter.ViewHolder> {

    private Context mContext;
    private List<MikesBean> mDataList;
    private ItemViewOnClickListener onItemOnClickListener;

    /**
     * Copies the list instead of keeping it, then drops index 0, so adapter position 0 is the
     * caller's second entry. Later edits to the caller's list do not show until refreshMicroInfo
     * is called.
     */
    public MicroMasterAdapter(Context context, List<MikesBean> list) {
        this.mContext = context;
        mDataList = new ArrayList<MikesBean>();
        mDataList.addAll(list);
        if (mDataList.size() > 0) {
            mDataList.remove(0);
        }
    }

    @Override
    public MicroMasterAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_micro_master_layout, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder( ViewHolder viewHolder, int position) {
        // A uid of 0 marks an empty seat. The nickname, text colour, avatar and charm visibility
        // are set in both branches because rows are recycled.
        viewHolder.ivForbid.setVisibility(mDataList.get(position).getForbid()==1?View.VISIBLE:View.GONE);
        if (mDataList.get(position).getUid() != 0) {
            Glide.with(mContext).load(mDataList.get(position).getAvatar()).into(viewHolder.ivAvatar);
            viewHolder.tvNickname.setText(mDataList.get(position).getNickname());
            viewHolder.tvNickname.setTextColor(Color.WHITE);
            viewHolder.lvCharm.setLoveNumber(mDataList.get(position).getCharm());
            viewHolder.lvCharm.setVisibility(View.VISIBLE);
        } else {
            // The label counts from 1 on the shortened list, so position 0 reads "麦位1". #66ffffff
            // is white at alpha 0x66, about 40% opacity.
            viewHolder.tvNickname.setText("麦位" + (position + 1));
            viewHolder.tvNickname.setTextColor(Color.parseColor("#66ffffff"));
            // A recycled row may still be loading the last user's avatar.
            Glide.with(mContext).clear(viewHolder.ivAvatar);
            // close == 1 shows room_lock; any other value shows room_upmai.
            if (mDataList.get(position).getClose() == 1) {
                viewHolder.ivAvatar.setImageResource(R.drawable.room_lock);
            } else {
                viewHolder.ivAvatar.setImageResource(R.drawable.room_upmai);
            }
            viewHolder.lvCharm.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    public void setOnItemOnClickListener(ItemViewOnClickListener onItemListener) {
        this.onItemOnClickListener = onItemListener;
    }

    /**
     * Applies the constructor's copy-and-drop-first rule and redraws every row. The null check
     * never fails after construction, because the constructor always creates the list.
     */
    public void refreshMicroInfo(List<MikesBean> microList) {
        if (null != mDataList) {
            mDataList.clear();
            mDataList.addAll(microList);
            if (mDataList.size() > 0) {
                mDataList.remove(0);
            }
            notifyDataSetChanged();
        }
    }

    public class ViewHolder  extends RecyclerView.ViewHolder  implements View.OnClickListener {

        private ImageView ivAvatar;
        private TextView tvNickname;
        private LoveView lvCharm;
        private ImageView ivForbid;
        private LinearLayout llmaster;

        public ViewHolder( View itemView) {
            super(itemView);
            llmaster = itemView.findViewById(R.id.llmaster);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            ivForbid = itemView.findViewById(R.id.ivForbid);
            tvNickname = itemView.findViewById(R.id.tvNickname);
            lvCharm = itemView.findViewById(R.id.lvCharm);
            // Only the llmaster area reacts to taps, not the whole item view.
            llmaster.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Position and bean are read at click time, so they match the list as refreshed; a row
            // not yet laid out again after a refresh has no position and ignores the tap.
            int position = getAdapterPosition();
            if (onItemOnClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemOnClickListener.onItemOnClick(v, position, mDataList.get(position));
            }
        }
    }

    public interface ItemViewOnClickListener {
        public void onItemOnClick(View view, int position, MikesBean mikesBean);
    }


}
