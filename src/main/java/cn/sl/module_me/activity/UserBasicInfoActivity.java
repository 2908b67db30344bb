/*
 * Shows and edits the signed-in user's profile: nickname, sex, birthday, signature and avatar.
 * setupLayoutView wires the row clicks and calls requestUserInfo. requestUserInfo fills the views
 * and the cached fields (name, sign, sex, birthday parts, coins, name-changed flag) that the edit
 * actions later read. Sex and birthday edits go through updateUserBaseInfo, while nickname and
 * signature open routed screens whose return in onActivityResult triggers a reload. The avatar
 * path runs camera or gallery, then uCrop, then compression, upload and a second call that sets
 * the uploaded URL; each successful change posts event 12311 and reloads the profile.
 */
package cn.sl.module_me.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.sl.lib_base.base.EkuBaseActivity;
import cn.sl.lib_base.eventBus.BusProvider;
import cn.sl.lib_base.http.HttpRequest;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.LogUtils;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_base.utils.StatusBarUtil;
import cn.sl.lib_base.utils.UIUtil;
import cn.sl.lib_component.UserInfoBean;
import cn.sl.lib_resource.dialog.ActionSheetDialog;
import cn.sl.lib_resource.dialog.ActionSheetDialog.OnSheetItemClickListener;
import cn.sl.lib_resource.dialog.SpotDialog;
import cn.sl.module_me.R;
import cn.sl.module_me.R2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;
import com.rxjava.rxlife.RxLife;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yalantis.ucrop.UCrop;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import qiu.niorgai.StatusBarCompat;

@Route(path = "/moduleMe/UserBasicInfoActivity/Activity")
public class UserBasicInfoActivity extends EkuBaseActivity {

    /*请求选择本地图片*/
    private static final int REQUEST_SELECT_PICTURE = 0x01;

    /*请求拍照*/
    private static final int REQUEST_TAKE_PICTURE = 0x02;

    private static final String TAG = UserBasicInfoActivity.class.getSimpleName();

    @BindView(R2.id.backIV)
    ImageView backIV;

    @BindView(R2.id.sexTV)
    TextView sexTV;

    @BindView(R2.id.userIconIV)
    SimpleDraweeView avatarIV;

    @BindView(R2.id.introduceTV)
    TextView introduceTV;

    @BindView(R2.id.nickNameTV)
    TextView nickNameTV;

    @BindView(R2.id.birthDayTV)
    TextView birthDayTV;//生日

    @BindView(R2.id.avatarLayout)
    View avatarLayout;//修改头像容器

    @BindView(R2.id.nickNameLayout)
    View nickNameLayout;//修改昵称容器

    @BindView(R2.id.birthLayout)
    View birthLayout;//修改生日容器

    @BindView(R2.id.sexLayout)
    View sexLayout;//修改性别容器

    @BindView(R2.id.introduceLayout)
    View introduceLayout;//个人简介容器

    //uCrop裁剪的目标地址
    private Uri mCropDestinationUri = null;
    //拍照得到的原始存储地址
    private Uri mTakePictureDestinationUri = null;

    private int mUserCurrentSex = 0;//0保密，1男，2女

    private String mUserSign = "";

    private boolean isUserAlreadyChangedName;//用户是否修改过用户名

    private String mUserName = "";

    /**
     * Written in the upload chain's doOnNext and read by the following flatMap, so it holds the
     * URL from the latest successful upload.
     */
    private String mCacheNewUploadAvatarImageUrl;

    private int mCurrentCoin;//当前用户欠揍币

    /**
     * Birthday parts used to preset the date picker; the month is 1-based here (1 is January),
     * unlike Calendar, and requestUserInfo overwrites all three.
     */
    private int mCurrentYear = 1990;

    private int mCurrentMonth = 1;

    private int mCurrentDay = 1;

    @Override
    public void beforeOnSetContentView() {
        // Runs before the layout is set, giving the activity a white status bar in light mode.
        StatusBarUtil.StatusBarLightMode(this, true);
        StatusBarCompat.setStatusBarColor(this, Color.WHITE);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_module_me_user_basic_info;
    }

    @SuppressLint("CheckResult")
    @Override
    public void setupLayoutView(Bundle savedInstanceState) {
        // throttleFirst ignores further back taps within one second of the first.
        RxView.clicks(backIV).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> finish());

        RxUtil.RxClick(avatarLayout, this).subscribe(o -> {
            //调出头像选择窗口
            showChooseAvatarDialog();
        });

        //修改昵称
        RxUtil.RxClick(nickNameLayout, this).subscribe(o -> {
            // Started for result with code 274, so onActivityResult reloads the profile on return;
            // passes the current name, whether it was changed before, and the coin balance.
            ARouter.getInstance().build("/moduleMe/ChangeUserNickNameActivity/Activity")
                    .withString("userName", mUserName)
                    .withBoolean("isAlreadyChangeName", isUserAlreadyChangedName)
                    .withInt("currentCoin", mCurrentCoin)
                    .navigation(this, 274);
        });

        //修改生日
        RxUtil.RxClick(birthLayout, this).subscribe(o -> {
            // Presets the picker with the birthday parsed by the last requestUserInfo, or
            // 1990-01-01 before that arrives or when none is set.
            showSelectYearDialog(mCurrentYear, mCurrentMonth, mCurrentDay);
        });

        //修改个性签名
        RxUtil.RxClick(introduceLayout, this).subscribe(o -> {
            // Request code 273 sends the return to the reload branch in onActivityResult.
            ARouter.getInstance().build("/moduleMe/ChangeUserSignActivity/Activity")
                    .withString("sign", mUserSign)
                    .navigation(this, 273);
        });

        //修改性别
        RxUtil.RxClick(sexLayout, this).subscribe(o -> {
            // The current sex decides which item is drawn red.
            showSexChooseDialog(mUserCurrentSex);
        });

        requestUserInfo();
    }

    //显示选择量个年份的对话框
    private void showSelectYearDialog(int year, int month, int day) {
        Calendar selectedDate = Calendar.getInstance();
        // Calendar months are 0-based, so the stored 1-based month is decremented; for example
        // 1990, 5, 20 presets May 20.
        selectedDate.set(year, month - 1, day);

        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);
        // A fresh Calendar is the current moment, so the picker's upper bound is today and later
        // dates cannot be picked.
        Calendar endDate = Calendar.getInstance();
        OnTimeSelectListener listener = new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                LogUtils.log(TAG, date.toString());
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH) + 1;//月份比系统时间的月份要多1个月
                int day = c.get(Calendar.DATE);

                LogUtils.log(TAG, "year:" + year + "|| month:" + month + "|day:" + day);

                // Builds a dash-separated date with zero-padded month and day, e.g. 1995, 3, 7
                // gives 1995-03-07; a four-digit year is unchanged by %02d.
                String selectTime = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);

                Map<String, Object> map = new HashMap<>();
                map.put("birthday", selectTime);
                // Sends only the birthday key; updateUserBaseInfo adds token and openid.
                updateUserBaseInfo(map);
            }
        };

        // The type array enables the year, month and day columns and hides hour, minute and
        // second.
        new TimePickerBuilder(this, listener)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确认")//确认按钮文字
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .isDialog(false)
                .build()
                .show();
    }


    private void showChooseAvatarDialog() {
        OnSheetItemClickListener listener = which -> {
            // Index 1 is handled as the first-added item, 拍照; any other index takes the gallery
            // path. Each branch requests its runtime permission first and only launches the picker
            // when granted.
            if (which == 1) {
                LogUtils.log(TAG, "拍照");
                new RxPermissions(this)
                        .request(Manifest.permission.CAMERA)
                        .subscribe(granted -> {
                            if (granted) {
                                pickAvatarFromTakePicture();
                            } else {
                                UIUtil.showToast(UserBasicInfoActivity.this, "操作不可用");
                            }
                        });

            } else {
                LogUtils.log(TAG, "选择本地图片");
                new RxPermissions(this)
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {
                                pickAvatarFromGallery();
                            } else {
                                UIUtil.showToast(UserBasicInfoActivity.this, "操作不可用");
                            }
                        });

            }
        };
        new ActionSheetDialog(this).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, listener)
                .addSheetItem("选择本地图片", ActionSheetDialog.SheetItemColor.Blue, listener)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(true).show();
    }


    /*显示性别选择*/
    private void showSexChooseDialog(int sex) {
        // A new dialog is built on each call; clear() empties it before the three items are added.
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder();
        OnSexItemListener listener = new OnSexItemListener();
        dialog.clear();
        // Items are always added in the order 女, 男, 保密 so OnSexItemListener's index mapping holds;
        // only the colors differ, red marking the current value. A sex outside 0–2 draws all three
        // blue.
        if (sex == 0) {
            dialog.addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue, listener);
            dialog.addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue, listener);
            dialog.addSheetItem("保密", ActionSheetDialog.SheetItemColor.Red, listener);
        } else if (sex == 1) {
            dialog.addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue, listener);
            dialog.addSheetItem("男", ActionSheetDialog.SheetItemColor.Red, listener);
            dialog.addSheetItem("保密", ActionSheetDialog.SheetItemColor.Blue, listener);
        } else if (sex == 2) {
            dialog.addSheetItem("女", ActionSheetDialog.SheetItemColor.Red, listener);
            dialog.addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue, listener);
            dialog.addSheetItem("保密", ActionSheetDialog.SheetItemColor.Blue, listener);
        } else {
            dialog.addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue, listener);
            dialog.addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue, listener);
            dialog.addSheetItem("保密", ActionSheetDialog.SheetItemColor.Blue, listener);
        }

        dialog.setCancelable(false)
                .setCanceledOnTouchOutside(true).show();
    }

    /**
     * 请求用户信息
     */
    private void requestUserInfo() {
        // The progress dialog is dismissed in both the success and the error handler.
        SpotDialog.showProgressDialog(this);
        // RxLife.asOnMain ties the subscription to this activity and delivers results on the main
        // thread.
        HttpRequest.createApiService()
                .requestUserInfo(MasterUser.userId())
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(this))
                .subscribe(response -> {
                            SpotDialog.dismissProgress();
                            // Success needs status 0 and a non-empty msg list; only the first
                            // entry is used.
                            if (response.getStatus() == 0 && response.getMsg() != null && response.getMsg().size() != 0) {
                                UserInfoBean.MsgBean userMsg = response.getMsg().get(0);

                                // Any positive count marks the name as changed; the flag is
                                // forwarded to the nickname screen.
                                isUserAlreadyChangedName = userMsg.getIsChangedName() > 0;

                                mCurrentCoin = userMsg.getUserCoins();

                                //女生：sex = 2    男生：sex = 1   保密：sex = 0
                                int sex = userMsg.getSex();
                                mUserCurrentSex = sex;
                                // A value outside 0–2 leaves the label as it was, while
                                // mUserCurrentSex still takes the raw value.
                                if (sex == 0) {
                                    sexTV.setText("保密");
                                } else if (sex == 1) {
                                    sexTV.setText("男");
                                } else if (sex == 2) {
                                    sexTV.setText("女");
                                }

                                mUserName = userMsg.getUsername();

                                String username = userMsg.getUsername();
                                nickNameTV.setText(TextUtils.isEmpty(username) ? "" : username);

                                //头像
                                if (!TextUtils.isEmpty(userMsg.getAvatarUrl())) {
                                    avatarIV.setImageURI(userMsg.getAvatarUrl());
                                } else {
                                    // An empty URL falls back to the default avatar drawable, set
                                    // as the background.
                                    avatarIV.setBackgroundResource(R.drawable.img_default_avatar);
                                }
                                //生日
                                birthDayTV.setText(TextUtils.isEmpty(userMsg.getBirthday()) ? "1990-01-01" : userMsg.getBirthday());
                                //签名
                                introduceTV.setText(TextUtils.isEmpty(userMsg.getSign()) ? "" : userMsg.getSign());
                                mUserSign = userMsg.getSign();

                                if (TextUtils.isEmpty(userMsg.getBirthday())) {
                                    mCurrentYear = 1990;
                                    mCurrentMonth = 1;
                                    mCurrentDay = 1;
                                } else {
                                    // The birthday is split on dashes into year, month and day,
                                    // e.g. 1990-05-20 gives 1990, 5, 20 since parseInt drops the
                                    // leading zero.
                                    String[] split = userMsg.getBirthday().split("-");
                                    mCurrentYear = Integer.parseInt(split[0]);
                                    mCurrentMonth = Integer.parseInt(split[1]);
                                    mCurrentDay = Integer.parseInt(split[2]);
                                }

                            } else {
                                UIUtil.showToast(this, "请求用户信息失败");
                            }
                        },
                        throwable -> {
                            UIUtil.showToast(this, "请求用户信息失败");
                            SpotDialog.dismissProgress();
                        });
    }

    private void pickAvatarFromTakePicture() {
        try {
            // Temporary file in the external cache, named from the user id and current
            // milliseconds so each shot gets a new name.
            File takePictureTempFile = new File(getExternalCacheDir(), MasterUser.userId() + "_" + System.currentTimeMillis() + ".png");
            // Kept in a field because the camera writes to this Uri and onActivityResult reads it
            // from here rather than from the result intent.
            mTakePictureDestinationUri = getUriForFile(this, takePictureTempFile);
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePictureDestinationUri); // set the image file name
            startActivityForResult(takePictureIntent, REQUEST_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            // When no app handles the capture intent the exception is only printed and nothing
            // else happens.
            e.printStackTrace();
        }
    }

    private void pickAvatarFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The chooser lets the user pick any app that can return an openable image.
        startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_SELECT_PICTURE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results stop here, except a crop error, which is handled below.
        if (resultCode != RESULT_OK && !(requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR)) {
            // Everything below runs only for RESULT_OK, or for a uCrop error result.
            return;
        }

        if (requestCode == REQUEST_SELECT_PICTURE) {
            // Gallery results carry the picked content Uri in the intent data.
            Uri selectedUri = data.getData();
            if (selectedUri != null) {
                startCropActivity(data.getData());
            } else {
                UIUtil.showToast(this, "没有收到图像地址");
            }
        } else if (requestCode == REQUEST_TAKE_PICTURE) {
            if (mTakePictureDestinationUri != null) {
                startCropActivity(mTakePictureDestinationUri);
            } else {
                UIUtil.showToast(this, "没有收到图像地址");
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {//uCrop头像裁剪事件结果
            // UCrop.getOutput returns the destination Uri that startCropActivity set.
            onHandleAvatarCropResult(UCrop.getOutput(data));
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            // A crop error is only printed; the user sees no message.
            cropError.printStackTrace();
        } else if (requestCode == 273 || requestCode == 274) {
            //修改签名或昵称返回，刷新用户信息
            BusProvider.postSimpleEvent(12311);
            // Reached after the signature (273) or nickname (274) screen returns with RESULT_OK.
            requestUserInfo();
        }
    }

    private void onHandleAvatarCropResult(@NonNull Uri resultUri) {
        // Shows the cropped image at once, before the upload completes.
        avatarIV.setImageURI(resultUri);
        //上传头像
        updateUserAvatar(resultUri);
    }

    @SuppressLint("CheckResult")
    private void updateUserAvatar(Uri resultUri) {
        SpotDialog.showProgressDialog(this);

        File file = null;
        try {
            // Scales the image down to fit within 720×720 and re-encodes it as JPEG at quality 80
            // into the public Pictures directory; resultUri comes from Uri.fromFile, so getPath
            // gives the crop file's path.
            file = new Compressor(this)
                    .setMaxHeight(720)
                    .setMaxWidth(720)
                    .setQuality(80)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())
                    .compressToFile(new File(resultUri.getPath()));

        } catch (IOException e) {
            e.printStackTrace();
            // On a compression failure the dialog is dismissed and nothing is uploaded.
            SpotDialog.dismissProgress();
            UIUtil.showToast(UserBasicInfoActivity.this, "上传头像失败");
            return;
        }

        // A new 30-digit random string is sent with each upload.
        String saltCode = getSaltCode();
        RequestBody body = RequestBody.create(MediaType.parse("image/png"), file);
        // The multipart form field "image" carries the compressed file under its own file name.
        MultipartBody.Part part = MultipartBody.Part.createFormData("image", file.getName(), body);

        // Two chained requests: first upload the file, then register the returned URL as the
        // user's avatar.
        HttpRequest.createApiService()
                .uploadUserAvatar(saltCode, part)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(uploadAvatarResultBean -> {
                    Logger.t(TAG).e("头像上传结果:" + new Gson().toJson(uploadAvatarResultBean));
                    // A non-zero status throws, which RxJava turns into onError, so the flatMap is
                    // skipped and the error handler shows the failure toast.
                    if (uploadAvatarResultBean.getStatusCode() == 0) {
                        //缓存最新上传图片，直到设置用户头像图片地址接口被调用
                        mCacheNewUploadAvatarImageUrl = uploadAvatarResultBean.getResponseData().getAvatarUrl();
                    } else {
                        throw new IOException("avatar upload status " + uploadAvatarResultBean.getStatusCode());
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(uploadAvatarResultBean -> {
                    // Runs on the io scheduler after doOnNext has stored the URL, and reads that
                    // field rather than the bean it receives.
                    return HttpRequest.createApiService()
                            .updateUserAvatar(mCacheNewUploadAvatarImageUrl,
                                    MasterUser.openId(),
                                    MasterUser.userToken());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.asOnMain(this))
                .subscribe(setUserAvatarResultBean -> {
                            SpotDialog.dismissProgress();
                            Logger.t(TAG).e("设置新头像结果:" + new Gson().toJson(setUserAvatarResultBean));
                            // On success the profile is reloaded, which replaces the locally shown
                            // crop with the server URL.
                            if (setUserAvatarResultBean.getStatusCode() == 0) {
                                UIUtil.showToast(UserBasicInfoActivity.this, "上传成功");
                                BusProvider.postSimpleEvent(12311);
                                requestUserInfo();
                            } else {
                                UIUtil.showToast(UserBasicInfoActivity.this, "上传头像失败");
                            }
                        },
                        throwable -> {
                            SpotDialog.dismissProgress();
                            UIUtil.showToast(UserBasicInfoActivity.this, "上传头像失败");
                            Logger.t(TAG).e("Exception " + "onError: " + throwable.getMessage());
                        });
    }

    /*更新用户信息*/
    private void updateUserBaseInfo(Map<String, Object> map) {

        // Shared by the birthday and sex edits; the caller's map is modified to add token and
        // openid.
        SpotDialog.showProgressDialog(this);

        map.put("token", MasterUser.userToken());
        map.put("openid", MasterUser.openId());

        HttpRequest.createApiService()
                .updateUserSpaceBaseInfo(map)
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(this))
                .subscribe(result -> {
                    SpotDialog.dismissProgress();
                    if (result.isSuccess()) {
                        UIUtil.showToast(UserBasicInfoActivity.this, "修改成功");
                        BusProvider.postSimpleEvent(12311);
                        requestUserInfo();
                    } else {
                        // On a failed result the server's message is shown as it is.
                        UIUtil.showToast(UserBasicInfoActivity.this, result.getMsg());
                    }
                }, throwable -> {
                    SpotDialog.dismissProgress();
                    UIUtil.showToast(this, "修改失败");
                });
    }


    void startCropActivity(@NonNull Uri uri) {
        // Crop output goes to a new external-cache file; a plain file Uri is used here because
        // uCrop runs inside this app.
        mCropDestinationUri = Uri.fromFile(new File(getExternalCacheDir(), MasterUser.userId() + "_" + System.currentTimeMillis() + ".png"));
        // A 1:1 ratio keeps the avatar square.
        UCrop uCrop = UCrop.of(uri, mCropDestinationUri)
                .withAspectRatio(1, 1);

        uCrop = advancedConfig(uCrop);

        uCrop.start(this);
    }

    UCrop advancedConfig(@NonNull UCrop uCrop) {
        // JPEG at quality 60, decoding capped at 1024, and output limited to 200×200 pixels.
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(60);
        options.setMaxBitmapSize(1024);
        uCrop.withMaxResultSize(200, 200);
        return uCrop.withOptions(options);
    }

    /**
     * 从指定的图片文件构建出 Uri，用于适配 Android 7.0+
     */
    private Uri getUriForFile(Context context, File file) {
        // A null context or file throws NullPointerException.
        if (context == null || file == null) {
            throw new NullPointerException();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context.getApplicationContext(), "cn.calrevan.artclient.takepictureprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /*随机盐吧*/
    public String getSaltCode() {
        String baseStr = "";
        SecureRandom random = new SecureRandom();
        // Appends 30 digits from SecureRandom; each is 0 to 8, since nextInt(9) returns values
        // below 9.
        for (int i = 0; i < 30; i++) {
            int num = random.nextInt(9);
            baseStr += num;
        }

        return baseStr;
    }

    /**
     * Maps the picked item to the sex code, updates the label at once and sends the change; the
     * mapping relies on the 女, 男, 保密 order used in showSexChooseDialog.
     */
    class OnSexItemListener implements OnSheetItemClickListener {

        @Override
        public void onClick(int which) {
            //女生：sex = 2    男生：sex = 1   保密：sex = 0
            if (which == 1) {//女生
                mUserCurrentSex = 2;
                sexTV.setText("女");
            } else if (which == 2) {//男生
                mUserCurrentSex = 1;
                sexTV.setText("男");

            } else {//保密
                mUserCurrentSex = 0;
                sexTV.setText("保密");

            }
            // The label is set before the server answers; if the update fails it keeps the new
            // text until the next reload.
            Map<String, Object> editUserInfoMap = new HashMap<>();
            editUserInfoMap.put("sex", mUserCurrentSex);
            updateUserBaseInfo(editUserInfoMap);
        }
    }

}
