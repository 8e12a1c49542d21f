/*
 * Drives the recharge screen through a fake pay config and order answers. It checks that a
 * purchase needs the agreement box and that an Alipay order is sent. It then checks that a WeChat
 * order is handed to a wrapped WeChat API and that the paid answer refreshes the coins. The WeChat
 * API is replaced by a proxy, so every request sent can be recorded.
 */
package com.mivaza.qmyw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;

import com.mivaza.qmyw.AppTestBase;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.bean.UserInfoBean;
import com.mivaza.qmyw.utils.SPUtils;
import com.mivaza.qmyw.utils.ShareUtils;
import com.mivaza.qmyw.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Recharge: coins, pay types and items, agreement check, Alipay (unpaid) or WeChat pay, pay_success refreshes the coins. */
public class ChongZhiActivityTest extends AppTestBase {

    @Test
    public void rechargeNeedsTheAgreementAlipayStaysUnpaidWeChatPayRefreshesCoins() {
        // loggedIn has already stored the user, so it is stored again after the coins are set to
        // 100.
        UserInfoBean user = loggedIn(5, 1);
        user.setCoin(100);
        SPUtils.putObj("user_userinfo", user);
        List<Object> sent = new ArrayList<>();
        IWXAPI wx = ShareUtils.getInstance().getWxApi();
        // The proxy records the argument of each sendReq call and forwards every call to the real
        // API.
        ShareUtils.getInstance().setWxApi((IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (p, m, a) -> {
                    if (m.getName().equals("sendReq")) sent.add(a[0]);
                    return m.invoke(wx, a);
                }));
        // The config has two pay types, zhifubao at position 0 and wechat at position 1, and one
        // item of 60 coins for 6.
        on("/pay/config", "{\"paytypes\":[{\"paytype\":\"zhifubao\",\"title\":\"支付宝\",\"icon\":\"\"},"
                + "{\"paytype\":\"wechat\",\"title\":\"微信支付\",\"icon\":\"\"}],\"payitems\":[{\"pay_for\":\"coin_60\",\"coin\":60,\"money\":\"6\"}]}");
        on("/pay/create", "{\"paymerch\":\"zhifubao\",\"orderInfo\":\"order1\"}");
        ChongZhiActivity pay = start(ChongZhiActivity.class);
        assertEquals("100", text(pay.getWindow().getDecorView(), R.id.tvCoin));
        ListView types = pay.findViewById(R.id.paytypes_listview);
        ListView items = pay.findViewById(R.id.chongzhi_listview);
        waitFor("pay config", () -> types.getCount() == 2 && items.getCount() == 1);

        // Without the agreement, a click on an item only shows a toast.
        items.performItemClick(null, 0, 0);
        assertEquals("请同意充值服务协议", latestToast());
        ((CheckBox) pay.findViewById(R.id.cbAgreement)).setChecked(true);
        // No pay type has been clicked yet, and the order is expected to carry zhifubao with the
        // item's pay_for and money.
        items.performItemClick(null, 0, 0);
        Call order = await("/pay/create");
        assertEquals("zhifubao", order.form.get("paytype"));
        assertEquals("coin_60", order.form.get("pay_for"));
        assertEquals("6", order.form.get("money"));

        // The route is replaced, so the next order answers with WeChat pay fields.
        on("/pay/create", "{\"paymerch\":\"wechat\",\"appid\":\"app\",\"partnerid\":\"mch\",\"prepayid\":\"wx1\","
                + "\"noncestr\":\"n\",\"timestamp\":\"9\",\"packagex\":\"Sign=WXPay\",\"sign\":\"S\"}");
        types.performItemClick(null, 1, 1);
        items.performItemClick(null, 0, 0);
        // Selecting wechat and clicking the item should hand one PayReq to the API, built from the
        // order's fields.
        waitFor("wechat pay", () -> sent.size() == 1);
        assertEquals("wechat", last("/pay/create").form.get("paytype"));
        PayReq req = (PayReq) sent.get(0);
        assertEquals("wx1", req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals("charge", req.extData);
        // Sending the request alone neither reloads the user nor shows a success toast.
        assertNull(last("/accounts/userinfo"));
        assertFalse(ShadowToast.showedToast("支付成功！"));

        user.setCoin(160);
        on("/accounts/userinfo", user);
        // The entry activity handles WeChat's PayResp and closes itself at once. Its pay_success
        // message should make the screen reload userinfo, which now answers 160, and store the new
        // coins.
        assertTrue(start(WXPayEntryActivity.class, fromWeChat(new PayResp())).isFinishing());
        waitFor("coins", () -> "160".equals(text(pay.getWindow().getDecorView(), R.id.tvCoin)));
        assertEquals(160, SPUtils.getObj("user_userinfo", UserInfoBean.class).getCoin());
    }
}
