/*
 * Holds one inflated item layout for an adapter row and caches its child views by id, so each
 * lookup by id is done once per child. get either inflates a new layout and tags its root with the
 * new holder, or pulls the holder back from a recycled view's tag. The setters find children
 * through getView and return the holder so calls can be chained.
 */
package com.mivaza.qmyw.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class ViewHolder {
    /**
     * Keyed by view id and filled lazily by getView.
     */
    private final SparseArray<View> mViews;
    private View mConvertView;
    private int mPosition;


    private ViewHolder(Context context, ViewGroup parent, int layoutId,
                       int position) {
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again when the root view is recycled.
        mConvertView.setTag(this);
    }

    /**
     * 拿到一个ViewHolder对象
     *
     * @param context
     * @param convertView
     * @param parent
     * @param layoutId
     * @param position
     * @return
     */
    public static ViewHolder get(Context context, View convertView,
                                 ViewGroup parent, int layoutId, int position) {
        // A recycled view takes the position it is bound to now, which getPosition returns.
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // convertView must have been inflated by this class, or casting its tag fails.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 通过viewId获取控件
     *
     * @param viewId
     * @return
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // A miss costs one findViewById. A null result is stored as well, so an id that is not
            // in the layout is searched again on every call.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: the type the caller assigns to must match the real view, else a
        // ClassCastException is thrown at the call site.
        return (T) view;
    }

    public ViewHolder setVisibility(int viewId, int type) {
        View view = getView(viewId);
        view.setVisibility(type);
        return this;
    }



    /**
     * 设置TextView的值
     *
     * @param viewId
     * @param text
     * @return
     */
    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }

    /**
     * 加载网络图片
     *
     * @param viewId
     * @param url
     * @return
     */
    public ViewHolder setImageByUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        // url must be non-null because Uri.parse is called on it. The image is set directly on the
        // ImageView, without Glide.
        Uri uri = Uri.parse(url);
        view.setImageURI(uri);
        return this;
    }

    /**
     * 用glide加载图片
     *
     * @param viewId
     * @param url
     * @return
     */
    public ViewHolder setImageGlide(int viewId, String url) {
        ImageView view = getView(viewId);
        Uri uri = Uri.parse(url);
        // The Glide load is tied to the context of the row's root view.
        Glide.with(mConvertView.getContext()).load(uri).into(view);
        return this;
    }

    public int getPosition() {
        return mPosition;
    }


}
