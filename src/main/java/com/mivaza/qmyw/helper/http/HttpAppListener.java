/*
 * The app's standard response listener. success only reshapes list data: when isList is set, it
 * parses the raw data into a list of valueCls. fail opens the login screen when the server returns
 * code 1000, and shows the server's message as a toast unless that was turned off.
 */
package com.mivaza.qmyw.helper.http;

import android.content.Intent;

import com.mivaza.qmyw.activity.LoginActivity;
import com.mivaza.qmyw.base.MyApplication;
import com.mivaza.qmyw.bean.HttpRspBean;
import com.mivaza.qmyw.utils.JsonUtil;
import com.mivaza.qmyw.utils.ToastUtils;

public class HttpAppListener<T> extends CLSHttp.IHttpRespListener {
    private Class<T> valueCls;
    private boolean isErrorToast = true;
    private boolean isList = false;

    public HttpAppListener(String reqTag) {
        this(reqTag, true);
    }

    public HttpAppListener(String reqTag, boolean isErrorToast) {
        // Without a value class, the data is typed as String.
        this(reqTag, String.class, isErrorToast, false);
    }

    public HttpAppListener(String reqTag, Class valueCls) {
        this(reqTag, valueCls, true, false);
    }

    public HttpAppListener(String reqTag, Class valueCls, boolean isList) {
        this(reqTag, valueCls, true, isList);
    }

    public HttpAppListener(String reqTag, Class valueCls, boolean isErrorToast, boolean isList) {
        super(reqTag, valueCls);
        this.valueCls = valueCls;
        this.isErrorToast = isErrorToast;
        this.isList = isList;
    }


    @Override
    public void success(HttpRspBean rspBean) {
        if (isList) {
            // Replaces the raw data with a parsed list of valueCls; with isList false the bean is
            // left untouched.
            rspBean.setData(JsonUtil.getList(rspBean.getData(), valueCls));
        }
    }

    @Override
    public void fail(HttpRspBean rspBean) {
        // Code 1000 always opens the login screen, whatever isErrorToast says.
        if (rspBean != null && rspBean.getCode() == 1000) {
            Intent intent = new Intent();
            intent.setClass(MyApplication.getAppContext(), LoginActivity.class);
            // The start comes from the application context, not an activity, and Android requires
            // NEW_TASK for that.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getAppContext().startActivity(intent);
        }

        if (isErrorToast && rspBean != null)
            ToastUtils.showShort(rspBean.getMsg());
    }
}
