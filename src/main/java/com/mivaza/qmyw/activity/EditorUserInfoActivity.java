/*
 * Shows the current user's avatar, nickname, gender and signature status, and lets the user
 * replace the avatar with a camera shot or a gallery image. A picked image goes from the TakePhoto
 * callbacks into upload, which stores it with Qiniu, then updataUserInfo sends the returned key as
 * "avatar" to "/accounts/update_info". mAvatarStr carries that key from the upload callback to the
 * server call. The saved user info is cached and posted on the EventBus, and this activity
 * subscribes to the same event, so its own avatar change and edits from the signature screen both
 * re-run setView.
 */
package com.mivaza.qmyw.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.ruffian.library.widget.RImageView;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.bean.HttpRspBean;
import com.mivaza.qmyw.bean.UserInfoBean;
import com.mivaza.qmyw.dialog.ButtonItem;
import com.mivaza.qmyw.dialog.CommonPopupDialog;
import com.mivaza.qmyw.helper.http.HttpAppListener;
import com.mivaza.qmyw.helper.http.HttpHelper;
import com.mivaza.qmyw.utils.FileUtils;
import com.mivaza.qmyw.utils.HighplayUtil;
import com.mivaza.qmyw.utils.SPUtils;
import com.mivaza.qmyw.widget.takephoto.app.TakePhotoBaseActivity;
import com.mivaza.qmyw.widget.takephoto.compress.CompressConfig;
import com.mivaza.qmyw.widget.takephoto.model.CropOptions;
import com.mivaza.qmyw.widget.takephoto.model.TResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class EditorUserInfoActivity extends TakePhotoBaseActivity implements View.OnClickListener {
    private static final String TAG = EditorUserInfoActivity.class.getSimpleName();
    private RImageView ivAvatar;
    private TextView tvNickname, tvGender, tvSignature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.editor_userinfo_activity);
        initView();
        // setView runs after initView because it writes into the views initView looks up.
        setView();
        initData();
        initListener();
    }

    @Override
    public void showTitle() {
        super.showTitle();
        mTitleLayout.setLeftText("编辑资料");
    }

    @Override
    public void setView() {
        super.setView();
        UserInfoBean userInfoBean = getUserInfo();
        // Without cached user info nothing is filled in and the views keep their layout defaults.
        if (userInfoBean != null) {
            Glide.with(this).load(userInfoBean.getAvatar_thumbnail()).into(ivAvatar);
            tvNickname.setText(userInfoBean.getNickname());
            // A gender of 1 shows "男"; any other value, including 0, shows "女".
            tvGender.setText(userInfoBean.getGender() == 1 ? "男" : "女");
            // The signature row only reports whether a profile text exists, not the text itself.
            tvSignature.setText(textIsEmpty(userInfoBean.getProfile()) ? "未设置" : "已设置");
        }
    }

    @Override
    public void initView() {
        super.initView();
        ivAvatar = findViewById(R.id.ivAvatar);
        tvNickname = findViewById(R.id.tvNickname);
        tvGender = findViewById(R.id.tvGender);
        tvSignature = findViewById(R.id.tvSignature);
    }

    @Override
    public void initListener() {
        super.initListener();
        ivAvatar.setOnClickListener(this);
        tvNickname.setOnClickListener(this);
        tvSignature.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // tvGender gets no listener in initListener, so gender cannot be changed from this screen.
        switch (v.getId()) {
            case R.id.ivAvatar:
                editorAvatar();
                break;
            case R.id.tvNickname:
                simpleStartActivity(EditorNicknameActivity.class);
                break;
            case R.id.tvSignature:
                simpleStartActivity(EditorSignatureActivity.class);
                break;
        }
    }

    /**
     * The avatar dialog and its items are built on the first tap and reused afterwards.
     */
    private CommonPopupDialog mCommDialog;
    private List<ButtonItem> buttonItems;

    private void editorAvatar() {
        if (mCommDialog == null) {
            buttonItems = new ArrayList<>();
            ButtonItem paiPhotoItem = new ButtonItem("拍照上传", () -> {
                //获取存储file类型的地址
                File file = FileUtils.createFileSDCard(EditorUserInfoActivity.this, "picture_" + System.currentTimeMillis() + ".jpg");
                Log.e(TAG, "文件路径: " + file.toString());
                Uri imageUri = Uri.fromFile(file);

                //配置压缩参数
                CompressConfig config = new CompressConfig.Builder()
                        .create();
                /** 配置压缩点  **/
                getTakePhoto().onEnableCompress(config, false);

                CropOptions options = new CropOptions.Builder()
                        .setWithOwnCrop(true)
                        .create();

                /** 配置拍照参数  **/
                getTakePhoto().onPickFromCaptureWithCrop(imageUri, options);
            });
            // The gallery option uses the same file naming and compression setup as the camera
            // option and differs only in the image source.
            ButtonItem selectPhotoItem = new ButtonItem("本地相册", () -> {

                //获取存储file类型的地址
                Uri imageUri = Uri.fromFile(FileUtils.createFileSDCard(EditorUserInfoActivity.this, "picture_" + System.currentTimeMillis() + ".jpg"));

                /** 通过TakePhoto 框架压缩  **/
                CompressConfig config = new CompressConfig.Builder()
                        .create();
                getTakePhoto().onEnableCompress(config, false);

                CropOptions options = new CropOptions.Builder()
                        .setWithOwnCrop(true)
                        .create();
                /** 打开相册  **/
                getTakePhoto().onPickFromGalleryWithCrop(imageUri, options);
            });
            buttonItems.add(paiPhotoItem);
            buttonItems.add(selectPhotoItem);
            mCommDialog = new CommonPopupDialog(this, "", buttonItems, "取消", false);
            mCommDialog.setCancelable(true);
            mCommDialog.setCanceledOnTouchOutside(true);
        }
        // Tapping the avatar while the dialog is open closes it instead of opening it again.
        if (mCommDialog.isShowing()) {
            mCommDialog.dismiss();
        } else {
            try {
                // An exception thrown while showing the dialog is printed and the tap has no
                // further effect.
                mCommDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // The loading indicator started here is closed either on upload failure or when the server
        // reply to updataUserInfo arrives.
        showLoading("头像上传中");
        Log.e(TAG, "takeSuccess：" + result.getImage());
        upload(result.getImage().getOriginalPath());
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        showToast(msg);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
        Log.e(TAG, "取消");
    }



    /**
     * Created on the first upload and reused for later ones.
     */
    private UploadManager uploadManager;

    public void upload(String localFilePath) {

        if (uploadManager == null)
            uploadManager = new UploadManager();

        String qiniuToken = HighplayUtil.getQiniuToken();
        // The key argument is null, so the stored name is read back from the "key" field of the
        // reply rather than chosen here.
        uploadManager.put(localFilePath, null, qiniuToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                Log.e(TAG, "key == " + key + "  info == " + info + "  res == " + res);
                if (info.isOK()) {
                    Log.e(TAG, "上传成功");
                    try {
                        // The returned key gets a leading slash, e.g. key "abc" is sent to the
                        // server as "/abc".
                        mAvatarStr = "/" + res.getString("key");
                        updataUserInfo();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e(TAG, "上传失败");
                    closeLoading();
                }
            }
        }, null);
    }

    /**
     * Set only by the upload callback; it stays null until the first successful upload, which the
     * check in updataUserInfo relies on.
     */
    private String mAvatarStr;

    private void updataUserInfo() {
        if (textIsEmpty(mAvatarStr)) {
            showToast("请上传头像");
            return;
        }
        HttpHelper.post().property()
                .methon("/accounts/update_info")
                .addParam("avatar", mAvatarStr)
                .buildProperty()
                .enqueue(new HttpAppListener("updataUserInfo", UserInfoBean.class) {
                    @Override
                    public void success(HttpRspBean bean) {
                        super.success(bean);
                        // closeLoading runs in both the success and the failure branch, ending the
                        // indicator started in takeSuccess.
                        closeLoading();
                        UserInfoBean userInfoBean = (UserInfoBean) bean.getData();
                        SPUtils.putObj("user_userinfo", userInfoBean);
                        EventBus.getDefault().post(userInfoBean);
                        showToast("上传成功");
                    }

                    @Override
                    public void fail(HttpRspBean bean) {
                        super.fail(bean);
                        closeLoading();
                        showToast("提交失败");
                    }
                });
    }

    /**
     * Shares its name with the private updataUserInfo but takes a UserInfoBean; ThreadMode.MAIN
     * delivers the event on the main thread, so setView can touch the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updataUserInfo(UserInfoBean userInfoBean) {
        setView();
    }

    @Override
    public boolean isEventBusRegister() {
        // The @Subscribe method above only receives events while this activity is registered with
        // the EventBus.
        return true;
    }
}
