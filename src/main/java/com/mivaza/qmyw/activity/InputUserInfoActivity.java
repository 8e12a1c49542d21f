/*
 * Collects the profile a new account must finish before the main screen: avatar, nickname, gender
 * and birthday, then posts them to /accounts/fill_baseinfo. An avatar comes either from the
 * third-party avatar URL passed in the intent, loaded with Glide and uploaded as bytes, or from a
 * camera or gallery pick that the TakePhoto base crops and returns to takeSuccess, which uploads
 * the file. Both upload paths write the stored key into mAvatarStr, and inputBaseInfo refuses to
 * submit until that field is set. The nickname may also be prefilled from the intent.
 */
package com.mivaza.qmyw.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.ruffian.library.widget.RImageView;
import com.ruffian.library.widget.RRadioButton;
import com.mivaza.qmyw.R;
import com.mivaza.qmyw.bean.HttpRspBean;
import com.mivaza.qmyw.bean.UserInfoBean;
import com.mivaza.qmyw.dialog.BirthdayDialog;
import com.mivaza.qmyw.dialog.ButtonItem;
import com.mivaza.qmyw.dialog.CommonPopupDialog;
import com.mivaza.qmyw.dialog.GregorianLunarCalendarView;
import com.mivaza.qmyw.helper.http.HttpAppListener;
import com.mivaza.qmyw.helper.http.HttpHelper;
import com.mivaza.qmyw.utils.BitmapUtils;
import com.mivaza.qmyw.utils.FileUtils;
import com.mivaza.qmyw.utils.HighplayUtil;
import com.mivaza.qmyw.utils.RegexUtils;
import com.mivaza.qmyw.utils.SPUtils;
import com.mivaza.qmyw.widget.takephoto.app.TakePhotoBaseActivity;
import com.mivaza.qmyw.widget.takephoto.compress.CompressConfig;
import com.mivaza.qmyw.widget.takephoto.model.CropOptions;
import com.mivaza.qmyw.widget.takephoto.model.TResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善信息
 */
public class InputUserInfoActivity extends TakePhotoBaseActivity implements View.OnClickListener{

    private static final String TAG = InputUserInfoActivity.class.getSimpleName();

    private RImageView ivAvatar;
    private ImageView ivEditor;
    private EditText etNickname;
    private TextView tvBirthday;
    private RRadioButton rbMan;
    private RRadioButton rbWoman;
    private TextView tvNext;

    /**
     * Created on first use in editorAvatar and reused afterwards; buttonItems holds its two
     * entries.
     */
    private CommonPopupDialog mCommDialog;
    private List<ButtonItem> buttonItems;
    /**
     * Also created lazily on the first call of selectBirthDateDialog and reused.
     */
    private BirthdayDialog mDialog;//日期选择器

    /**
     * Server path of the uploaded avatar, "/" plus the key returned by the upload; stays null
     * until an upload succeeds, and both the avatar click and inputBaseInfo test it.
     */
    private String mAvatarStr;
    /**
     * Shared by both upload overloads and created on the first call of either.
     */
    private UploadManager uploadManager;

    /**
     * Filled from intent extras in getIntentData; null when the extra is absent.
     */
    private String oauth_nickname;//第三方平台昵称
    private String oauth_avatar;//第三方平台头像

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.input_userinfo_activity);
        // initView must run before setView, which writes into etNickname and ivAvatar, and before
        // initListener, which attaches listeners to the same views.
        initView();
        setView();
        initData();
        initListener();
    }

    @Override
    public void showTitle() {
        super.showTitle();
        mTitleLayout.setLeftDrawable(R.drawable.close_title_left, true);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        Intent intent = getIntent();
        if (intent != null){
            // Either extra may be missing, leaving its field null; setView then skips that part.
            oauth_nickname = intent.getStringExtra("oauth_nickname");
            oauth_avatar = intent.getStringExtra("oauth_avatar");
        }
    }

    @Override
    public void initView() {
        super.initView();
        ivAvatar = findViewById(R.id.ivAvatar);
        ivEditor = findViewById(R.id.ivEditor);
        etNickname = findViewById(R.id.etNickname);
        tvBirthday = findViewById(R.id.tvBirthday);
        rbMan = findViewById(R.id.rbMan);
        rbWoman = findViewById(R.id.rbWoman);
        tvNext = findViewById(R.id.tvNext);
    }

    @Override
    public void initData() {
        super.initData();
        // Woman is the default choice, so gender is sent as "2" unless the man button is picked.
        rbWoman.setChecked(true);
    }

    @Override
    public void setView() {
        super.setView();

        // Puts the cursor after the prefilled nickname, e.g. a 5-character name leaves the caret
        // at index 5.
        if (!textIsEmpty(oauth_nickname)){
            etNickname.setText(oauth_nickname);
            etNickname.setSelection(oauth_nickname.length());
        }

        if (!textIsEmpty(oauth_avatar)){
            // The loaded drawable is shown and also converted to a bitmap, then to bytes, and
            // uploaded, so a third-party avatar fills mAvatarStr without the user picking a photo;
            // the upload finishes some time after the image appears.
            Glide.with(this).load(oauth_avatar).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    ivAvatar.setImageDrawable(resource);
                    byte[] bytes = BitmapUtils.bitmap2Bytes(BitmapUtils.drawable2Bitmap(resource));
                    upload(bytes);
                }
            });
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        ivAvatar.setOnClickListener(this);
        ivEditor.setOnClickListener(this);
        tvBirthday.setOnClickListener(this);
        tvNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivAvatar:
                // Once an avatar is uploaded, tapping it does nothing; ivEditor still opens the
                // chooser.
                if (textIsEmpty(mAvatarStr)){
                    editorAvatar();
                }
                break;
            case R.id.ivEditor:
                editorAvatar();
                break;
            case R.id.tvBirthday:
                selectBirthDateDialog();
                break;
            case R.id.tvNext:
                inputBaseInfo();
                break;
        }
    }

    private void editorAvatar(){
        // The dialog and its two items are built once; later calls only toggle whether it is
        // showing.
        if (mCommDialog == null){
            buttonItems = new ArrayList<>();
            ButtonItem buttonItem1 = new ButtonItem("拍照上传", () -> {
                // Each pick targets a fresh file named by the current time, e.g.
                // picture_1700000000000.jpg, and is cropped with the library's own crop; the two
                // items differ only in capture versus gallery and in the second argument passed to
                // onEnableCompress.
                File file = FileUtils.createFileSDCard(this, "picture_" + System.currentTimeMillis() + ".jpg");
                Log.e(TAG,"文件路径: " + file.toString());
                Uri imageUri = Uri.fromFile(file);
                CompressConfig config = new CompressConfig.Builder().create();
                getTakePhoto().onEnableCompress(config, false);
                CropOptions options = new CropOptions.Builder().setWithOwnCrop(true).create();
                getTakePhoto().onPickFromCaptureWithCrop(imageUri, options);
            });
            ButtonItem buttonItem2 = new ButtonItem("本地相册", () -> {
                File file = FileUtils.createFileSDCard(this, "picture_" + System.currentTimeMillis() + ".jpg");
                Uri imageUri = Uri.fromFile(file);
                CompressConfig config = new CompressConfig.Builder().create();
                getTakePhoto().onEnableCompress(config, true);
                CropOptions options = new CropOptions.Builder().setWithOwnCrop(true).create();
                getTakePhoto().onPickFromGalleryWithCrop(imageUri, options);
            });

            buttonItems.add(buttonItem1);
            buttonItems.add(buttonItem2);
            mCommDialog = new CommonPopupDialog(this, "", buttonItems, "取消", false);
            mCommDialog.setCancelable(true);
            mCommDialog.setCanceledOnTouchOutside(true);
        }
        if (mCommDialog.isShowing()){
            mCommDialog.dismiss();
        }else {
            // An exception thrown by show is printed and swallowed, leaving the dialog hidden.
            try {
                mCommDialog.show();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        Log.e(TAG,"takeSuccess：" + result.getImage());
        // Shows the image and uploads the file at the same getOriginalPath path.
        Glide.with(this).load(result.getImage().getOriginalPath()).into(ivAvatar);
        upload(result.getImage().getOriginalPath());
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        // Failures only show the message; mAvatarStr keeps its earlier value.
        showToast(msg);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
        Log.e(TAG,"取消");
    }

    private void inputBaseInfo(){
        // The avatar check comes first: without a successful upload the request is never sent,
        // even when a nickname is present.
        if (textIsEmpty(mAvatarStr)){
            showToast("请上传头像");
            return;
        }

        String nickname = getText(etNickname);
        if (textIsEmpty(nickname)){
            showToast("请输入昵称");
            return;
        }

        // gender is "2" when the woman button is checked and "1" otherwise; birthday is
        // tvBirthday's current text, so a user who never opens the picker sends its untouched
        // text.
        HttpHelper.post().property()
                //请求路径
                .methon("/accounts/fill_baseinfo")
                //请求参数
                .addParam("nickname",nickname)
                .addParam("avatar",mAvatarStr)
                .addParam("gender",rbWoman.isChecked() ? "2" : "1")
                .addParam("birthday",getText(tvBirthday))
                .buildProperty().enqueue(new HttpAppListener("inputBaseInfo",UserInfoBean.class) {
            @Override
            public void success(HttpRspBean rspBean) {
                super.success(rspBean);
                // Saves the returned profile under "user_userinfo", then opens MainActivity and
                // finishes so back does not return here.
                SPUtils.putObj("user_userinfo",(UserInfoBean) rspBean.getData());
                simpleStartActivity(MainActivity.class);
                finish();
            }

            @Override
            public void fail(HttpRspBean rspBean) {
                super.fail(rspBean);
            }
        });
    }

    private void selectBirthDateDialog(){
        // A second call while the dialog is showing closes it instead of showing it again.
        if (mDialog == null){
            mDialog = new BirthdayDialog(this);
        }
        if (mDialog.isShowing()){
            mDialog.dismiss();
        }else {
            mDialog.show();
            // The listener is set again on each show, replacing the previous one.
            mDialog.setOnPickerListener(new BirthdayDialog.OnPickerListener() {
                @Override
                public void onPicker(GregorianLunarCalendarView view, int year, int month, int day, boolean isLunar) {

                    // Month is raised by one before RegexUtils.format2number; e.g. a pick reported
                    // as year 1995, month 2, day 7 writes 1995, then the formatted 3, then the
                    // formatted 7, joined by hyphens.
                    tvBirthday.setText(year + "-" + RegexUtils.format2number((month + 1)) + "-" + RegexUtils.format2number(day));
                }
            });
        }
    }

    public void upload(String path) {
        if (uploadManager == null){
            uploadManager = new UploadManager();
        }
        // A token is fetched for each upload via HighplayUtil.getQiniuToken and the key argument
        // is null, so the stored name is read back from the "key" field of res.
        String upToken = HighplayUtil.getQiniuToken();
        uploadManager.put(path, null, upToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                Log.e(TAG, "key == " + key + "  info == " + info + "  res == " + res);

                // On success mAvatarStr becomes "/" plus that key, e.g. key abc123 gives /abc123;
                // on a non-OK response or a missing key it keeps its old value and the failure is
                // only logged.
                if (info.isOK()){
                    Log.e(TAG,"上传成功");
                    try {
                        mAvatarStr = "/" + res.getString("key");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    Log.e(TAG,"上传失败");
                }
            }
        }, null);
    }

    public void upload(byte[] buff) {
        if (uploadManager == null){
            uploadManager = new UploadManager();
        }
        String upToken = HighplayUtil.getQiniuToken();
        // Same steps as the file overload, but uploads the in-memory bytes of the third-party
        // avatar; whichever upload completes last sets mAvatarStr.
        uploadManager.put(buff, null, upToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                Log.e(TAG, "key == " + key + "  info == " + info + "  res == " + res);

                if (info.isOK()){
                    Log.e(TAG,"上传成功");
                    try {
                        mAvatarStr = "/" + res.getString("key");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    Log.e(TAG,"上传失败");
                }
            }
        }, null);
    }
}
