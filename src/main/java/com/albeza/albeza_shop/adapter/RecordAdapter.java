/*
 * Backs a transaction record list that mixes two kinds of rows: title rows (flag 1) and record
 * rows (flag 2). Each RecordInfo's flag becomes its view type, so Android only hands back a
 * recycled view of the same kind. getView inflates a view and caches its children in a holder
 * stored as the view tag, then fills it from the row. Title rows show a date, count and total.
 * Record rows show an icon, name, time, amount and an optional confirmation code. Every mutator
 * replaces or edits the shared list and then calls notifyDataSetChanged.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.model.RecordInfo;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop_hnyhf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>Description</b> : 交易记录列表适配器<br>
 */
public class RecordAdapter extends BaseAdapter {

    /**
     * Title rows and record rows live in this one list, and the caller sets their order; the
     * position in the list is also the item id.
     */
    private List<RecordInfo> list;
    private Context mContext;

    public RecordAdapter(Context context) {
        mContext = context;
        list = new ArrayList<RecordInfo>();
    }

    @Override
    public int getViewTypeCount() {
        // Three view types are declared, and the flags this adapter renders, 1 and 2, both fall
        // below that count.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Because the row's own flag is the view type, a recycled convertView always matches the
        // row's kind, which keeps the tag casts below valid.
        return list.get(position).getFlag();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHoldTitle viewTitle = null;
        ViewHold viewHold = null;
        // 1: 标题行, 2: 记录行
        if (convertView == null) {
            // The new view's child lookups are cached in the tag so that reuse skips findViewById.
            switch (getItemViewType(position)) {
                case 1:
                    viewTitle = new ViewHoldTitle();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record_title, null);
                    viewTitle.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                    viewTitle.tv_t0 = (TextView) convertView.findViewById(R.id.tv_t0);
                    viewTitle.tv_t1 = (TextView) convertView.findViewById(R.id.tv_t1);
                    convertView.setTag(viewTitle);
                    break;
                case 2:
                    viewHold = new ViewHold();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record, null);
                    viewHold.iv = (ImageView) convertView.findViewById(R.id.iv_head);
                    viewHold.tv_name = (TextView) convertView.findViewById(R.id.tv_item_record_name);
                    viewHold.tv_date = (TextView) convertView.findViewById(R.id.tv_item_record_time);
                    viewHold.tv_money = (TextView) convertView.findViewById(R.id.tv_item_record_amount);
                    viewHold.tv_affirmCode = (TextView) convertView.findViewById(R.id.tv_affirm_code);
                    convertView.setTag(viewHold);
                    break;
            }
        } else {
            switch (getItemViewType(position)) {
                case 1:
                    viewTitle = (ViewHoldTitle) convertView.getTag();
                    break;
                case 2:
                    viewHold = (ViewHold) convertView.getTag();
                    break;
            }
        }
        switch (getItemViewType(position)) {
            case 1:
                viewTitle.tv_date.setText(list.get(position).getDate());
                // tv_t1 is hidden on every title row, and tv_t0 joins count and total; for
                // example, count 5 and total 120.00 give "共5笔  ￥120.00".
                viewTitle.tv_t1.setVisibility(View.GONE);
                viewTitle.tv_t0.setText("共" + list.get(position).getCount() + "笔" + "  ￥" + list.get(position).getTotalMoney());
                break;
            case 2:
                // The pay_method codes "1", "3", "4" and "2" each pick one drawable; any other
                // code leaves the image view untouched.
                if ("1".equals(list.get(position).getPay_method())) {
                    viewHold.iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shuaka_big_img));
                } else if ("3".equals(list.get(position).getPay_method())) {
                    viewHold.iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.weixin_big_img));
                } else if ("4".equals(list.get(position).getPay_method())) {
                    viewHold.iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.quick_img));
                } else if ("2".equals(list.get(position).getPay_method())) {
                    viewHold.iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.alipay_120x120_icon));
                }

                viewHold.tv_date.setText(list.get(position).getTrans_time());
                viewHold.tv_money.setText("￥" + MathUtil.twoNumber(list.get(position).getTrans_amount()));
                // 如果有确认码显示确认码
                if (!TextUtils.isEmpty(list.get(position).getNonce_str())) {
                    viewHold.tv_affirmCode.setVisibility(View.VISIBLE);
                    viewHold.tv_affirmCode.setText("确认码：" + list.get(position).getNonce_str());

                } else {
                    viewHold.tv_affirmCode.setVisibility(View.GONE);
                }
                // A non-empty auth_code replaces the record name with
                // AllUtils.collectionMethod(pay_method, "2").
                if (!TextUtils.isEmpty(list.get(position).getAuth_code())) {
                    viewHold.tv_name.setText(AllUtils.collectionMethod(list.get(position).getPay_method(), "2"));
                } else {
                    viewHold.tv_name.setText(list.get(position).getName());
                }

                break;

        }

        return convertView;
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

    public void add(RecordInfo info) {
        list.add(info);
        notifyDataSetChanged();
    }

    public void addAll(List<RecordInfo> l) {
        list.addAll(l);
        notifyDataSetChanged();
    }

    /**
     * This returns the live backing list, so changes made through it do not notify the view.
     */
    public List<RecordInfo> getDatas() {
        return list;
    }

    public void remove(int i) {
        list.remove(i);
        notifyDataSetChanged();
    }

    /**
     * The list is cleared before the copy, so passing the list from getDatas() would leave the
     * adapter empty.
     */
    public void setList(List<RecordInfo> l) {
        list.clear();
        list.addAll(l);
        notifyDataSetChanged();
    }

    public void removeAll() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Prefixes status with "T0-" for endMethod "0" or "T1-" for "1", and with nothing otherwise;
     * for example, ("1", "ok") gives "T1-ok".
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

    /**
     * Caches the child views of a record row.
     */
    class ViewHold {
        private ImageView iv;
        private TextView tv_name, tv_date, tv_money, tv_affirmCode;

    }

    /**
     * Caches the child views of a title row.
     */
    class ViewHoldTitle {
        private TextView tv_date, tv_t0, tv_t1;

    }

}
