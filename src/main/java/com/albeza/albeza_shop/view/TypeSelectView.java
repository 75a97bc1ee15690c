/*
 * Shows a full-width bottom popup that holds an InduPicker built from the given JSON, plus cancel
 * and confirm buttons. Confirm reads the picker's current name and two codes, and passes them to
 * the listener set with setOnTypeSelectedListener. Cancel dismisses the popup. After a non-empty
 * pick the popup stays open once the callback has run, so closing it is up to the listener.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.albeza.albeza_shop_hnyhf.R;

/**
 * A bottom popup holding an InduPicker (merchant type and industry) built from the MCC JSON.
 * Confirm hands the picked name and both codes to the listener.
 */
public class TypeSelectView extends PopupWindow implements View.OnClickListener {
    private InduPicker induPicker;
    private OnTypeSelectedListener onTypeSelectedListener;

    public TypeSelectView(Context context, String json) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_type_select, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A non-null background together with setFocusable(true) lets a back press or a touch
        // outside close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The picker is built from the JSON only once, here. Its selection lives inside the picker
        // and is read only when confirm is pressed.
        induPicker = new InduPicker(context, json);
        ((FrameLayout) view.findViewById(R.id.fl_type_picker)).addView(induPicker);
        view.findViewById(R.id.btn_type_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_type_confirm).setOnClickListener(this);
    }

    public void setOnTypeSelectedListener(OnTypeSelectedListener onTypeSelectedListener) {
        this.onTypeSelectedListener = onTypeSelectedListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_type_confirm:
                // Without MCC data there is nothing to pick, so confirm only closes.
                String merName = induPicker.getmerName();
                if (TextUtils.isEmpty(merName)) {
                    dismiss();
                } else if (onTypeSelectedListener != null) {
                    onTypeSelectedListener.onSelected(merName, induPicker.getMerMcc(), induPicker.getInduMcc());
                }
                break;
            case R.id.btn_type_cancel:
                dismiss();
                break;
        }
    }

    public interface OnTypeSelectedListener {
        /**
         * Receives the picked display name, then the merchant code, then the industry code, each
         * read from the picker at confirm time.
         */
        void onSelected(String merType, String merMcc, String indusMcc);
    }
}
