/*
 * Steps run onClickListener, onActivityResult, uploadImg, then savePhoto, and each starts the next
 * only when it succeeds; only after the save does the screen redraw the photo and post
 * ADMIN_MSG_REFERSH over EventBus. userPhoto starts from the intent extra and changes only when a
 * save succeeds.
 */
package com.calmeto.watchpower.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.bindandretrieve.net.ServerJsonGenericsCallback;
import com.calmeto.commonlib.bean.Rsp;
import com.calmeto.commonlib.customview.CustomToast;
import com.calmeto.commonlib.net.Misc;
import com.calmeto.watchpower.R;
import com.calmeto.watchpower.base.BaseActivity;
import com.calmeto.watchpower.bean.UploadImageBean;
import com.calmeto.watchpower.custom.CircleTransform;
import com.calmeto.watchpower.util.L;
import com.calmeto.watchpower.util.Utils;
import com.calmeto.watchpower.util.constant.ConstantAction;
import com.calmeto.watchpower.util.constant.VertifyUtils;
import com.calmeto.wificonfig.Link.bean.MessageEvent;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

/**
 * 头像：显示传入的user_photo；拍照或从相册选择后上传，保存到账户，再通知"我的"页面刷新
 */
public class AdminInfoActivity extends BaseActivity {

    /**
     * The request codes tell onActivityResult which source the returned Intent came from.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 201;
    private static final int REQUEST_CODE_PICK_PHOTO = 202;

    @BindView(R.id.title_left_iv)
    ImageView backIv;
    @BindView(R.id.title_center_title_tv)
    TextView titleTv;
    @BindView(R.id.admin_photo_iv)
    ImageView photoIv;
    @BindView(R.id.photo_layout)
    ConstraintLayout photoLayout;

    /**
     * URL of the photo on screen; it is updated only after the account save succeeds.
     */
    private String userPhoto;

    @Override
    protected int initLayout() {
        return R.layout.activity_admin_info;
    }

    @Override
    protected void initData() {
        backIv.setVisibility(View.VISIBLE);
        titleTv.setText(R.string.admin_title);
        userPhoto = getIntent().getStringExtra("user_photo");
        // An empty or missing extra leaves the layout's own image in place.
        setAdminPic(userPhoto);
    }

    /**
     * One handler for all six ids; the switch sends photo_layout and admin_cancel to the default
     * branch, which hides the layer.
     */
    @OnClick({R.id.title_left_iv, R.id.admin_photo_iv, R.id.photo_layout, R.id.admin_cancel,
            R.id.admin_btn_take_photo, R.id.admin_btn_gallery})
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.admin_photo_iv://显示底部弹层
                // Tapping the photo only reveals the layer; the choice of source happens on the
                // next tap.
                photoLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.admin_btn_take_photo://拍照
                photoLayout.setVisibility(View.GONE);
                // Without EXTRA_OUTPUT the camera returns only a small thumbnail Bitmap in the
                // data extra, which onActivityResult reads.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_TAKE_PHOTO);
                break;
            case R.id.admin_btn_gallery://相册
                photoLayout.setVisibility(View.GONE);
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_CODE_PICK_PHOTO);
                break;
            default://隐藏底部弹层
                photoLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without an Intent, uploads nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // The timestamp gives each result its own cache file name.
        File file = new File(getCacheDir(), "admin_" + System.currentTimeMillis() + ".jpg");
        try {
            if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                //相机返回的照片
                Bitmap bitmap = data.getParcelableExtra("data");
                if (bitmap == null) {
                    return;
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    // Quality 90 of 100 recompresses the thumbnail before upload.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            } else if (requestCode == REQUEST_CODE_PICK_PHOTO) {
                //相册中选择的图片
                Uri uri = data.getData();
                if (uri == null) {
                    return;
                }
                // openInputStream may return null for an unreadable URI; in.read then throws
                // NullPointerException, which is caught below along with the IO errors.
                try (InputStream in = getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at end of stream, which ends the copy in 8 KB chunks.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            } else {
                // Unknown request codes neither write a file nor upload.
                return;
            }
        } catch (IOException | NullPointerException e) {
            // Any write failure shows the upload-failed toast and skips uploadImg.
            e.printStackTrace();
            CustomToast.shortToast(mContext, R.string.admin_upload_failed);
            return;
        }
        uploadImg(file);
    }

    /**
     * 上传图片
     */
    private void uploadImg(File file) {
        String url = VertifyUtils.getFileUploadUrl(mContext, "&action=uploadImg&thumbnail=true");
        L.e(String.format("fileName=%s", file.getName()));
        // The multipart field named file carries the image; the request is tagged with this
        // activity so it can be cancelled by that tag.
        OkHttpUtils.post().addFile("file", file.getName(), file).url(url).tag(this).build().execute(new ServerJsonGenericsCallback<UploadImageBean>() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // The loading dialog stays up from onBefore to onAfter, on success and on error
                // alike.
                Utils.showDialog(baseDialog);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                Utils.dismissDialog(baseDialog);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A request error shows the same upload-failed toast as a local write failure.
                CustomToast.shortToast(mContext, R.string.admin_upload_failed);
            }

            @Override
            public void onServerRspSuccess(UploadImageBean response, int id) {
                // A reply without picSmall ends the flow silently, and nothing is saved.
                if (response != null && !TextUtils.isEmpty(response.picSmall)) {
                    CustomToast.shortToast(mContext, R.string.admin_upload_image);
                    savePhoto(response.picSmall);
                }
            }

            @Override
            public void onServerRspException(Rsp rsp, int id) {
                CustomToast.longToast(mContext, Utils.getErrMsg(mContext, rsp));
            }
        });
    }

    /**
     * 把头像地址保存到账户
     */
    private void savePhoto(String photoUrl) {
        // picSmall is URL-encoded because it is itself a URL placed inside this query string.
        String params = Misc.printf2Str("&action=editAccountInfo&photo=%s", Utils.getValueUrlEncode(photoUrl));
        String url = VertifyUtils.getOwnerUrl(mContext, params);
        OkHttpUtils.get().url(url).tag(this).build().execute(new ServerJsonGenericsCallback<String>() {
            @Override
            public void onServerRspSuccess(String response, int id) {
                // Only at this point does the screen switch to the new photo.
                userPhoto = photoUrl;
                setAdminPic(userPhoto);
                CustomToast.shortToast(mContext, R.string.admin_save_success);
                // Posts to every subscriber of MessageEvent on the default EventBus.
                EventBus.getDefault().post(new MessageEvent(ConstantAction.ADMIN_MSG_REFERSH));
            }

            @Override
            public void onServerRspException(Rsp rsp, int id) {
                CustomToast.longToast(mContext, Utils.getErrMsg(mContext, rsp));
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                Utils.showDialog(baseDialog);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                Utils.dismissDialog(baseDialog);
            }
        });
    }

    private void setAdminPic(String url) {
        if (!TextUtils.isEmpty(url) && photoIv != null) {
            // Placeholder and error both use the admin drawable; fit scales the image to photoIv's
            // size and CircleTransform crops the result.
            Picasso.with(mContext).load(url).placeholder(R.drawable.admin).error(R.drawable.admin)
                    .fit().transform(new CircleTransform(mContext)).into(photoIv);
        }
    }
}
