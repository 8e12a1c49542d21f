/*
 * Wraps the WeChat open SDK for login and sharing through one process-wide instance. regToWx must
 * run before the other methods: it stores the context, creates the SDK API object and registers
 * the app ID. It also registers a receiver that repeats the registration whenever the broadcast in
 * its filter arrives. Each share method builds a media message, wraps it in a SendMessageToWX
 * request with a transaction string made from a type tag and the current time, and sends it to the
 * scene picked by ShareType. The return value of sendReq is not checked.
 */
package com.mivaza.qmyw.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * <pre>
 *      desc   : 分享工具类
 * </pre>
 */

public class ShareUtils {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Null until regToWx or setWxApi runs; every SDK call here dereferences it.
     */
    private IWXAPI mWxApi;

    public IWXAPI getWxApi() {
        return mWxApi;
    }

    public void setWxApi(IWXAPI wxApi) {
        mWxApi = wxApi;
    }

    private static ShareUtils instance=new ShareUtils();

    public static ShareUtils getInstance() {
        return instance;
    }

    /**
     * Kept from regToWx and used only to load the icon in the resource-id overload of
     * shareWebPage.
     */
    private Context context;

    /**
     * The receiver stays registered for the lifetime of the given context, and nothing here
     * unregisters it.
     */
    public void regToWx(Context context) {
        this.context = context;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        mWxApi = WXAPIFactory.createWXAPI(context, APP_ID, true);
        // 将应用的appId注册到微信
        mWxApi.registerApp(APP_ID);

        // 建议动态监听微信启动广播进行注册到微信
        context.registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // 将该app注册到微信
                mWxApi.registerApp(APP_ID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * 微信登陆
     */
    public void wxLogin() {
        // Shows a short toast and sends nothing when the client app is not installed.
        if (!mWxApi.isWXAppInstalled()) {
            ToastUtils.showShort("设备没有安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // The scope sets what the login grants; the state value travels with the request so that
        // the login response can be matched to it.
        req.scope = "snsapi_userinfo";
        req.state = "highplay_wx_login";
        mWxApi.sendReq(req);
    }

    /**
     * Edge length in pixels of the square preview made in shareImage; shareWebPage sends its icon
     * without scaling.
     */
    private int THUMB_SIZE = 40;

    /**
     * 用于分享到微信上，微信分三种 1.发送给朋友 （会话） 2. 发送朋友圈 （朋友圈） 3. 收藏
     */
    public enum ShareType {
        CHAT, MOMENTS, FAVORITE;

        /**
         * Maps the enum to the SDK scene constant; a null type falls back to the chat scene.
         */
        public static int getTargetType(ShareType type) {
            if (type == ShareType.CHAT) {
                return SendMessageToWX.Req.WXSceneSession;
            } else if (type == ShareType.MOMENTS) {
                return SendMessageToWX.Req.WXSceneTimeline;
            } else if (type == ShareType.FAVORITE) {
                return SendMessageToWX.Req.WXSceneFavorite;
            }
            return SendMessageToWX.Req.WXSceneSession;
        }
    }

    /**
     * 发送请求
     */
    private void sendReq(final SendMessageToWX.Req req) {
        mWxApi.sendReq(req);
    }

    /**
     * 分享文字
     *
     * @param text 要分享的文字
     */
    public void shareText(String text, ShareType shareType) {
        // Null or empty text sends nothing.
        if (!TextUtils.isEmpty(text)) {
            WXTextObject textObj = new WXTextObject();
            textObj.text = text;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = text;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("text");
            req.message = msg;
            req.scene = ShareType.getTargetType(shareType);
            sendReq(req);
        }
    }


    /**
     * 分享图片
     *
     * @param bitmap  分享的图片
     */
    public String shareImage(Bitmap bitmap, ShareType shareTo) {

        // The full bitmap is sent as the image, plus a 40 by 40 scaled copy as PNG preview bytes.
        // The scaling ignores aspect ratio, so a non-square image is stretched in the preview. The
        // returned transaction string lets the caller match the later response to this share.
        WXImageObject imageObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObj;

        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        msg.thumbData = bmpToByteArray(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = ShareType.getTargetType(shareTo);
        sendReq(req);
        return req.transaction;
    }

    /**
     * Decodes the thumbnail from a drawable resource through the context saved by regToWx, then
     * delegates to the Bitmap overload.
     */
    public void shareWebPage(String url, ShareType shareTo, int imgId, String webpageTitle, String webPageContent) {
        shareWebPage(url, shareTo, BitmapFactory.decodeResource(context.getResources(),
                imgId), webpageTitle, webPageContent);
    }

    /**
     * 分享网页
     */
    public void shareWebPage(String url, ShareType shareTo, Bitmap icon, String webpageTitle, String webPageContent) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = webpageTitle;
        msg.description = webPageContent;

        // The icon is compressed as given, with no scaling.
        msg.thumbData = bmpToByteArray(icon);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = ShareType.getTargetType(shareTo);
        sendReq(req);
    }

    /**
     * 工具方法
     */
    private static byte[] bmpToByteArray(Bitmap bitmap) {
        // PNG is lossless and ignores the quality value of 100, so the size of the bytes depends
        // only on the bitmap's pixels.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String buildTransaction(final String type) {
        // A null type gives the bare millisecond time; otherwise the tag comes first, as in img
        // followed by the time. Two calls in the same millisecond with the same tag get the same
        // string.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
