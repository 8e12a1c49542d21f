/*
 * Shows the blocked-users list page by page from "/friend/black_list" and lets each row unblock
 * its user through "/friend/unblack". mPage drives paging: pull-to-refresh resets it to 1,
 * load-more increments it, and onFail steps it back after a failed load-more. onSuccess picks list
 * replies out by the tag "getHeiMingDan", while unblock replies use their own listener. mDatas is
 * the one list the adapter reads, and each change to it is followed by notifyDataSetChanged.
 */
package com.mivaza.qmyw.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.mivaza.qmyw.R;
import com.mivaza.qmyw.base.BaseActivity;
import com.mivaza.qmyw.base.CommonAdapter;
import com.mivaza.qmyw.base.ViewHolder;
import com.mivaza.qmyw.bean.HttpRspBean;
import com.mivaza.qmyw.bean.OtherInfoBean;
import com.mivaza.qmyw.helper.http.HttpAppListener;
import com.mivaza.qmyw.helper.http.HttpHelper;
import com.mivaza.qmyw.utils.JsonUtil;
import com.mivaza.qmyw.widget.EmptyDataLayout;
import com.mivaza.qmyw.widget.refresh.qq.QQRefreshView;
import com.mivaza.qmyw.widget.refresh.refreshlayout.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class HeiMingDanActivity extends BaseActivity {
    private static final String TAG = HeiMingDanActivity.class.getSimpleName();
    private QQRefreshView mRefreshView;
    private ListView mListView;
    private EmptyDataLayout emptyDataLayout;
    private List<OtherInfoBean> mDatas;
    private BaseAdapter mAdpater;
    /**
     * Number of the page most recently requested; it starts at 1.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.heimingdan_activity);
        initView();
        initData();
        initListener();
    }

    @Override
    public void showTitle() {
        super.showTitle();
        mTitleLayout.setLeftText("黑名单");
    }

    @Override
    public void initView() {
        super.initView();
        mRefreshView = findViewById(R.id.refreshview);
        mListView = findViewById(R.id.heimingdan_listview);
        emptyDataLayout = findViewById(R.id.emptyDataLayout);
        emptyDataLayout.setHintText("暂无黑名单");
    }

    @Override
    public void initData() {
        super.initData();
        // mDatas must exist before netLoadData, since onSuccess clears and fills it.
        mDatas = new ArrayList<>();
        netLoadData();
        mAdpater = new CommonAdapter<OtherInfoBean>(this, mDatas, R.layout.item_heimingdan_layout) {
            @Override
            public void convert(ViewHolder holder, OtherInfoBean otherInfoBean, int position) {
                holder.setText(R.id.tvNickname, otherInfoBean.getNickname());
                holder.setImageGlide(R.id.ivAvatar, otherInfoBean.getAvatar_thumbnail());
                holder.getView(R.id.tvRemove).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entry bound to the row is unblocked, wherever it stands in the list
                        // by the time the reply arrives.
                        removeHeiMingDan(otherInfoBean);
                    }
                });
            }
        };
        mListView.setAdapter(mAdpater);
    }

    @Override
    public void netLoadData() {
        super.netLoadData();
        getHeiMingDan(mPage);
    }

    @Override
    public void initListener() {
        super.initListener();
        mRefreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                netLoadData();
            }

            @Override
            public void onLoadMore() {
                mPage++;
                netLoadData();
            }
        });
    }

    private void getHeiMingDan(int page) {
        // The full-screen progress appears only for page 1 when no pull refresh is running, e.g.
        // on first opening; a pull refresh relies on the refresh view's own indicator, and
        // load-more shows none.
        if (page == 1 && !mRefreshView.isRefreshing)
            showProgress();
        HttpHelper.post().property()
                .methon("/friend/black_list")
                .addParam("page", page)
                .buildProperty()
                .enqueue(new InnerHttpAppListener<>("getHeiMingDan"));
    }

    @Override
    public void onSuccess(HttpRspBean bean) {
        super.onSuccess(bean);
        String reqTag = bean.getReqTag();
        // Replies with any other tag are ignored here.
        switch (reqTag) {
            case "getHeiMingDan":
                // Page 1 replaces the list, later pages append; e.g. 10 rows from page 1 plus 5
                // from page 2 give 15 rows.
                if (mPage == 1) {
                    mDatas.clear();
                }
                // Rows are read from the "items" field of the reply data; an empty or missing list
                // adds nothing but still stops the spinner and updates the empty state.
                List<OtherInfoBean> list = JsonUtil.getList(bean.getData(), OtherInfoBean.class, "items");
                if (dataNotEmpty(list)) {
                    mDatas.addAll(list);
                }
                mAdpater.notifyDataSetChanged();
                mRefreshView.stopRefreshOrLoad();
                closeProgress();
                // The empty hint and the list are shown alternately, so exactly one of them is
                // visible.
                emptyDataLayout.setVisibility(mDatas.size() > 0 ? View.GONE : View.VISIBLE);
                mListView.setVisibility(mDatas.size() > 0 ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    public void onFail(HttpRspBean bean) {
        super.onFail(bean);
        // Only a first-page failure shows the error state. A failed load-more stops the spinner
        // and steps back a page, so the next load-more asks for the failed page again.
        if (mPage == 1)
            errorProgress();
        else
            mPage--;
        mRefreshView.stopRefreshOrLoad();
    }

    private void removeHeiMingDan(OtherInfoBean item) {
        HttpHelper.post().property()
                .methon("/friend/unblack")
                .addParam("target_uid", item.getUid())
                .buildProperty()
                .enqueue(new HttpAppListener("removeHeiMingDan") {
                    @Override
                    public void success(HttpRspBean bean) {
                        super.success(bean);
                        // List.remove matches the item by equals, and the row disappears without
                        // reloading the page.
                        mDatas.remove(item);
                        mAdpater.notifyDataSetChanged();
                    }

                    @Override
                    public void fail(HttpRspBean bean) {
                        // On failure only the base handling runs and the row stays in the list.
                        super.fail(bean);
                    }
                });
    }
}
