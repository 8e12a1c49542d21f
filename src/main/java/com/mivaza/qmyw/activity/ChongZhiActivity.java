/*
 * Runs the recharge screen: it shows the coin balance, loads pay types and recharge items from
 * "/pay/config", and turns a tapped item into an order and then a payment. A tap on an item passes
 * the agreement check and reaches createOrder, which posts the item with the paytype at
 * mSelectedPos. The "createOrder" reply goes to goToPay, which runs Alipay's PayTask on a new
 * thread or sends a WeChat PayReq. An Alipay success comes back through the static main-looper
 * handler as a pay_success BroadcastMessage, and receiverMessage then refetches the user so
 * onSuccess can cache it, repost it and refresh tvCoin.
 */
package com.mivaza.qmyw.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ruffian.library.widget.RCheckBox;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.base.BaseActivity;
import com.mivaza.qmyw.base.CommonAdapter;
import com.mivaza.qmyw.base.ViewHolder;
import com.mivaza.qmyw.bean.BroadcastMessage;
import com.mivaza.qmyw.bean.HttpRspBean;
import com.mivaza.qmyw.bean.OrderInfo;
import com.mivaza.qmyw.bean.PayConfigBean;
import com.mivaza.qmyw.bean.PayResult;
import com.mivaza.qmyw.bean.PayTypeBean;
import com.mivaza.qmyw.bean.UserInfoBean;
import com.mivaza.qmyw.helper.http.HttpHelper;
import com.mivaza.qmyw.utils.JsonUtil;
import com.mivaza.qmyw.utils.SPUtils;
import com.mivaza.qmyw.utils.ShareUtils;
import com.mivaza.qmyw.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充值
 */
public class ChongZhiActivity extends BaseActivity {

    private static final String TAG = ChongZhiActivity.class.getSimpleName();

    private TextView tvCoin;
    private ListView mPayTypesListView;
    private ListView mPayItemsListView;
    private RCheckBox cbAgreement;

    private BaseAdapter mPayTypesAdpater;
    /**
     * The adapters are built over these exact list instances, so onSuccess fills them in place and
     * then notifies the adapter.
     */
    private List<PayTypeBean> mPayTypesDatas;
    private BaseAdapter mPayItemsAdpater;
    private List<PayConfigBean> mPayItemsDatas;
    private OrderInfo mOrderInfo;
    /**
     * Index into mPayTypesDatas of the chosen pay type. It starts at the first entry and changes
     * on a tap in the type list. Both the check icon in the adapter and the paytype sent by
     * createOrder read it.
     */
    private int mSelectedPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.chongzhi_activity);
        initView();
        initData();
        initListener();
    }

    @Override
    public void showTitle() {
        super.showTitle();
        mTitleLayout.setLeftText("充值");
    }

    @Override
    public void initView() {
        super.initView();
        this.tvCoin = this.findViewById(R.id.tvCoin);
        this.mPayTypesListView = this.findViewById(R.id.paytypes_listview);
        this.mPayItemsListView = this.findViewById(R.id.chongzhi_listview);
        this.cbAgreement = this.findViewById(R.id.cbAgreement);
    }

    @Override
    public void initData() {
        super.initData();

        // The balance shown at first comes from the cached user, if there is one. It is replaced
        // after a payment triggers a refetch.
        UserInfoBean userInfo = getUserInfo();
        if (userInfo != null) {
            this.tvCoin.setText(userInfo.getCoin() + "");
        }
        payConfig();

        this.mPayTypesDatas = new ArrayList<>();
        this.mPayItemsDatas = new ArrayList<>();
        this.mPayTypesAdpater = new CommonAdapter<PayTypeBean>(this,
                mPayTypesDatas, R.layout.item_chongzhi_type_layout) {
            @Override
            public void convert(ViewHolder holder, PayTypeBean bean, int position) {

                holder.setImageGlide(R.id.ivIcon, bean.getIcon());
                holder.setText(R.id.tvTitle, bean.getTitle());

                // Only the row at mSelectedPos gets the checked icon; with three types and
                // mSelectedPos 1, only the middle row is checked.
                holder.setImageResource(R.id.ivType,
                        position == mSelectedPos ?
                        R.drawable.check_icon_blue : R.drawable.uncheck_icon_blue);

                // The divider is hidden on the last row only, so n pay types show n-1 lines.
                holder.setVisibility(R.id.view_line,
                        position == mPayTypesDatas.size() - 1 ? View.GONE : View.VISIBLE);

            }
        };

        this.mPayItemsAdpater = new CommonAdapter<PayConfigBean>(this,
                mPayItemsDatas, R.layout.item_chongzhi_item_layout) {
            @Override
            public void convert(ViewHolder holder, PayConfigBean bean, int position) {

                holder.setText(R.id.tvCoin, bean.getCoin() + "");
                holder.setText(R.id.tvMoney, "¥" + bean.getMoney());
            }
        };

        this.mPayTypesListView.setAdapter(mPayTypesAdpater);
        this.mPayItemsListView.setAdapter(mPayItemsAdpater);

    }

    @Override
    public void initListener() {
        super.initListener();

        mPayTypesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Choosing a type only moves the index and redraws the rows; no request is sent
                // until an item is tapped.
                mSelectedPos = position;
                mPayTypesAdpater.notifyDataSetChanged();
            }
        });

        mPayItemsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Unless the agreement box is ticked, an item tap only shows a toast. The bounds
                // test skips any position at or past the list size.
                if (cbAgreement.isChecked()) {
                    if (mPayItemsDatas != null && position < mPayItemsDatas.size()) {
                        createOrder(mPayItemsDatas.get(position));
                    }
                } else {
                    showToast("请同意充值服务协议");
                }

            }
        });
    }

    @Override
    public void onSuccess(HttpRspBean bean) {
        super.onSuccess(bean);
        switch (bean.getReqTag()) {
            case "payConfig": {
                // Both lists are read from the same response data, under the keys "paytypes" and
                // "payitems". An empty or missing list leaves its adapter untouched, and new
                // entries are appended to what the list already holds.
                List<PayTypeBean> payTypeDatas = JsonUtil.getList(bean.getData(),
                        PayTypeBean.class, "paytypes");
                if (dataNotEmpty(payTypeDatas)) {
                    this.mPayTypesDatas.addAll(payTypeDatas);
                    this.mPayTypesAdpater.notifyDataSetChanged();
                }

                List<PayConfigBean> payItemDatas = JsonUtil.getList(bean.getData(),
                        PayConfigBean.class, "payitems");
                if (dataNotEmpty(payItemDatas)) {
                    this.mPayItemsDatas.addAll(payItemDatas);
                    this.mPayItemsAdpater.notifyDataSetChanged();
                }
            }
            break;

            case "createOrder": {
                // The listener for this tag was created with OrderInfo.class, which is why the
                // data is cast to it. goToPay handles a null order with a toast.
                mOrderInfo = (OrderInfo) bean.getData();
                goToPay(mOrderInfo);
            }
            break;

            case "getUserInfoNetWork": {
                // The refreshed user is cached under "user_userinfo" and posted on EventBus for
                // other subscribers before the balance label is updated.
                UserInfoBean userInfo = (UserInfoBean) bean.getData();
                SPUtils.putObj("user_userinfo", userInfo);
                EventBus.getDefault().post(userInfo);

                tvCoin.setText(userInfo.getCoin() + "");
            }
            break;
        }

    }


    @Override
    public void onFail(HttpRspBean bean) {
        super.onFail(bean);
        switch (bean.getReqTag()) {
            case "payConfig":
                break;
            case "createOrder":
                break;
            case "getUserInfoNetWork":
                break;
        }
    }

    /**
     * 充值配置
     */
    private void payConfig() {
        HttpHelper.post()
                .property().methon("/pay/config")
                .buildProperty()
                .enqueue(new InnerHttpAppListener("payConfig"));
    }

    /**
     * 创建充值订单
     */
    private void createOrder(PayConfigBean bean) {
        // The paytype comes from the entry at mSelectedPos. If no types are loaded, no order is
        // sent and a toast shows instead.
        if (mPayTypesDatas != null && mPayTypesDatas.size() > 0) {
            HttpHelper.post()
                    .property().methon("/pay/create")
                    .addParam("pay_for", bean.getPay_for())
                    .addParam("money", bean.getMoney())
                    .addParam("paytype", mPayTypesDatas.get(mSelectedPos).getPaytype())
                    .buildProperty()
                    .enqueue(new InnerHttpAppListener("createOrder", OrderInfo.class));
        } else {
            showToast("没有支付方式可选");
        }
    }

    private void getUserInfoNetWork() {
        // The stored "user_cookie" value only decides whether the request is sent; it is not added
        // as a param here.
        String userId = SPUtils.getString("user_cookie");
        if (!TextUtils.isEmpty(userId)) {
            HttpHelper.post()
                    .property().methon("/accounts/userinfo")
                    .buildProperty()
                    .enqueue(new InnerHttpAppListener("getUserInfoNetWork", UserInfoBean.class));
        }
    }

    private void goToPay(OrderInfo orderInfo) {
        if (orderInfo == null) {
            showToast("订单不存在");
            return;
        }

        // The server's paymerch value picks the channel. Any value other than the two cases below
        // does nothing.
        switch (orderInfo.getPaymerch()) {
            case "zhifubao": //支付宝支付
                final String orderInfo1 = orderInfo.getOrderInfo();
                // payV2 blocks until the Alipay flow finishes, so it runs on its own thread. The
                // result map is handed to mHandler in a message tagged 0x0B.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(ChongZhiActivity.this);
                        Map<String, String> result = alipay.payV2(orderInfo1, true);
                        Message msg = new Message();
                        msg.what = 0x0B;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
                break;
            case "wechat":  //微信支付
                // Every PayReq field except extData is copied from the server's order, and extData
                // is fixed to "charge". Any result arrives outside this method.
                PayReq request = new PayReq();
                request.appId = orderInfo.getAppid();
                request.partnerId = orderInfo.getPartnerid();
                request.prepayId = orderInfo.getPrepayid();
                request.nonceStr = orderInfo.getNoncestr();
                request.timeStamp = orderInfo.getTimestamp();
                request.packageValue = orderInfo.getPackagex();
                request.extData = "charge";
                request.sign = orderInfo.getSign();
                ShareUtils.getInstance().getWxApi().sendReq(request);
                break;
        }

    }

    /**
     * 支付宝支付消息回调处理
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Bound to the main looper, so the toast and the EventBus post run on the UI thread.
        // Messages with any other what value are ignored.
        public void handleMessage(Message msg) {
            if (msg.what != 0x0B) return;

            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            Log.e(TAG, "resultInfo: " + payResult.getResult());

            Log.e(TAG, "resultStatus: " + payResult.getResultStatus());
            Log.e(TAG, "memo: " + payResult.getMemo());

            // Only status "9000" leads to the toast and the pay_success event. Any other status is
            // just logged.
            if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                ToastUtils.showShort("支付成功！");
                EventBus.getDefault().post(new BroadcastMessage(BroadcastMessage.pay_success));
            }
        }
    };

    /**
     * Any pay_success event posted on EventBus, whether from mHandler or elsewhere, triggers a
     * balance refresh through getUserInfoNetWork.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverMessage(BroadcastMessage message) {
        switch (message.getEvent()) {
            case BroadcastMessage.pay_success: //支付成功
                this.getUserInfoNetWork();
                break;
        }
    }

    @Override
    public boolean isEventBusRegister() {
        return true;
    }
}
