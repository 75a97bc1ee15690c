/*
 * Shows bank names one per row and filters them by substring. `setAllList` fills a master list,
 * `alllist`, that is kept apart from the list the base adapter displays. The `Filter` from
 * `getFilter` searches that master list and builds a new list of matches. It then passes that list
 * to `setList` and refreshes the view. Filtering therefore only finds what has already been added
 * through `setAllList`.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Filter;
import android.widget.Filterable;

import com.albeza.albeza_shop.model.BankInfo;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BankAdapter extends ABBaseAdapter<BankInfo.Body> implements  Filterable {
    public BankAdapter(Context context) {
        super(context);
    }
    /**
     * Appends rather than replaces, so calling it twice keeps both batches, and a repeated bank
     * appears twice in unfiltered results.
     */
    public void setAllList(List<BankInfo.Body>  list){
        this.alllist.addAll(list);
    }
    /**
     * Master list that every filter pass reads from; it is never narrowed, so clearing the
     * constraint can always restore every bank.
     */
    List<BankInfo.Body>   alllist = new ArrayList<BankInfo.Body>();

    @Override
    public int getLayoutId() {
        return R.layout.item_select_branch_listview;
    }

    @Override
    public void convert(ABViewHolder holder, BankInfo.Body model) {
        holder.setText(R.id.tv_select_branch,model.getBank_name());
    }




    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults   filterResults = new FilterResults();
                List<BankInfo.Body>   c_list = new ArrayList<BankInfo.Body>();
                // A null or empty constraint copies the whole master list, which undoes any
                // earlier filtering.
                if(TextUtils.isEmpty(constraint)){
                    c_list.addAll(alllist);
                }else {
                    for(BankInfo.Body  p : alllist){
                        String filterType = p.getBank_name();
                        // Case-sensitive substring test on the bank name, so "ank" matches "Bank"
                        // but "bank" does not.
                        if(filterType.contains(constraint.toString())){
                            c_list.add(p);
                        }
                    }
                }
                filterResults.values = c_list;
               return  filterResults;
            }
            // The framework calls this after `performFiltering`, and the match list replaces the
            // displayed rows.
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                setList((List<BankInfo.Body>)results.values);
                notifyDataSetChanged();
            }
        };
        return filter;
    }
}
