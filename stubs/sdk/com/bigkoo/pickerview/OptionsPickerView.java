/*
 * Stand-in for the Android-PickerView library's OptionsPickerView, written from this app's calls.
 * A dialog with one NumberPicker column over the given items (String.valueOf each) and the
 * unit label after it; 确定 hands the chosen index to the OnOptionsSelectListener as options1
 * (option2 and options3 are 0: there is only one column).
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final PickerDialog picker;
    private final NumberPicker column;
    private final TextView unit;
    private int count;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        picker = new PickerDialog(context, new Runnable() {
            @Override
            public void run() {
                if (listener != null && count > 0) {
                    listener.onOptionsSelect(column.getValue(), 0, 0);
                }
            }
        });
        column = picker.addColumn(0, 0, "");
        unit = (TextView) picker.row.getChildAt(picker.row.getChildCount() - 1);
    }

    public void setPicker(ArrayList<T> items) {
        count = items.size();
        String[] names = new String[Math.max(count, 1)];
        names[0] = "";
        for (int i = 0; i < count; i++) {
            names[i] = String.valueOf(items.get(i));
        }
        column.setDisplayedValues(null);
        column.setMinValue(0);
        column.setMaxValue(names.length - 1);
        column.setDisplayedValues(names);
        column.setValue(0);
    }

    public void setLabels(String label) {
        unit.setText(label);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        picker.dialog.show();
    }
}
