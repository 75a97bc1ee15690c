/*
 * Keeps the default camera open only while the screen is resumed, and shows its preview once both
 * the camera and the SurfaceView's surface exist. The camera field and hasSurface are shared by
 * the lifecycle methods and the surface callbacks, so whichever of openCamera or surfaceCreated
 * runs second starts the preview. A shutter tap runs autofocus and then takePicture, and the JPEG
 * callback hands the bytes to savePicture, which writes the file, sets the result and closes the
 * screen.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.albeza.albeza_shop.utils.CameraSizeUtils;
import com.albeza.albeza_shop.view.FocusView;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照：对焦后拍一张，存为 SD卡/albeza/itemId.jpg，以 RESULT_OK 和 "filePath" 返回给 ChooseImageActivity。
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    private SurfaceView surfaceView;
    private FocusView focusView;
    private Button shutterBtn;
    private Camera camera;
    /**
     * True only between surfaceCreated and surfaceDestroyed; openCamera reads it to know whether a
     * holder can be attached yet.
     */
    private boolean hasSurface = false;
    /**
     * Stays 0 when no bundle is passed, and the picture is then saved as 0.jpg.
     */
    private int itemId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    protected void initView() {
        surfaceView = getViewById(R.id.sv_camera);
        focusView = getViewById(R.id.fv_camera);
        shutterBtn = getViewById(R.id.btn_shutter);
        surfaceView.getHolder().addCallback(this);
        if (bundle != null) {
            itemId = bundle.getInt("itemId");
        }
    }

    @Override
    protected void eventOnClick() {
        shutterBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opening here and releasing in onPause frees the camera for other apps while this screen
        // is in the background.
        openCamera();
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    private void openCamera() {
        // Stops a second Camera.open while a handle is held, and skips opening on a screen that is
        // already finishing.
        if (camera != null || isFinishing()) {
            return;
        }
        try {
            camera = Camera.open();
            // Turns only the on-screen preview by 90 degrees to match the portrait screen, which
            // is why the saved JPEG needs its own setRotation below.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            // When the helper returns null the camera keeps its current picture size; the preview
            // size below is chosen the same way.
            Camera.Size pictureSize = CameraSizeUtils.getCameraSize(parameters.getSupportedPictureSizes(),
                    parameters.getPictureSize(), Build.MODEL, this, CameraSizeUtils.GET_PICTURE_SIZE);
            if (pictureSize != null) {
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
            }
            Camera.Size previewSize = CameraSizeUtils.getCameraSize(parameters.getSupportedPreviewSizes(),
                    parameters.getPreviewSize(), Build.MODEL, this, CameraSizeUtils.GET_PREVIEW_SIZE);
            if (previewSize != null) {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
            }
            // 竖屏拍的照片转正
            parameters.setRotation(90);
            camera.setParameters(parameters);
            if (hasSurface) {
                startPreview(surfaceView.getHolder());
            }
        } catch (Exception e) {
            // Any failure, such as the camera being held by another app, ends the screen without a
            // result, so the caller receives RESULT_CANCELED.
            LogUtils.d("open camera: " + e);
            showToast("打开相机失败");
            finish();
        }
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            // A failed preview is only logged; the screen stays open and keeps the camera.
            LogUtils.d("start preview: " + e);
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The preview is stopped before release, and the field is cleared so the next onResume
            // opens a fresh handle.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_shutter: //拍照
                if (camera == null) {
                    return;
                }
                // Stops a second tap from starting another autofocus and capture; it is not
                // re-enabled because the screen finishes after saving.
                shutterBtn.setEnabled(false);
                // 先在画面中央对焦，对焦结束（成功与否）后拍照
                focusView.drawDown(focusView.getWidth() / 2, focusView.getHeight() / 2);
                // The focus mark above sits at the view's centre, for example (540, 960) on a 1080
                // by 1920 view.
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        focusView.drawFocusReault(success);
                        // Captures whether or not focusing succeeded; only the JPEG callback is
                        // passed, so no shutter or raw callback runs.
                        camera.takePicture(null, null, jpegCallback);
                    }
                });
                break;
        }
    }

    private final Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            savePicture(data);
        }
    };

    private void savePicture(byte[] data) {
        // If the directory cannot be made, opening the stream below throws FileNotFoundException,
        // an IOException, and the failure branch runs.
        File dir = new File(ABFileUtil.SD_CARD_PATH, "albeza");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // An earlier picture for the same itemId is overwritten.
        File file = new File(dir, itemId + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            Intent intent = new Intent();
            intent.putExtra("filePath", file.getPath());
            // Set only after the bytes were written, so a failed save leaves the caller with
            // RESULT_CANCELED.
            setResult(RESULT_OK, intent);
        } catch (IOException e) {
            LogUtils.d("save picture: " + e);
            showToast("保存照片失败");
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtils.d("save picture: " + e);
                }
            }
        }
        finish();
    }
}
