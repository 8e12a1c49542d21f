package com.mivaza.qmyw.wxapi;

/**
 * WeChat's pay answer (PayResp) lands here; WXEntryActivity posts pay_success for a paid one.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
