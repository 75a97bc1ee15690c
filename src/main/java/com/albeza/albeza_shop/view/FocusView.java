/*
 * Draws a focus indicator on a transparent SurfaceView kept above other views. drawDown records
 * the touch point and draws a frame enlarged by parseZoom around it. drawUp starts a worker thread
 * that shrinks the frame toward rectWidth over effectTime frames and blanks the surface about five
 * seconds later. drawFocusReault stops that worker and redraws the frame in green or red, and
 * interruptMouseUp stops it and clears. The worker and callers share center, the interrupt flag
 * and effectThread, and the drawing methods are synchronized on the view so surface locking from
 * both threads is serialized.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class FocusView extends SurfaceView implements SurfaceHolder.Callback {

    protected SurfaceHolder sh;
    private Paint paint = new Paint();

    private Context context;
    //聚焦动画帧数
    private int effectTime = 5;
    //底图放大倍数
    private float parseZoom = 1.5f;
    private PointF center = new PointF();
    /**
     * Set to stop the animation worker, which checks it before each frame; drawUp clears it before
     * starting a new worker.
     */
    private boolean interrupt = false;
    //将要绘制的矩形
    private float rectWidth;
    //底图
    private Bitmap bitmap;
    //文字
    float fontHeight = 15f;
    //字体大小
    float fontTextSize = 26;
    float RATIO = 1.0f;
    private Paint linePaint;
    private Paint textPaint;
    //动画初始宽度
    private float startWidth;
    //每帧更新宽度
    private float stepWidth;
    //绘制框框的线程
    private Thread effectThread;
    //绘制还在需要100ms,用来标志是否已经清除了canvas
    private boolean canvasIsClear = false;

    public FocusView(Context context) {
        super(context);
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Scales the default 26 from a 480x800 base screen; this must run after context is
        // assigned, since calcTextSize reads it.
        fontTextSize = calcTextSize();

        float scale = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding: at density 2, 30 * 2 + 0.5 = 60.5 truncates to 60.
        // drawLine uses this value as half the side, drawing from centre minus width to centre
        // plus width.
        rectWidth = (int) (30 * scale + 0.5f); // 这里的30就是我们需要的30dp的边长

        //背景透明
        sh = getHolder();
        sh.addCallback(this);
        // A transparent format together with top Z order lets the frame show over whatever lies
        // beneath the surface.
        sh.setFormat(PixelFormat.TRANSPARENT);
        this.setZOrderOnTop(true);

        paint.setColor(Color.TRANSPARENT);

        linePaint = new Paint();
        linePaint.setStrokeWidth(4f);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.clearShadowLayer();
        paint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setStrokeWidth(3f);
        textPaint.setTextSize(fontTextSize);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        Paint.FontMetrics fm = textPaint.getFontMetrics();

        fontHeight = fm.bottom - fm.top;


    }

    /**
     * 定义边框宽度长 单位DP
     *
     * @param rectDpiWidth
     */
    public void setRectWidth(int rectDpiWidth) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Same dp to pixel rounding as the constructor; it takes effect on the next frame drawn.
        rectWidth = (int) (rectDpiWidth * scale + 0.5f);
    }


    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBitmap(int res) {
        this.bitmap = BitmapFactory.decodeResource(context.getResources(), res);
    }

    public void setCenter(PointF point) {
        center = point;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int w,
                               int h) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {

    }


    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {

    }

    /**
     * 清除Canvas画面
     */
    synchronized void clear(Canvas canvas) {
        if (canvas != null) {
            // drawColor with TRANSPARENT alone blends over the old pixels and leaves them, so a
            // paint in CLEAR mode is drawn to erase the whole canvas.
            canvas.drawColor(Color.TRANSPARENT);
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPaint(paint);
        }
    }

    /**
     * 清除画面
     */
    synchronized void clearDraw() {
        // Locks, erases and posts a blank frame; when the surface is not available lockCanvas
        // returns null and nothing is drawn.
        Canvas canvas = sh.lockCanvas();
        if (canvas != null) {
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPaint(paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            canvas.drawColor(Color.TRANSPARENT);
            sh.unlockCanvasAndPost(canvas);
        }
    }


    /**
     * 自绘框（线）、缩放倍数（文字）
     *
     * @param zoom 缩放动画进度
     */
    public synchronized void drawZoomRect(float zoom) {
        clearDraw();
        float width = rectWidth * (float) ((zoom / 10.0) + 1.0);     //矩形边框比例
        PointF p = new PointF(getWidth() / 2,
                getHeight() / 2);
        Canvas canvas = sh.lockCanvas();
        if (canvas == null) {
            return;
        }
        clear(canvas);
        linePaint.setColor(Color.WHITE);

        // The label is zoom / 10 + 1, added as numbers before the "x" is appended: zoom 5 gives 5
        // / 10.0 + 1.0 = 1.5, shown as "1.5x".
        String text = (zoom / 10.0) + 1.0 + "x";
        float textWidth = textPaint.measureText(text);
        // The text starts at the horizontal centre and sits a sixth of the way down the view.
        canvas.drawText(text, p.x, (getHeight() / 6), textPaint);
        sh.unlockCanvasAndPost(canvas);

    }

    /**
     * 绘制框框,宽度为width,开始做放大动画
     *
     * @param centerx
     * @param centery
     * @param width
     * @param stoke
     * @param color
     */
    private synchronized void drawLine(float centerx, float centery,
                                       float width, float stoke, int color) {
        Canvas canvas = sh.lockCanvas();
        if (canvas != null) {
            clear(canvas);
            // With a bitmap set, it is drawn centred on the point in place of the rectangle, and
            // width, stroke and colour go unused.
            if (bitmap != null) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                canvas.drawBitmap(bitmap, centerx - bitmap.getWidth() / 2,
                        centery - bitmap.getHeight() / 2, paint);
            } else {
                linePaint.setColor(color);
                linePaint.setStrokeWidth(stoke);
                // width is half the side: at width 60 the square spans 120 px around the centre.
                canvas.drawRect(centerx - width, centery - width, centerx
                        + width, centery + width, linePaint);
            }
            sh.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * 绘制框框，带白色底图和白色框
     *
     * @param centerx
     * @param centery
     * @param width
     */
    private synchronized void drawLine(float centerx, float centery, float width) {
        drawLine(centerx, centery, width, 4f, Color.WHITE);
    }

    /**
     * 展示聚焦结果
     *
     * @param success 成功为true,失败为false
     */
    public synchronized void drawFocusReault(boolean success) {
        // The running animation stops through the interrupt flag, which the worker checks
        // before each frame.
        if (effectThread != null) {
            interrupt = true;
            effectThread.interrupted();
            effectThread = null;
        }
        clearDraw();
        // center starts at (0, 0), so no result frame is drawn until drawDown or setCenter
        // supplies a point.
        if (center.x <= 1 || center.y < 1) {
            /* 当中心点坐标为0则不显示 */
        } else {
            drawLine(center.x, center.y, rectWidth, 4f,
                    success ? Color.GREEN : Color.RED);
        }
    }

    /**
     * 外部中断绘制线程
     */
    public synchronized void interruptMouseUp() {
        if (effectThread != null) {
            interrupt = true;
            effectThread.interrupted();
            effectThread = null;
        }
        clearDraw();
    }

    /**
     * 绘制底图
     *
     * @param x
     * @param y
     */
    public synchronized void drawDown(float x, float y) {
        clearDraw();
        center = new PointF(x, y);
        // The touch-down frame starts at 1.5 times the base half-side, which is also where
        // drawUp's animation begins.
        drawLine(x, y, rectWidth * parseZoom);
    }

    /**
     * 放大动画效果
     *
     * @param p
     */
    public synchronized void drawUp(PointF p) {
        clearDraw();
        new PointF(p.x, p.y);
        /* 矩形框宽度 */

        startWidth = rectWidth * parseZoom;
        /* 整个聚焦过程中聚焦框移动的宽度 */
        stepWidth = (startWidth - rectWidth) / effectTime;

        // A running worker is flagged to stop and given 100 ms, one frame interval, to reach its
        // check before the flag is cleared for the new worker.
        if (effectThread != null) {
            interrupt = true;
            effectThread.interrupted();
            effectThread = null;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        interrupt = false;
        effectThread = new Thread(drawRect);
        effectThread.start();
    }

    //绘制聚焦框线程
    private Runnable drawRect = new Runnable() {

        @Override
        public void run() {

            float stoke = 4f;
            /* 每帧线宽递减量 */
            float stackStoke = 1f / effectTime;
            // At density 2 (rectWidth 60, startWidth 90, stepWidth 6) the frames use half-sides
            // 90, 84, 78, 72, 66 and strokes 4, 3.8, 3.6, 3.4, 3.2, one every 100 ms, so the last
            // frame stays one step above rectWidth.
            for (int i = 0; i < effectTime; i++) {
                // A worker that drawUp has replaced stops too, even after the flag is reset.
                if (interrupt || effectThread != Thread.currentThread()) {
                    break;
                }
                clearDraw();
                drawLine(center.x, center.y, startWidth - stepWidth * i, stoke
                        - stackStoke * i, Color.WHITE);
                sleep(100);
            }
            //聚焦动画完成之后，预览层需待5秒之后进行清屏处理
            int clear = 5;
            // Holds the last frame for five one-second sleeps before blanking the surface.
            while (clear-- > 0) {
                sleep(1000);
            }
            clearDraw();
        }
    };

    /**
     * 计算字体大小：比例计算式
     *
     * @return
     */
    private int calcTextSize() {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // Scales against a 480x800 base and takes the smaller factor so the text fits both ways:
        // 1080x1920 gives 2.25 and 2.4, so 26 * 2.25 = 58.5 rounds to 59.
        float scaleX = screenWidth / 480.0f;
        float scaleY = screenHeight / 800.0f;

        return Math.round(fontTextSize * Math.min(scaleX, scaleY));  //计算字体大小
    }

    private void sleep(long time) {
        try {
            // An interrupt is printed and swallowed, so the sleep ends early and the caller
            // carries on.
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
