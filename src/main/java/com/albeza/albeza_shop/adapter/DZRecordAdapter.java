/*
 * Backs a list of settlement records with two row layouts chosen by each AccountInfo's flag. Flag
 * 1 rows are date headers that show a day's total, and flag 2 rows are single payouts with an
 * icon, label, time, amount and status. getView inflates a layout and tags a holder on first use,
 * reuses the tag on recycled rows, then binds from the record. Items live in an internal list.
 * add, addAll, setList, remove and removeAll change that list and call notifyDataSetChanged so the
 * list view redraws.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.model.AccountInfo;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.albeza_shop_hnyhf.R;

import java.util.ArrayList;
import java.util.List;

public class DZRecordAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The adapter owns this list from construction. getDatas hands out this same instance, so
     * edits made through it are not redrawn until one of the mutating methods calls
     * notifyDataSetChanged.
     */
    private List<AccountInfo> list;

    public DZRecordAdapter(Context context) {
        mContext = context;
        list = new ArrayList<>();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold vh = null;
        ViewHoldTitle vht = null;
        // The flag picks both the layout and the holder class. Android recycles a convertView only
        // into rows of the same view type, so the tag read in the else branch matches the cast for
        // that type.
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case 1:
                    vht = new ViewHoldTitle();
                    // Inflating with a null root means the layout's own root layout parameters are
                    // not applied to the row.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record_title, null);
                    vht.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                    // The view with id tv_t0 is kept as tv_money and carries the day's total.
                    vht.tv_money = (TextView) convertView.findViewById(R.id.tv_t0);
                    vht.tv_t1 = (TextView) convertView.findViewById(R.id.tv_t1);
                    convertView.setTag(vht);
                    break;
                case 2:
                    vh = new ViewHold();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record, null);
                    vh.iv = (ImageView) convertView.findViewById(R.id.iv_head);
                    vh.tv_name = (TextView) convertView.findViewById(R.id.tv_item_record_name);
                    vh.tv_date = (TextView) convertView.findViewById(R.id.tv_item_record_time);
                    vh.tv_money = (TextView) convertView.findViewById(R.id.tv_item_record_amount);
                    vh.tv_status = (TextView) convertView.findViewById(R.id.tv_affirm_code);
                    convertView.setTag(vh);
                    break;
            }
        } else {
            switch (type) {
                case 1:
                    vht = (ViewHoldTitle) convertView.getTag();
                    break;
                case 2:
                    vh = (ViewHold) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case 1://主标题布局
                vht.tv_date.setText(list.get(position).getTrans_date());
                // In header rows tv_t1 is hidden every time it is bound, so only the date and the
                // tv_t0 total show.
                vht.tv_t1.setVisibility(View.GONE);
                vht.tv_money.setText("到账总额￥" + MathUtil.twoNumber(list.get(position).getMoney()));
                break;
            case 2://子布局
                // Comparing from the literal side lets a null settle_type fall through to the last
                // branch. "1" gives the T0 icon and label, "2" the manual-withdrawal icon and
                // label, and any other value, null included, the T1 ones.
                if ("1".equals(list.get(position).getSettle_type())) {
                    vh.iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.t0_big_img));
                    vh.tv_name.setText("T0到账");
                } else if ("2".equals(list.get(position).getSettle_type())) {
                    vh.tv_name.setText("手工提现");
                    vh.iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tx_big_img));
                } else {
                    vh.tv_name.setText("T1到账");
                    vh.iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.t1_big_img));
                }

                // create_time is formatted by TimeUtil as yyyy-MM-dd HH:mm, and out_amount goes
                // through MathUtil.twoNumber with a currency sign in front.
                vh.tv_date.setText(TimeUtil.longToString(list.get(position).getCreate_time(), "yyyy-MM-dd HH:mm"));
                vh.tv_money.setText("￥" + MathUtil.twoNumber(list.get(position).getOut_amount()));
                // The status text is the same fixed string for every payout row, whatever the
                // record holds.
                vh.tv_status.setText("已划款");
                break;
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // The flag is used as the view type. Android needs it to lie in 0..getViewTypeCount()-1,
        // which here means 0, 1 or 2.
        return list.get(position).getFlag();
    }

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
        // The id is just the position, so ids shift when an earlier item is removed.
        return position;
    }

    public void add(AccountInfo t){
        list.add(t);
        notifyDataSetChanged();
    }

    /**
     * The parameter shadows the field, so `this.list` is the adapter's own list.
     */
    public void addAll(List<AccountInfo> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public List<AccountInfo> getDatas() {
        return list;
    }

    public void remove(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the adapter's own list rather than keeping accountInfos. Later changes to
     * the caller's list therefore do not show up here.
     */
    public void setList(List<AccountInfo> accountInfos) {
        this.list.clear();
        this.list.addAll(accountInfos);
        notifyDataSetChanged();
    }

    public void removeAll() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * 子布局ViewHold
     */
    class ViewHold {
        private ImageView iv;
        private TextView tv_name;
        private TextView tv_date;
        private TextView tv_money;
        private TextView tv_status;
    }

    /**
     * 标题布局ViewHold
     */
    class ViewHoldTitle {
        private TextView tv_date;
        private TextView tv_money;
        private TextView tv_t1;
    }

    /**
     * 设置提款方式
     */
    private String getMethod(String endMethod, String status) {
        String method = "";
        if ("0".equals(endMethod)) {
            method += "T0-";
        } else if ("1".equals(endMethod)) {
            method += "T1-";
        }
        return method + status;
    }
}
