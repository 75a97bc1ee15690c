/*
 * Shows two linked wheel pickers, one for merchant types and one for the industries of the
 * selected type, built from a JSON string. Only the constructor taking that string parses it with
 * getMccType and then inflates with onInflate. The parsed type names feed the first picker, and a
 * map from type name to industry names feeds the second. Choosing another type reloads the
 * industry picker and notifies the listener through a Handler. The getters derive codes and a
 * display name from what the pickers currently show.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.albeza.albeza_shop.model.MerType;
import com.albeza.albeza_shop.utils.JsonUtils;
import com.albeza.albeza_shop_hnyhf.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InduPicker extends LinearLayout {
    private ScrollerNumberPicker merTypePicker, industryPicker;
    /**
     * Starts at -1 so the first endSelect always counts as a change of type.
     */
    private int tempMerTypeIndex = -1, temInduIndex = -1, tempCounyIndex = -1;
    private OnSelectingListener onSelectingListener;


    private ArrayList<String> merTypeList = new ArrayList<>();
    /**
     * Keyed by type name; with duplicate names the later type's industries replace the earlier
     * one's, while merTypeList keeps both entries.
     */
    private HashMap<String, ArrayList<String>> mcc_map = new HashMap<>();
    private List<MerType> list;
    private List<MerType.InduType> induTypeList ;

    private Context context;
    private String json;
    private String merName;
    private String merMcc;
    private String induMcc;

    public InduPicker(Context context) {
        super(context);
        this.context = context;
    }

    public InduPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public InduPicker(Context context, String json) {

        super(context);
        this.context = context;
        this.json = json;
        getMccType();
        onInflate();

    }

    public void getMccType() {
        if (null != json) {
            // A null json leaves every list empty, so onInflate sets no data on the pickers.
            list = JsonUtils.getMerType(json);
            for (int i = 0; i < list.size(); i++) {
                ArrayList<String> mccValue = new ArrayList<String>();
                merTypeList.add(list.get(i).getSysName());
                induTypeList = list.get(i)
                        .getInduType();
                for (int j = 0; j < induTypeList.size(); j++) {
                    mccValue.add(induTypeList.get(j).getsys_name());
                }
                mcc_map.put(list.get(i).getSysName(), mccValue);
            }
        }
    }

    //初始化界面
    public void onInflate() {
        LayoutInflater.from(getContext()).inflate(R.layout.industry_picker, this);
        merTypePicker = (ScrollerNumberPicker) findViewById(R.id.snp_merType);
        industryPicker = (ScrollerNumberPicker) findViewById(R.id.snp_induType);
        // Preselects the first type and its first industry so getMerMcc and getInduMcc have values
        // before any scroll; this reads industry 0 of type 0, so that type needs at least one
        // industry.
        if (merTypeList != null && merTypeList.size() > 0) {
            merTypePicker.setData(merTypeList);
            merTypePicker.setDefault(0);
            merMcc = list.get(0).getMcc();
            industryPicker.setData(mcc_map.get(merTypeList.get(0)));
            industryPicker.setDefault(0);
            induTypeList = list.get(0)
                    .getInduType();
            induMcc = list.get(0)
                    .getInduType().get(0).getsys_value();
        }

        //商户类型选择
        merTypePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            public void endSelect(int id, String text) {
                if (text.equals("") || text == null)
                    return;
                // Only a change of type reloads the industries; picking the same type again just
                // notifies.
                if (tempMerTypeIndex != id) {
                    String selectedIndustry = industryPicker.getSelectedText();
                    merMcc = list.get(id).getMcc();
                    induTypeList = list.get(id)
                            .getInduType();
                    // With no industry shown it returns before the reset, so tempMerTypeIndex
                    // keeps its old value and no notification is sent.
                    if (selectedIndustry == null || selectedIndustry.equals(""))
                        return;
                    //重置大行业
                    industryPicker.setData(mcc_map.get(merTypeList.get(id)));
                    industryPicker.setDefault(0);
                    int merTypeCount = Integer.valueOf(merTypePicker.getListSize());
                    if (id > merTypeCount)
                        merTypePicker.setDefault(merTypeCount - 1);
                }
                tempMerTypeIndex = id;
                // The notice goes through the Handler, so the listener runs from the handler's
                // looper after endSelect has returned.
                Message message = new Message();
                message.what = REFRESH_VIEW;
                handler.sendMessage(message);

            }

            public void selecting(int id, String text) {
            }
        });
    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_VIEW:
                    if (null != onSelectingListener)
                        onSelectingListener.selected(true);
                    break;
                default:
                    break;
            }
        }
    };
    private static final int REFRESH_VIEW = 0x001;

    public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
        this.onSelectingListener = onSelectingListener;
    }

    public interface OnSelectingListener {
        public void selected(boolean selected);
    }

    public String getMerMcc() {
        return merMcc;
    }

    public String getInduMcc() {
        if (induTypeList != null && induTypeList.size() > 0) {
            for (int i = 0; i < induTypeList.size(); i++) {
                Log.d("industry", " induMcc: " + industryPicker.getSelectedText());
                // Scans for the industry whose name equals the shown text; the last match wins,
                // and with no match the previous induMcc is returned. getSelectedText must not
                // return null here.
                if (industryPicker.getSelectedText()
                        .equals(induTypeList.get(i).getsys_name()))
                    induMcc = induTypeList.get(i).getsys_value();
            }
        }
        return induMcc;
    }

    public String getmerName() {

        // Equal texts give a single name; otherwise both are joined with a hyphen, so "Food" and
        // "Cafe" give "Food-Cafe".
        if (merTypePicker.getSelectedText().equals(industryPicker.getSelectedText())) {
            merName = merTypePicker.getSelectedText();
        } else {
            merName = merTypePicker.getSelectedText() + "-" + industryPicker.getSelectedText();
        }
        return merName;
    }
}
