// Stand-in for BaseRecyclerViewAdapterHelper's BaseMultiItemQuickAdapter (library not served here):
// each item's MultiItemEntity.getItemType() is its view type, shown with the layout added for that type.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {
    private final SparseIntArray mLayouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(0, data);
    }

    protected void addItemType(int type, int layoutResId) {
        mLayouts.put(type, layoutResId);
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        return item == null ? 0 : item.getItemType();
    }

    @Override
    protected int getLayoutId(int viewType) {
        int layoutId = mLayouts.get(viewType);
        if (layoutId == 0) {
            throw new IllegalStateException("no layout added for item type " + viewType);
        }
        return layoutId;
    }
}
