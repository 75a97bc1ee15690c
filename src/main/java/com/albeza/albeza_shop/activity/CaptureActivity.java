/*
 * Scans codes straight from raw preview frames: once the CAMERA permission is held, the camera
 * opens on resume, every preview frame reaches onPreviewFrame, and decode runs zxing on it until
 * one frame yields a Result. The handled flag then blocks all later frames while handleDecode
 * decides where the text goes. The onboarding branch can clear the flag again after a delay
 * through the shared handler.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.utils.CheckPermissionUtil;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.log.LogUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.view.ViewfinderView;

/**
 * 扫一扫：从相机预览帧中识别二维码。
 * 为结果而启动时返回 RESULT_OK 和 "codedContent"；由 IntoStep1Activity 带 business_license 启动时，
 * 把扫到的 pasmNo 存入 IntoInfo 后进入 IntoRegActivity。
 */
public class CaptureActivity extends BaseCaptureActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA};

    private ViewfinderView viewfinderView;
    private SurfaceView surfaceView;
    private Camera camera;
    private boolean hasSurface = false;
    /**
     * Taken from the camera's default preview size, because each frame arrives as bare bytes
     * without its dimensions.
     */
    private int previewWidth, previewHeight;
    // 已识别出结果，后面的帧不再处理
    private boolean handled = false;
    /**
     * Created with the activity on the main thread; it delays the re-arming of handled and is
     * handed out through getHandler.
     */
    private final Handler handler = new Handler();
    /**
     * One reader is reused for every frame and reset after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void initView() {
        viewfinderView = getViewById(R.id.viewfinder_view);
        surfaceView = getViewById(R.id.preview_view);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void eventOnClick() {
        // 请求码0的结果由BaseActivity交给CheckPermissionUtil
        CheckPermissionUtil.listener = new CheckPermissionUtil.onPermissionListener() {
            @Override
            public void onSuccess() {
                openCamera();
            }

            @Override
            public void onFailure() {
                showToast("获取权限失败!");
                finish();
            }
        };
        // The listener above must be set before this call so the permission outcome reaches
        // openCamera or finish.
        CheckPermissionUtil.checkPermission(this, PERMISSIONS, null, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without the permission nothing opens here and onSuccess opens the camera once granted;
        // the camera != null guard in openCamera makes a second call harmless when both paths run.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending re-arm runnable so it cannot run after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void openCamera() {
        if (camera != null || isFinishing()) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            // The preview size is left unchanged, so decode uses the same size the camera
            // delivers, for example 640 by 480.
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            // Frames reach onPreviewFrame on the main thread, since Camera.open was called there.
            camera.setPreviewCallback(this);
            if (hasSurface) {
                startPreview(surfaceView.getHolder());
            }
        } catch (Exception e) {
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
            LogUtils.d("start preview: " + e);
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared first so no frame reaches this activity for a camera that is
            // being released.
            camera.setPreviewCallback(null);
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
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (handled) {
            return;
        }
        Result result = decode(data, previewWidth, previewHeight);
        if (result != null) {
            // Set before handleDecode so frames arriving while the result is handled, for example
            // during a network call in a subclass, are ignored.
            handled = true;
            handleDecode(result, null);
        }
    }

    /**
     * 识别一帧预览数据（YUV，只用亮度部分），识别不出时返回null
     */
    public Result decode(byte[] data, int width, int height) {
        // Only the first width times height bytes, the luminance plane, are read: 307200 bytes for
        // 640 by 480. The crop covers the whole frame and the image is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // Frames without a readable code end here, so most frames return null.
            return null;
        } finally {
            // Runs in finally so the reader is cleared after a hit as well as a miss.
            reader.reset();
        }
    }

    @Override
    public void handleDecode(Result obj, Bitmap bitmap) {
        String content = obj.getText();
        LogUtils.d("codedContent = " + content);
        // Any non-empty business_license value selects the onboarding branch, ahead of the result
        // and toast branches.
        String type = bundle == null ? null : bundle.getString("business_license");
        if (!TextUtils.isEmpty(type)) {
            goIntoReg(content);
            return;
        }
        // Non-null only when this screen was started for a result.
        if (getCallingActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("codedContent", content);
            setResult(RESULT_OK, intent);
        } else {
            showToast(content);
        }
        finish();
    }

    /**
     * 入驻：二维码中最后一个'='后面是pasmNo，存入IntoInfo后去选择服务产品
     */
    private void goIntoReg(String content) {
        // Without '=' the screen stays open and handled stays true, so scanning pauses until the
        // runnable below clears it.
        if (!content.contains("=")) {
            showToast("二维码有误");
            // 2秒后再识别，免得同一个码不停提示
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handled = false;
                }
            }, 2000);
            return;
        }
        IntoInfo info = SPUtils.getIntoInfo();
        if (info == null) {
            info = new IntoInfo();
        }
        // For content "a=1&pasmNo=P01" the text after the last '=' is "P01"; content ending in '='
        // stores an empty string.
        info.setSnOrPasmNo(1, content.substring(content.lastIndexOf("=") + 1));
        SPUtils.saveIntoInfo(info);
        goActivity(IntoRegActivity.class);
        finish();
    }

    /**
     * These three overrides supply the superclass with this screen's viewfinder view and handler.
     */
    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }
}
