/*
 * Wraps a focusable PopupWindow holding a list of strings shown through DeskAdapter, opened as a
 * dropdown centred under an anchor view. The caller sets an item click listener and calls show,
 * and dismissing the window sets the hosting Activity's window alpha back to fully opaque.
 */
package com.albeza.albeza_shop.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.albeza.albeza_shop.adapter.DeskAdapter;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.utils.ABPixelUtil;

import java.util.List;

public class DeskPopupWindow {
    Context mContext;
    private PopupWindow window;
    private ListView listView ;
    private DeskAdapter deskAdapter;

    private int xOff = 0;
    private int yOff = 0;

    public DeskPopupWindow(Context context,List<String> mDatas) {
        mContext = context;
        window = new PopupWindow(context);
        // Height wraps the list content; the width set here is replaced by the dp width passed to
        // show.
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        // 点空白区域消失
        window.setBackgroundDrawable(new BitmapDrawable());

        View localView = LayoutInflater.from(context).inflate(
                R.layout.popup_desk_layout, null);
        // listview 设置数据
        listView = (ListView) localView
                .findViewById(R.id.lv_pop_list);
        deskAdapter = new DeskAdapter(context);
        listView.setAdapter(deskAdapter);
        deskAdapter.setList(mDatas);
        // 存储popupwindow
        listView.setTag(window);
        window.setContentView(localView);

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            @Override
            public void onDismiss() {
                // The context is cast to Activity, so the popup must be built with an Activity
                // context; this listener only resets alpha to 1.
                WindowManager.LayoutParams params = ((Activity) mContext).getWindow()
                        .getAttributes();
                params.alpha = 1f;
                ((Activity) mContext).getWindow().setAttributes(params);
            }
        });
    }

    public void setItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
        listView.setOnItemClickListener(onItemClickListener);

    }

    public void dismiss(){
        window.dismiss();
    }
    public void setOff(int xOff,int yOff){
        this.xOff = xOff;
        this.yOff = yOff;
    }
    @TargetApi(19)
    public void show(View paramView,int wdith)
    {
        // 设置popuwindow显示位置
        window.setWidth(ABPixelUtil.dp2px(wdith, mContext));
        // The width is set before showing so the x offset can centre the popup: a 300 px anchor
        // and a 200 px popup give an offset of (300 - 200) / 2 = 50 px.
        window.showAsDropDown(paramView, (paramView.getWidth() - window.getWidth()) / 2, 0);
        window.update();
    }
}
