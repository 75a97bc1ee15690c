/*
 * Shows transaction records as a flat list mixing date-summary header rows with individual payment
 * rows. Each `RecordInfo` carries a flag that serves as its view type. `getView` inflates or
 * reuses a matching layout and caches its views in a holder stored as the row's tag. Callers feed
 * data through `add`, `addAll`, `setList`, `remove` and `removeAll`. Each of these changes the
 * owned list and then notifies the view.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.model.RecordInfo;
import com.albeza.albeza_shop_hnyhf.R;

import java.util.ArrayList;
import java.util.List;

public class ClerkRecordAdapter extends BaseAdapter{
    /**
     * Owned by the adapter. Mutators change it in place and then notify, so the caller's own list
     * is not kept.
     */
    private List<RecordInfo>  list;
    private Context mContext;
    public  ClerkRecordAdapter(Context context){
        this.mContext = context;
        list = new ArrayList<RecordInfo>();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder that matches this row's type gets set; the other one stays null.
        ViewHold viewHold = null;
        ViewHoldTitle viewHoldTitle = null;
        if(convertView==null){
            // The flag decides the layout. Flag 1 is a header showing date, count and total, and
            // flag 2 is a payment row. Other flags inflate nothing.
            switch (getItemViewType(position)) {
                case 1:
                    viewHoldTitle = new ViewHoldTitle();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record_title, null);
                    viewHoldTitle.tv_date = (TextView)convertView.findViewById(R.id.tv_date);
                    viewHoldTitle.tv_t0 = (TextView)convertView.findViewById(R.id.tv_t0);
                    viewHoldTitle.tv_t1 = (TextView)convertView.findViewById(R.id.tv_t1);
                    convertView.setTag(viewHoldTitle);
                    break;
                case 2:
                    viewHold = new ViewHold();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record, null);
                    viewHold.iv = (ImageView)convertView.findViewById(R.id.iv_head);
                    viewHold.tv_name = (TextView)convertView.findViewById(R.id.tv_item_record_name);
                    viewHold.tv_date = (TextView)convertView.findViewById(R.id.tv_item_record_time);
                    viewHold.tv_money = (TextView)convertView.findViewById(R.id.tv_item_record_amount);
                    convertView.setTag(viewHold);

                    break;
                default:
                    break;
            }

        }else{
            // ListView only passes back a recycled view of the same type, so the tag can be cast
            // to the holder class for that flag.
            switch (getItemViewType(position)) {
                case 1:
                    viewHoldTitle = (ViewHoldTitle) convertView.getTag();
                    break;
                case 2:

                    viewHold = (ViewHold) convertView.getTag();
                    break;
                default:
                    break;
            }
        }
        RecordInfo info = list.get(position);
        switch (getItemViewType(position)) {
            case 1:
                viewHoldTitle.tv_date.setText(info.getDate());
                // For example, count 5 and total 120.00 display as "共5笔" and "￥120.00".
                viewHoldTitle.tv_t0.setText("共" + info.getCount() + "笔");
                viewHoldTitle.tv_t1.setText("￥" + info.getTotalMoney());
                break;
            case 2:
                // Pay method "1" card, "2" Alipay, "3" WeChat, "4" quick pay, with RecordAdapter's icons.
                if ("1".equals(info.getPay_method())) {
                    viewHold.iv.setImageResource(R.drawable.shuaka_big_img);
                } else if ("2".equals(info.getPay_method())) {
                    viewHold.iv.setImageResource(R.drawable.alipay_120x120_icon);
                } else if ("3".equals(info.getPay_method())) {
                    viewHold.iv.setImageResource(R.drawable.weixin_big_img);
                } else if ("4".equals(info.getPay_method())) {
                    viewHold.iv.setImageResource(R.drawable.quick_img);
                }
                viewHold.tv_name.setText(info.getName());
                viewHold.tv_date.setText(info.getTrans_time());
                viewHold.tv_money.setText("￥" + info.getTrans_amount());
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * The flag doubles as the view type, so it must stay within 0 to 2 to match
     * `getViewTypeCount`.
     */
    @Override
    public int getItemViewType(int position) {
        return list.get(position).getFlag();
    }

    /**
     * Three types (0, 1, 2) let ListView keep separate recycle pools, so a header view is never
     * reused as a payment row.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void add(RecordInfo e) {
        list.add(e);
        notifyDataSetChanged();

    }

    public void addAll(List<RecordInfo> list) {
        this.list.addAll(list);
        notifyDataSetChanged();

    }

    /**
     * Returns the live list; changing it directly does not notify the view.
     */
    public List<RecordInfo> getDatas() {
        return list;
    }

    public void remove(int position) {
        list.remove(position);
        notifyDataSetChanged();

    }

    /**
     * Copies the given items into the owned list, so later changes to the caller's list do not
     * show up.
     */
    public void setList(List<RecordInfo> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();

    }

    public void removeAll() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Builds a settlement label: "0" gives "T0-" plus the status, "1" gives "T1-" plus the status,
     * and any other value gives the status alone, e.g. ("1", "成功") gives "T1-成功".
     */
    private  String getMethod(String endMethod,String status){
        String method = "";
        if("0".equals(endMethod)){
            method=method+"T0-";
        }else if("1".equals(endMethod)){
            method=method+"T1-";
        }

        return method + status;
    }

    /**
     * Caches the three text views of a header row so they are looked up only once per inflated
     * view.
     */
    class ViewHoldTitle{
        private TextView tv_date;
        private TextView tv_t0;
        private TextView tv_t1;
    }

    /**
     * Caches the icon and the three text views of a payment row.
     */
    class ViewHold{
        private ImageView iv;
        private TextView tv_name;
        private TextView tv_date;
        private TextView tv_money;
    }
}
