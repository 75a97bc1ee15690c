/*
 * Lists swipe devices, each as "type name: SN" with its service name. It ticks the row whose type
 * name, SN and bp_name all equal the device saved in preferences under keys that begin with the
 * current user's phone number.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.albeza.albeza_shop.model.SwipeDeviceInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.PreferenceUtils;

public class DeviceListAdapter extends ABBaseAdapter<SwipeDeviceInfo> {

    /**
     * These three saved values are read once, in the field initializers when the adapter is built.
     * A device saved later is not reflected until a new adapter is created.
     */
    private String deviceName = PreferenceUtils.getStringParam(UserData.getUserDataInSP().getPhone() + "device_name");
    private String ksn = PreferenceUtils.getStringParam(UserData.getUserDataInSP().getPhone() + "ksn");
    private String bpName = PreferenceUtils.getStringParam(UserData.getUserDataInSP().getPhone() + "bp_name");

    public DeviceListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_device_list;
    }

    @Override
    public void convert(ABViewHolder holder, SwipeDeviceInfo model) {
        holder.setText(R.id.tv_device_name, model.getType_name() + ": " + model.getSN());
        holder.setText(R.id.tv_serve_name, model.getBp_name());
        ImageView iv = (ImageView) holder.getView(R.id.iv_tick);

        // The tick needs all three values to match. The else branch clears the selection because a
        // reused row may still be selected from an earlier item.
        if (model.getType_name().equals(deviceName) && model.getSN().equals(ksn) && model.getBp_name().equals(bpName)) {
            iv.setSelected(true);
        } else {
            iv.setSelected(false);

        }
    }
}
