/*
 * Abstract base for a barcode capture screen: it supplies no layout (id 0) and empty setup.
 * Subclasses provide the viewfinder view, the handler, the redraw, and the handling of a decoded
 * ZXing Result with its bitmap.
 */
package com.albeza.albeza_shop.activity;

import android.graphics.Bitmap;
import android.os.Handler;

import com.albeza.shop_library.application.BaseActivity;
import com.google.zxing.Result;
import com.google.zxing.view.ViewfinderView;

public abstract class BaseCaptureActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void eventOnClick() {

    }

    public abstract ViewfinderView getViewfinderView();

    public abstract Handler getHandler();

    public abstract void drawViewfinder();

    public abstract void handleDecode(Result obj, Bitmap bitmap) ;


}
