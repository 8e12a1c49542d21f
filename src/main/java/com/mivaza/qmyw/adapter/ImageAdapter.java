/*
 * Feeds a banner with one full-size, centre-cropped ImageView per page. The view is built in code
 * in onCreateHolder and filled in onBindView by loading BannerInfo.getImage through Glide.
 * BannerViewHolder keeps a reference to that ImageView, so binding needs no view lookup.
 */
package com.mivaza.qmyw.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivaza.qmyw.bean.BannerInfo;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ImageAdapter extends BannerAdapter<BannerInfo, ImageAdapter.BannerViewHolder> {


    public ImageAdapter(List<BannerInfo> datas) {
        super(datas);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        // CENTER_CROP fills the whole page and cuts off the image edges when the aspect ratios
        // differ.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, BannerInfo data, int position, int size) {
        // position and size are not used here, so each page depends only on its BannerInfo.
        Glide.with(holder.imageView.getContext()).load(data.getImage()).into(holder.imageView);
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public BannerViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
