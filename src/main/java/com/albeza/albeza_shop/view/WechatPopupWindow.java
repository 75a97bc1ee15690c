/*
 * Builds the same dropdown list popup as TextPopupWindow, but from popup_wechat_layout and with a
 * WRAP_CONTENT width that show replaces with the device width minus a margin. Item clicks and
 * offsets are set the same way, and the window is stored as the list's tag so a click listener can
 * reach it.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.albeza.albeza_shop.adapter.PopupAdapter;
import com.albeza.albeza_shop.model.PopupItemInfo;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.ABPixelUtil;

import java.util.List;

public class WechatPopupWindow {
    Context mContext;
    private PopupWindow window;
    private PopupAdapter popupAdapter;
    private ListView listView;
    private int xOff=0,yOff=0;

    public WechatPopupWindow(Context context,List<PopupItemInfo> list) {
        this.mContext=context;
        
        window=new PopupWindow(context);
        window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        // A background drawable lets the focusable popup close on an outside touch or Back on
        // older Android releases.
        window.setBackgroundDrawable(new BitmapDrawable());

        View view= LayoutInflater.from(context).inflate(R.layout.popup_wechat_layout,null);
        listView = (ListView) view.findViewById(R.id.lv_pop_list);
        popupAdapter = new PopupAdapter(context);
        listView.setAdapter(popupAdapter);
        popupAdapter.setList(list);
        listView.setTag(window);

        window.setContentView(view);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener){
        listView.setOnItemClickListener(itemClickListener);
    }
    
    public void dismiss(){
   	 	window.dismiss();
   }
    
   /**
    * Offsets are read only inside show, so call this first; both default to 0.
    */
   public void setOff(int xOff,int yOff){
   	this.xOff=xOff;
   	this.yOff=yOff;
   }
   
    public void show(View paramView,int paramInt) {
        // paramInt is a margin in dp: if dp2px returns 60 on a device 1080 px wide, the popup is
        // 1020 px wide.
        window.setWidth(ABAppUtil.getDeviceWidth(mContext)-ABPixelUtil.dp2px(paramInt, mContext));
        window.showAsDropDown(paramView, xOff, yOff);
        window.update();
    }

}
