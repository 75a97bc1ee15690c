/*
 * Shows a receiving QR code for the code id passed in the bundle and lets the user rename it or
 * save the image. setQrcode encodes a URL ending in the code id into a QR bitmap, then gatherPic
 * scales it to 441 pixels square, centers it on a background image at a fixed top and writes "NO."
 * plus the code number beneath it. The composed picture replaces the raw QR in the bitmap field,
 * and that field is what the screen shows and what savePic writes as a PNG. Renaming opens
 * GatherCodeModifyActivity with the same bundle, and a RESULT_OK reply updates the name label.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ShareUtils;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.utils.ABAppUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 收款码详情
 */
public class GatherCodeDetailActivity extends BaseActivity implements View.OnClickListener {

    private String codeNo;
    private String codeName;
    /**
     * Code id from the bundle; it becomes the gatherCode query value inside the QR.
     */
    private String gatherCode;
    /**
     * Set from the device width in initQrCode, then replaced by the raw QR bitmap's width in
     * setQrcode.
     */
    private int qrCodeWidth ;

    private TextView codeNoTv;
    private TextView codeNameTv;
    /**
     * Holds the raw QR until gatherPic has read it, then the composed image that is shown and
     * saved.
     */
    private Bitmap bitmap;
    private RelativeLayout qrCodeRl;
    private ImageView qrCodeIv;
    private Button saveBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gather_code_detail;
    }

    @Override
    protected void initView() {
        codeName = bundle.getString("code_name");
        codeNo = bundle.getString("code_no");
        gatherCode = bundle.getString("code_id");
        codeNameTv = getViewById(R.id.tv_code_name);
        qrCodeRl = getViewById(R.id.rl_gather_code);
        codeNoTv = getViewById(R.id.tv_code_no);
        qrCodeIv = getViewById(R.id.iv_qr_code);
        saveBtn = getViewById(R.id.btn_save);
        // An empty or missing name leaves the label as the layout defines it.
        if (!TextUtils.isEmpty(codeName)) {
            codeNameTv.setText(codeName);
        }
        codeNoTv.setText("NO." + codeNo);
        initQrCode();


    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.btn_modify, this);
        saveBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_modify:
                AllUtils.addActivity(GatherCodeDetailActivity.this);
                // Request code 1 is sent with the shared bundle, so the modify screen gets the
                // same name, number and id.
                goActivityForResult(GatherCodeModifyActivity.class, bundle, 1);
                break;
            case R.id.btn_save:
                // The save runs synchronously on this thread, so the button stays disabled for the
                // whole write and is enabled again whether it worked or not.
                saveBtn.setEnabled(false);
                try {
                    // savePic returns null when the file could not be written; other failures,
                    // such as a null bitmap, reach this catch.
                    showToast(savePic(bitmap) != null ? "保存成功" : "保存失败");

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("保存失败");
                }
                saveBtn.setEnabled(true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request that ends with RESULT_OK is handled as the modify screen's reply, and its
        // data must carry code_name.
        if (RESULT_OK == resultCode) {
            codeName = data.getStringExtra("code_name");
            codeNameTv.setText(codeName);

        }
    }

    private void initQrCode() {
        qrCodeWidth = (int) (ABAppUtil.getDeviceWidth(mContext) * 0.5);
        setQrcode();
    }

    /**
     * Order matters: gatherPic reads the field while it still holds the raw QR, and only
     * afterwards is the field overwritten with the composite.
     */
    private void setQrcode() {
        BitmapFactory.decodeResource(getResources(), com.albeza.shop_library.R.mipmap.icon);
        try {
            bitmap = ShareUtils.createNormalQrImg(getQrcodeMsg(), 441);
        } catch (Exception e) {
            e.printStackTrace();
        }
        qrCodeWidth = bitmap.getWidth();
        bitmap = gatherPic();
        qrCodeIv.setImageBitmap(bitmap);
    }


    private String getQrcodeMsg() {
        // Example: a gatherCode of "A1" yields the process URL followed by "?gatherCode=A1".
        return ApiUtil.bky_gather_process_url + "?gatherCode=" + gatherCode;
    }

    /**
     * 图片压缩
     */
    public Bitmap compressImage(Bitmap image) {
        // Re-encodes as JPEG, lowering quality by 10 per pass until the bytes fit, then decodes
        // the last bytes. The first pass in the loop repeats quality 100, so a large image is
        // tried at 100, 100, 90, 80 and so on; the integer division makes the loop stop once the
        // size is under 101 KB.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
    }

    /**
     * Writes the bitmap as a PNG named by the current time into a folder under external storage
     * and returns the path, or null when the file cannot be opened or written; a folder that mkdir
     * could not create ends the same way, through FileNotFoundException.
     */
    public String savePic(Bitmap b) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd_HH-mm-ss", Locale.US);

        File outfile = new File(Environment.getExternalStorageDirectory(), "albeza_shop_bky");
        //如果保存图片路径不存在则创建该路径
        if (!outfile.isDirectory()) {
            try {
                outfile.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        String fname = outfile + "/" + sdf.format(new Date()) + ".png";//保存图片命名
        try {
            FileOutputStream fos = new FileOutputStream(fname);
            if (null != fos) {
                //第二个参数是保存图片的质量。且0（最小值）- 100（最大值），此处设置为90
                b.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
            }
            // The media scanner broadcast lets gallery apps list the new file.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(fname))));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return fname;
    }

    /**
     * 将收款二维码绘制到背景图上
     */
    private Bitmap gatherPic() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
        //设置背景图
        InputStream is = getResources().openRawResource(com.albeza.shop_library.R.raw.code_bg);
        // decodeStream gives an immutable bitmap, so a mutable RGB_565 copy is made for the Canvas
        // to draw on.
        Bitmap imgTemp = BitmapFactory.decodeStream(is);
        Bitmap result = imgTemp.copy(Bitmap.Config.RGB_565, true);

        // Any failure inside this block leaves result as the plain background copy.
        try {
            //缩放二维码
            Bitmap qr = scaleBitmap(bitmap, 441, 441);

            int imgTemp_W = imgTemp.getWidth();
            imgTemp.getHeight();
            int portrait_W = qr.getWidth();
            int portrait_H = qr.getHeight();

            // Example: a background 1080 px wide and a 441 px QR give left 319 and right 760, and
            // with top 563 the QR spans down to 1004.
            int left = (imgTemp_W - portrait_W) / 2;
            int top = 563;
            int right = left + portrait_W;//图片在背景图的位置
            int bottom = top + portrait_H;

            //第一: 开启抖动处理  第二: 开启位图过滤
            paint.setDither(true);
            paint.setFilterBitmap(true);
            //设置小图片所在的位置对象
            Rect dst = new Rect(left, top, right, bottom);
            //建立画布 //将该画布上的内容显示在 result上
            Canvas canvas = new Canvas(result);
            //设置图片要显示的区域
            Rect src = new Rect(0, 0, portrait_W, portrait_H);
            //将二维码绘制到背景图上
            canvas.drawBitmap(qr, src, dst, paint);
            //添加二维码下的显示文字
            drawStatusText(canvas, paint, imgTemp_W, bottom);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 添加二维码下的说明文字
     */
    private void drawStatusText(Canvas canvas, Paint paint, int width, int height) {
        //文字  绘制文字设置
        String statusText1 = "NO." + codeNo;
        // Centers the label horizontally and puts its baseline one text height below the y passed
        // in, which gatherPic gives as the QR's bottom edge.
        int statusTextSizePX = 40;

        paint.setColor(mContext.getResources().getColor(com.albeza.shop_library.R.color.anhei));
        paint.setTextSize(statusTextSizePX);

        //获取字符串的宽度
        int textWid1 = (int) paint.measureText(statusText1);
        //获取字符串的高度
        int textHeight = (int) (paint.descent() - paint.ascent());
        canvas.drawText(statusText1, (width - textWid1) / 2, height + textHeight, paint);
    }

    /**
     * 将二维码进行缩放
     */
    private Bitmap scaleBitmap(Bitmap bm, int wid, int hei) {
        // Example: a 300 px square source gives a scale of 1.47 on both axes and a 441 px result;
        // filtering smooths the enlarged pixels.
        int width = bm.getWidth();
        int height = bm.getHeight();
        int newWidth = wid; //二维码的宽
        int newHeight = hei;
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix(); //矩阵，有利于操作
        matrix.postScale(scaleWidth, scaleHeight); // 此处采用矩阵伸缩  重新设置图片抗锯齿
        boolean filter = true;
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, filter);
    }

}
