/*
 * Shows a bank list passed in the launching extras, narrows it as the user types, and returns the
 * tapped entry to the caller. initView reads the "list" and optional "title" extras; eventOnClick
 * builds the adapter from that list and hooks its filter to the text field; onItemClick hands back
 * the chosen BankInfo.Body under "tag" and closes the screen.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.albeza.albeza_shop.adapter.BankAdapter;
import com.albeza.albeza_shop.model.BankInfo;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.view.TitleBar;

import java.util.List;

public class SelectBankActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private ListView listView;
    private TitleBar titleBar;
    private EditText branchEt;
    private BankAdapter adapter;
    private List<BankInfo.Body> bankList;
    private BankInfo.Body bankInfo;
    private Intent intent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_branch;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        branchEt = (EditText) getViewById(R.id.et_zh);
        listView = (ListView) getViewById(R.id.lv_select_branch);
        Bundle bundle = getIntent().getExtras();
        // With no extras, bankList stays null and the title keeps its layout default.
        if(bundle != null){
            bankList = (List<BankInfo.Body>) bundle.getSerializable("list");
            if(!TextUtils.isEmpty(bundle.getString("title"))){
                titleBar.setTitleText(bundle.getString("title"));
            }
        }
    }

    @Override
    protected void eventOnClick() {


        adapter = new BankAdapter(this);
        // The adapter is attached only for a non-empty list, but it is always created, so the text
        // watcher below can still call its filter.
        if(bankList != null && bankList.size() > 0){
            adapter.setAllList(bankList);
            adapter.addAll(bankList);
            listView.setAdapter(adapter);
        }
        listView.setOnItemClickListener(this);
        branchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Null or empty text is sent to the filter as "", so clearing the field still runs
                // the filter.
                if(!TextUtils.isEmpty(s)){
                    adapter.getFilter().filter(s);
                }else{
                    adapter.getFilter().filter("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is resolved through the adapter's current, possibly filtered, rows rather
        // than through bankList.
        bankInfo = (BankInfo.Body) parent.getItemAtPosition(position);
        adapter.getFilter().filter("*");
        intent = new Intent();
        intent.putExtra("tag", bankInfo);
        // Callers get result code 100, not RESULT_OK, and read the bank from the "tag" extra.
        setResult(100, intent);
        finish();
    }
}
