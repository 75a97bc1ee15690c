/*
 * Builds and shows a date-range popup for the store data screen as soon as it is constructed. The
 * start and end date fields are both preset to the current date and each is handed to a date
 * picker. Showing it dims the host Activity to half opacity, and PopupDimissLinstener restores
 * full opacity and resets the popup's title bar button when it closes. The title bar's right
 * button and the confirm button both close it through dismiss, which also drops the PopupWindow,
 * so the instance can't be shown again.
 */
package com.albeza.albeza_shop.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albeza.albeza_shop.utils.DateUtils;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.view.TitleBar;

public class StoreDataPopup {            //  门店数据时间选择弹窗

    Context context;
    private PopupWindow popupWindow;
    View popupWinView;
    TitleBar titleBar;
    private TextView startTime,endTime;

    public StoreDataPopup(Context context) {
        this.context = context;
        initPopupWindow();
    }

    private void initPopupWindow() {
        /**
         * 参2，3：就是pop创建窗口的长宽
         * 参4：表示此窗口是否能够获取焦点
         */
        popupWinView = LayoutInflater.from(context).inflate(R.layout.item_store_data_popup,null);
        // MATCH_PARENT for both width and height, and the window is focusable. The height is
        // later set to WRAP_CONTENT.
        popupWindow = new PopupWindow(popupWinView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        titleBar=(TitleBar)popupWinView.findViewById(R.id.titleBar);
        startTime = (TextView) popupWinView.findViewById(R.id.tv_start_time);
        endTime = (TextView) popupWinView.findViewById(R.id.tv_end_time);
        // Both fields start on the same value from DateUtils.getNowDate.
        String time= DateUtils.getNowDate();
        startTime.setText(time);
        endTime.setText(time);

        // 不裁剪弹窗，允许超出屏幕边界
        popupWindow.setClippingEnabled(false);


        DateUtils.newDateTimePicker(context, startTime,DateUtils.DATE);      //  开始时间
        DateUtils.newDateTimePicker(context, endTime,DateUtils.DATE);         //  结束时间

        popupWindow.setContentView(popupWinView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.anim.pay_show);

        /**
         * 加载门店数据页面布局，作为pop显示的锚点
         */
        View rootView =LayoutInflater.from(context).inflate(R.layout.activity_store_data, null);
        // 设置pop显示的位置
        /**
         * params1：pop显示的相对位置
         * params2，params3：表示pop的x、y的偏移量
         */
        popupWindow.showAtLocation(rootView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 50, 50);
        // Dims the host Activity to 50%; the context must be an Activity for this cast.
        backgroundAlpha(0.5f);
        /**
         * 设置popwindow消失时的处理逻辑
         */
        popupWindow.setOnDismissListener(new PopupDimissLinstener());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The window was created focusable, so this returns false and outside touches keep
                // PopupWindow's default handling; it only swallows them if focusability is turned
                // off.
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE&&!popupWindow.isFocusable()){
                    return true;
                }
                return false;
            }
        });
        dealWithSelect();

    }
    /** 标题栏右侧按钮和确认按钮关闭弹窗 */
    private void dealWithSelect() {
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {//点击退出关闭pop弹窗
                dismiss();
            }
        });
        popupWinView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//点击退出关闭pop弹窗
                dismiss();
            }
        });
    }

    /***********************
     * popup窗口出现时，activity背景变暗
     ***********************/
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    public void dismiss(){
        // Nulling the window makes repeat calls do nothing; only the constructor builds a new one.
        if(popupWindow!=null&&popupWindow.isShowing()){
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * popupwindow消失，activity背景恢复亮度
     */
    class PopupDimissLinstener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1);
            // Resets the popup's own title bar, found in popupWinView, not one belonging to the
            // Activity.
            titleBar.setRightResource(R.drawable.record_filter_select);
            titleBar.setRightText("");
        }

    }

}
