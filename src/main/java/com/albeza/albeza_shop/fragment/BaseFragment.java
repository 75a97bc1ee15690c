/*
 * Base for fragments: a subclass supplies a layout and two hooks, and gets helpers that look up
 * views in the inflated root, start activities with optional extras, show toasts, and show a
 * single progress dialog that is dismissed again in onDestroy.
 */
package com.albeza.albeza_shop.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;

/**
 * Fragment基类。onCreateView中依次：填充getLayoutId()布局，mContext = 所在Activity，
 * 然后initView()，再eventOnClick()。
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    /**
     * Not assigned in this class; it stays null unless a subclass sets it.
     */
    protected Bundle bundle;
    /**
     * Null until onCreateView inflates the layout, so the view helpers work only from initView
     * onward.
     */
    private View rootView;
    private CustomDialog progressDialog;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void eventOnClick();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        eventOnClick();
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getViewById(int id) {
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException
        // where the result is assigned.
        return (T) rootView.findViewById(id);
    }

    public void setViewOnclickListener(int id, View.OnClickListener listener) {
        rootView.findViewById(id).setOnClickListener(listener);
    }

    public void goActivity(Class<?> cls) {
        goActivity(cls, null);
    }

    /** bundle放入Intent的extras */
    public void goActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog() {
        // Created on first use and reused afterwards.
        if (progressDialog == null) {
            progressDialog = DialogUtil.getHorizontalProgressDialog(mContext);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed here so the dialog is not left showing after the fragment is destroyed.
        dismissProgressDialog();
        super.onDestroy();
    }
}
