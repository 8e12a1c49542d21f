// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (library not served here):
// an item that tells BaseMultiItemQuickAdapter which layout type it is shown with.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
