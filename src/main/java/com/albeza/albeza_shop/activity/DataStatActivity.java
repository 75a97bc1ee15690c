/*
 * Fetches a merchant's transaction statistics once when the screen opens and shows them in four
 * places: two totals, a pie chart of amounts by payment method and a bar chart of amounts by date.
 * initView styles the pie chart first and then starts the request. The response callback stores
 * the parsed result in statModel, which getPieData and initBarChar both read, so those two may run
 * only after that assignment. Amount strings from the server become chart numbers through toYuan
 * for both charts.
 */
package com.albeza.albeza_shop.activity;

import android.graphics.Color;

import com.albeza.albeza_shop.model.DataStatModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.view.LeftRightText;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataStatActivity extends BaseActivity {

    private LeftRightText lrt_amountReceive;
    private LeftRightText lrt_numberReceive;
    private PieData pieData;
    private PieChart pieChart;
    /**
     * Parsed server response, null until a response has been parsed; both chart builders take
     * their lists from its body.
     */
    private DataStatModel statModel;
    private BarChart barChart;
    public BarDataSet dataset;
    public ArrayList<String> labels = new ArrayList<String>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_data_stat;
    }

    @Override
    protected void initView() {
        lrt_amountReceive = getViewById(R.id.lrt_amount_receive);
        lrt_numberReceive = getViewById(R.id.lrt_number_receive);
        lrt_amountReceive.setRightTextColor(R.color.red);
        barChart = getViewById(R.id.bar_char);
        pieChart = getViewById(R.id.pie_chart);
        // Pie styling is applied before the request starts, so it is already in place when
        // onResponse attaches the data.
        initPieChart();
        getDataStatApi();
    }

    @Override
    protected void eventOnClick() {

    }

    /**
     * Builds and shows the bar chart from the date list: each list entry becomes one bar whose x
     * index is its list position, so names.get(i) labels sizes.get(i).
     */
    private void initBarChar() {
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<BarEntry> sizes = new ArrayList<BarEntry>();
        List<DataStatModel.BodyEntity.DateResListEntity> resList = statModel.getBody().getDateResList();
        for (int i = 0; i < resList.size(); i++) {
            // Drops the first five characters, so a date shaped like yyyy-MM-dd is labelled by its
            // MM-dd part.
            names.add(resList.get(i).getTrans_date().substring(5));
            float amount = toYuan(resList.get(i).getSum_amount());
            sizes.add(new BarEntry(amount, i));
        }

        BarDataSet barDataSet = new BarDataSet(sizes, "");
        barDataSet.setColor(getResources().getColor(R.color.blue));
        // Half of each bar's slot is left as gap between bars.
        barDataSet.setBarSpacePercent(50f);
        // Labels and entries are matched by position: the entry built with index i takes the label
        // at names index i.
        BarData data = new BarData(names, barDataSet);

        barChart.setDescription("");
        // 如果没有数据的时候，会显示这个，类似ListView的EmptyView
        barChart.setNoDataTextDescription("No Data");
        // 是否可以缩放
        barChart.setScaleEnabled(false);
        // 是否可以双指缩放
        barChart.setPinchZoom(false);
        // 是否显示柱子阴影
        barChart.setDrawBarShadow(false);

        barChart.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // 数值显示在柱子上方
        barChart.setDrawValueAboveBar(true);
        barChart.setData(data);
        // 隐藏底部的类型标签
        barChart.getLegend().setEnabled(false);
        barChart.setBorderWidth(30);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(2);

        // 表示右边那根线，即设置不显示右边那根线，这样就只有左边那根了
        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);
        rightAxis.setDrawGridLines(true);

        // 设置左边的坐标轴，表示什么都不显示
        YAxis leftAxis = barChart.getAxisLeft();
        // With both value axes disabled, the only figures shown are the values drawn above each
        // bar.
        leftAxis.setEnabled(false);
        leftAxis.setDrawGridLines(false);
    }


    /**
     * An amount as the server writes it, in 元: "12.5万元" is 125000 and "300元" is 300. Any value
     * without a 元 suffix is 0, and a non-numeric prefix throws NumberFormatException.
     */
    private static float toYuan(String sumAmount) {
        // The 万元 suffix must be tested first, because such strings also end in 元 and stripping
        // only that character would leave an unparsable "万".
        if (sumAmount.endsWith("万元")) {
            return Float.parseFloat(sumAmount.substring(0, sumAmount.length() - 2)) * 10000;
        }
        if (sumAmount.endsWith("元")) {
            return Float.parseFloat(sumAmount.substring(0, sumAmount.length() - 1));
        }
        return 0;
    }

    /**
     * Sets up only the pie chart's look; its data is attached later by the response callback.
     */
    private void initPieChart() {
        // The hole takes 60 percent of the radius, leaving a ring for the slices and room for the
        // center text.
        pieChart.setHoleRadius(60);

        pieChart.setDescription("");

        pieChart.setDrawCenterText(true);

        pieChart.setDrawHoleEnabled(true);

        pieChart.setRotationAngle(60);
        // 触摸旋转
        pieChart.setRotationEnabled(false);


        pieChart.setCenterTextSize(25f);
        // Slices are sized by their share of the total.
        pieChart.setUsePercentValues(true);
        pieChart.setDrawSliceText(false);

        Legend mLegend = pieChart.getLegend();  //设置比例图

        mLegend.setEnabled(false);

    }

    /**
     * Builds pie data from the payment-method list, keeping only entries whose pay_method is "2"
     * or "3"; other entries add no label, value or color. Labels are the raw amount strings and
     * values their toYuan numbers.
     */
    private PieData getPieData() {

        ArrayList<String> xValues = new ArrayList<>();  //xVals用来表示每个饼块上的内容

        ArrayList<Entry> yValues = new ArrayList<>();  //yVals用来表示封装每个饼块的实际数据

        ArrayList<Integer> colors = new ArrayList<>();

        List<DataStatModel.BodyEntity.MethodResListEntity> resList = statModel.getBody().getMethodResList();
        float[] amounts = new float[resList.size()];
        for (int i = 0; i < resList.size(); i++) {
            if ("2".equals(resList.get(i).getPay_method()) || "3".equals(resList.get(i).getPay_method())) {
                String sumAmount = resList.get(i).getSum_amount();
                xValues.add(sumAmount);
                amounts[i] = toYuan(sumAmount);
                // Example: with pay methods "1", "2", "3" in that order, the item at i = 1 gets
                // index 0 and the item at i = 2 gets index 1, because only kept items are counted.
                yValues.add(new Entry(amounts[i], xValues.size() - 1)); // the index of its label
                // A color is added for every kept entry in the same order as the values, so colors
                // line up slice by slice: "2" is blue, "3" green.
                if ("2".equals(resList.get(i).getPay_method())) {
                    colors.add(getResources().getColor(R.color.blue));
                } else {
                    colors.add(getResources().getColor(R.color.green_2));
                }
            }

        }

        PieDataSet pieDataSet = new PieDataSet(yValues, "");
        pieDataSet.setSliceSpace(0f); //设置个饼状图之间的距离

        pieDataSet.setColors(colors);

        pieDataSet.setDrawValues(false);  //设置不显示数据实体

        return new PieData(xValues, pieDataSet);
    }


    private void getDataStatApi() {
        // The progress dialog covers the wait; both callbacks close it before doing anything else.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        // The merchant number comes from the user data stored on the device.
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("date", "3");
        OkHttpClientManager.postAsyn(ApiUtil.query_bky_trans_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                DataStatActivity.this.dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                DataStatActivity.this.dismissProgressDialog();
                try {
                    // Any failure from here on, such as malformed JSON or a missing header or
                    // body, falls to the catch and shows the network error toast.
                    statModel = new Gson().fromJson(response, DataStatModel.class);
                    if (statModel.getHeader().getSucceed()) {
                        // Totals are shown as the server's own strings; the count gets the 次
                        // suffix.
                        lrt_amountReceive.setRightText(statModel.getBody().getAmountTotal());
                        lrt_numberReceive.setRightText(statModel.getBody().getCntTotal()+"次");
                        if (statModel != null) {
                            pieData = getPieData();
                            // Pie data is set before the bar chart is built, and both read the
                            // statModel just assigned.
                            pieChart.setData(pieData);
                            initBarChar();
                        }


                    } else {
                        showToast(statModel.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.network_err));
                }
            }
        });


    }
}
