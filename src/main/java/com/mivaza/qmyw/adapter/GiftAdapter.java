/*
 * Binds each GiftInfo to a gift_list_item row, showing its title, value and icon, and sets the
 * container's selected state from the item's flag. Rows whose item is selected also play a short
 * bounce on the icon each time they are bound.
 */
package com.mivaza.qmyw.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ruffian.library.widget.RLinearLayout;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.bean.GiftInfo;

public class GiftAdapter extends BaseQuickAdapter<GiftInfo, BaseViewHolder>{

    public GiftAdapter() {
        super(R.layout.gift_list_item);
    }

    /**
     * Selection comes only from GiftInfo.isSelected, so the caller changes the flag and rebinds
     * the row to move it. The value becomes text by string concatenation, so 100 shows as "100".
     */
    @Override
    protected void convert(BaseViewHolder baseViewHolder, GiftInfo giftInfo) {
        RLinearLayout rLinearLayout=baseViewHolder.getView(R.id.gift_rl_container);
        ImageView gift_image=baseViewHolder.getView(R.id.gift_image);
        TextView gift_name=baseViewHolder.getView(R.id.gift_name);
        TextView gift_money=baseViewHolder.getView(R.id.gift_money);
        gift_name.setText(giftInfo.getTitle());
        gift_money.setText(giftInfo.getValue()+"");
        Glide.with(mContext).load(giftInfo.getIcon()).into(gift_image);
        rLinearLayout.setSelected(giftInfo.isSelected());
        if (giftInfo.isSelected()){
            scaleUp(gift_image);
        }
    }

    private void scaleUp(ImageView view) {
        // Both axes run the same keyframes together for 500 ms: from 0.8 up to 1.3, then through
        // 1.1 back to normal size.
        ObjectAnimator scaleX=ObjectAnimator.ofFloat(view,"scaleX",0.8f,1.3f,1.1f,1.0f);
        ObjectAnimator scaleY=ObjectAnimator.ofFloat(view,"scaleY",0.8f,1.3f,1.1f,1.0f);

        AnimatorSet animatorSet=new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setDuration(500);
        animatorSet.start();

    }
}
