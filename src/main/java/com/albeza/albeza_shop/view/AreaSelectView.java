/*
 * Three wheels are filled from asset JSON and kept linked: a new province reloads the cities and
 * selects the first one, which in turn reloads the districts. provinceIndex and cityIndex are the
 * shared state that cities() and showDistricts() read to find the current lists. Confirm does not
 * dismiss the popup; the cancel button does.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.log.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * A bottom popup with three linked wheels, province, city and district, read from the asset
 * area.json. Confirm hands "province-city-district" to the listener.
 */
public class AreaSelectView extends PopupWindow implements View.OnClickListener {
    private ScrollerNumberPicker provincePicker, cityPicker, districtPicker;
    // [{"name":"X省","city":[{"name":"Y市","area":["Z区", ...]}, ...]}, ...]
    private JSONArray provinces = new JSONArray();
    /**
     * These mirror the wheels' selected indexes and change only through endSelect, so a call to
     * setDefault on a wheel does not update them.
     */
    private int provinceIndex, cityIndex;
    private OnAreaSelectedListener onAreaSelectedListener;

    public AreaSelectView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_area_select, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        provincePicker = (ScrollerNumberPicker) view.findViewById(R.id.snp_area_province);
        cityPicker = (ScrollerNumberPicker) view.findViewById(R.id.snp_area_city);
        districtPicker = (ScrollerNumberPicker) view.findViewById(R.id.snp_area_district);
        view.findViewById(R.id.btn_area_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_area_confirm).setOnClickListener(this);

        try {
            // If the asset is missing or malformed, provinces stays the empty array from its
            // declaration, so every wheel is empty and getSelectedText gives "".
            provinces = new JSONArray(readAsset(context, "area.json"));
        } catch (IOException | JSONException e) {
            LogUtils.d("area.json: " + e);
        }
        provincePicker.setData(names(provinces));
        // This has to follow the province setData: it fills the city and district wheels for
        // provinceIndex 0.
        showCities();

        provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // endSelect fires on every release, even when nothing changed, so this check keeps
                // a tap on the same province from reloading cities and resetting the city wheel to
                // its first item.
                if (id != provinceIndex) {
                    provinceIndex = id;
                    showCities();
                }
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
        cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                if (id != cityIndex) {
                    cityIndex = id;
                    showDistricts();
                }
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
    }

    public void setOnAreaSelectedListener(OnAreaSelectedListener onAreaSelectedListener) {
        this.onAreaSelectedListener = onAreaSelectedListener;
    }

    /**
     * The selected city name, with its suffix (e.g. "长沙市").
     */
    public String getCitySelected() {
        return cityPicker.getSelectedText();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_area_confirm:
                if (onAreaSelectedListener != null) {
                    // An empty wheel contributes "", so a province without cities gives "X省--".
                    onAreaSelectedListener.onSelected(provincePicker.getSelectedText() + "-"
                            + cityPicker.getSelectedText() + "-" + districtPicker.getSelectedText());
                }
                break;
            case R.id.btn_area_cancel:
                dismiss();
                break;
        }
    }

    private void showCities() {
        // Reset before the city wheel is refilled, because setData selects item 0 and
        // showDistricts reads cityIndex.
        cityIndex = 0;
        cityPicker.setData(names(cities()));
        showDistricts();
    }

    private void showDistricts() {
        ArrayList<String> list = new ArrayList<>();
        // optJSONObject gives null for an index past the end, for example when the province has no
        // cities, and the district list then stays empty.
        JSONObject city = cities().optJSONObject(cityIndex);
        if (city != null) {
            JSONArray areas = city.optJSONArray("area");
            for (int i = 0; areas != null && i < areas.length(); i++) {
                list.add(areas.optString(i));
            }
        }
        districtPicker.setData(list);
    }

    private JSONArray cities() {
        JSONObject province = provinces.optJSONObject(provinceIndex);
        JSONArray cities = province == null ? null : province.optJSONArray("city");
        // A missing province and a missing "city" key both give an empty array, so callers never
        // need to check for null.
        return cities == null ? new JSONArray() : cities;
    }

    private static ArrayList<String> names(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // A missing "name" gives "" from optString instead of an exception.
            list.add(array.optJSONObject(i).optString("name"));
        }
        return list;
    }

    private static String readAsset(Context context, String name) throws IOException {
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // All bytes are collected first and decoded in one pass, so a multi-byte UTF-8
            // character split across two 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public interface OnAreaSelectedListener {
        void onSelected(String area);
    }
}
