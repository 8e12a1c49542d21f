package com.mivaza.qmyw.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mivaza.qmyw.bean.BroadcastMessage;
import com.mivaza.qmyw.utils.ShareUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's answer to this app. A successful SendAuth response posts send_code with the code
 * (LoginActivity), a successful PayResp posts pay_success (ChongZhiActivity); then it closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // An intent that is not WeChat's answer has nothing to hand on.
        if (!ShareUtils.getInstance().getWxApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (resp instanceof SendAuth.Resp) {
                EventBus.getDefault().post(new BroadcastMessage(BroadcastMessage.send_code, ((SendAuth.Resp) resp).code));
            } else if (resp instanceof PayResp) {
                EventBus.getDefault().post(new BroadcastMessage(BroadcastMessage.pay_success));
            }
        }
        finish();
    }
}
