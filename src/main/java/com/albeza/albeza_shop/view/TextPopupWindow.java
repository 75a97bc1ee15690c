/*
 * Wraps a PopupWindow that holds a ListView of PopupItemInfo entries and shows it as a dropdown
 * below an anchor view. The caller sets item clicks with setItemClickListener and optional offsets
 * with setOff, then calls show, which takes the width in dp, or showView, which takes it as a
 * multiple of the anchor's width.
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
import com.albeza.shop_library.utils.ABPixelUtil;

import java.util.List;

public class TextPopupWindow {
    private ListView listView;
    private Context mContext;
    private PopupAdapter popupAdapter;
    private PopupWindow window;
    private int xOff=0,yOff=0;

    public TextPopupWindow(Context context,List<PopupItemInfo> list) {
        this.mContext=context;
        window=new PopupWindow(context);
        window.setFocusable(true);
        // A background drawable lets the focusable popup close on an outside touch or Back on
        // older Android releases.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        View view= LayoutInflater.from(context).inflate(R.layout.popup_txt_layout,null);
        listView = (ListView) view.findViewById(R.id.lv_pop_list);
        popupAdapter = new PopupAdapter(context);
        listView.setAdapter(popupAdapter);
        popupAdapter.setList(list);
        // The window is stored as the list's tag, so an item click listener can get it from its
        // parent view.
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
     * Offsets are read only when the popup is shown, so call this first; both default to 0.
     */
    public void setOff(int xOff,int yOff){
    	this.xOff=xOff;
    	this.yOff=yOff;
    }
    
    public void show(View paramView,int paramInt) {
        // paramInt is a width in dp, converted to pixels by ABPixelUtil.dp2px.
        window.setWidth(ABPixelUtil.dp2px(paramInt, mContext));
        window.showAsDropDown(paramView,xOff,yOff);
        window.update();
    }

    public void showView(View paramView,int paramInt) {
        // Width is the anchor's width times paramInt, e.g. a 200 px anchor and 2 give 400 px.
        window.setWidth(paramView.getWidth()*paramInt);
        window.showAsDropDown(paramView,xOff,yOff);
        window.update();
    }
}
