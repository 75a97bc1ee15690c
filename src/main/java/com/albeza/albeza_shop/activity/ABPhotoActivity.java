/*
 * Takes a photo from the camera or the gallery, saves it as a JPEG in a folder under the SD card
 * path named by getPhotoPath, and passes the saved file and a bitmap to selectPhotoPathResult.
 * selectCamera and selectAlbum go through setPermission, which installs a listener on
 * CheckPermissionUtil and asks for storage and camera permission with request code 0. When
 * permission is granted, the listener starts the camera or the picker. onActivityResult then
 * handles the camera result (PHOTO_PZ) or the gallery result (PHOTO_XC). The folder is set in
 * onStart, which must run before a capture because the camera branch builds its file inside
 * fileCamera.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.albeza.albeza_shop.utils.BitmapUtils;
import com.albeza.albeza_shop.utils.CheckPermissionUtil;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.Bimp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

/**
 * activty 界面 获取照片
 * 调用方式: 比如想取名为 data111的图片
 * nowPath = "data111";
 * width =90; height= 90;
 * selectAlbum(); 或者 selectCamera();
 *
 * （1）图片选择完毕后会调用回调方法 selectPhotoPathResult(File file, Bitmap bitmap)
 （2）getPhotoPath 返回一个文件夹名字，图片默认存在这个文件夹
 */
public abstract class ABPhotoActivity extends BaseActivity {
    /**
     * Output folder, rebuilt on every onStart from ABFileUtil.SD_CARD_PATH and getPhotoPath(); it
     * is null until the first onStart.
     */
    File fileCamera;
    private final int PHOTO_PZ = 10;
    private final int PHOTO_XC = 20;
    private final int PHOTO_CJ = 30;
    /**
     * Temporary file the camera writes into; it is set just before the capture intent and deleted
     * after its result is processed.
     */
    File file;
    /**
     * Base name for the saved JPEG, without extension; when empty, a millisecond timestamp is used
     * instead, so "data111" gives data111.jpg.
     */
    String nowPath = "";
    /**
     * Target size for compression; 0 is treated as 100 in the first compression pass.
     */
    public int width = 0;
    public int height = 0;
    Bitmap newbitmap = null;

    protected abstract String getPhotoPath();
    protected abstract void selectPhotoPathResult(File file, Bitmap bitmap);

    protected void setNowPath(String nowPath){
        this.nowPath = nowPath;
    }

    @Override
    protected void onStart() {
        super.onStart();
        fileCamera = new File(ABFileUtil.SD_CARD_PATH, getPhotoPath());
        if (!fileCamera.exists())
            fileCamera.mkdirs();
    }


    private void  setPermission( final int requestCode){
        try {
            // The listener is kept in a static field of CheckPermissionUtil, so the request code
            // of the latest call is the one acted on when permission is granted.
            CheckPermissionUtil.listener = new CheckPermissionUtil.onPermissionListener() {
                @Override
                public void onSuccess() {
                    switch (requestCode){
                        case 100:
                            file = new File(fileCamera, new Date().getTime() + ".jpg");
                            Intent intent =new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera app writes the full image to this file through
                            // EXTRA_OUTPUT instead of returning it in the result intent.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                            startActivityForResult(intent, PHOTO_PZ);
                            break;
                        case 101:
                            Intent i = new Intent("android.intent.action.PICK", null);
                            i.setType("image/*");
                            startActivityForResult(i, PHOTO_XC);
                            break;
                    }

                }

                @Override
                public void onFailure() {
                    showToast("获取权限失败!");
                }
            };
            View v = findViewById(R.id.sgv_into_photos);
            // Request code 0 matches the only case handled in onRequestPermissionsResult.
            CheckPermissionUtil.checkPermission(this,PERMISSIONS, v,0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions,int[] grantResults) {
        switch (requestCode) {
            case 0:
                // Grant results for request 0 go to CheckPermissionUtil.verifyPermissions; other
                // request codes are ignored.
                CheckPermissionUtil.verifyPermissions(grantResults);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip all handling, including the call to super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_PZ:
                    if (null != file) {
                        try {

                            BitmapUtils.readPictureDegree(file.getAbsolutePath());
                            //根据外部width，height压缩，未设置时按100处理
                            //图片的读取也需要权限
                            Bitmap bitmap =Bimp.compressBitmap(file.getAbsolutePath(), width==0 ? 100 : width, height==0 ? 100 : height);
                            File file2;
                            if (TextUtils.isEmpty(nowPath))
                                file2 = new File(fileCamera, new Date().getTime() + ".jpg");
                            else
                                file2 = new File(fileCamera, nowPath + ".jpg");

                            // The compressed bitmap is written to file2 at JPEG quality 100, then
                            // read back with width and height scaled by 0.3 for the callback; for
                            // example, 90 by 90 gives 27 by 27.
                            FileOutputStream fos= new FileOutputStream(file2);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                            fos.close();
                            bitmap = Bimp.compressBitmap(file2.getPath(), (int)(width*0.3),(int)(height*0.3));
                            selectPhotoPathResult(file2,bitmap);
                            // The bitmap is recycled right after the callback, so
                            // selectPhotoPathResult has to use or copy it before returning.
                            if (null != bitmap && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The camera's original file is removed whether or not processing
                        // succeeded, leaving only file2.
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    break;
                case PHOTO_XC:
                    if (null != data) {
                        Uri uri = data.getData();
                        Bitmap bitmap = null;
                        File imgFile;

                        // Without nowPath the name is a timestamp; either way the picked image is
                        // written to imgFile and handed on as the bitmap.
                        if (TextUtils.isEmpty(nowPath))
                            imgFile = new File(fileCamera, new Date().getTime() + ".jpg");
                        else
                            imgFile = new File(fileCamera, nowPath + ".jpg");
                        bitmap = BitmapUtils.createBitmap(this, uri ,imgFile);
                        selectPhotoPathResult(imgFile,bitmap);
                    }

                    break;

                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Request code 100 selects the camera branch of the permission listener.
     */
    protected void selectCamera() {
        setPermission(100);
    }

    /**
     * Request code 101 selects the gallery picker branch.
     */
    protected void selectAlbum() {
        setPermission(101);
    }

}
