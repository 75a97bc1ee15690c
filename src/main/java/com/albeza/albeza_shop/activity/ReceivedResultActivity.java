/*
 * Shows the result of a single payment collection passed in by intent: a ReceiveInfo under
 * "result_info" and an amount string under "amount". Success needs a non-null header that reports
 * success. In that case the screen shows the success images, trade type, time, order number and
 * the body's amount. Otherwise it shows the failure images, hides both detail rows, reuses the
 * trade-type field for the header's error message and shows the separately passed amount. The back
 * button only closes the screen.
 */
package com.albeza.albeza_shop.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.albeza.albeza_shop.model.ReceiveInfo;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;

public class ReceivedResultActivity extends BaseActivity {

    private final String TAG = ReceivedResultActivity.class.getSimpleName();

    /**
     * Intent extra keys; the screen that starts this one must use the same strings.
     */
    private final String RECEIVE_INFO = "result_info";

    private final String AMOUNT = "amount";

    private TextView mTvAmount;
    private TextView mTvStatus;
    private TextView mTvTradeType;
    private TextView mTvTradeTime;
    private TextView mTvTips;
    private TextView mTvTradeNo;
    private ImageView mIvCover;
    private ImageView mIvIcon;
    private LinearLayout mLLContainer1;
    private LinearLayout mLLContainer2;
    private ScrollView mRoot;

    private ReceiveInfo mInfo;

    private String mAmount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_received_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {

        if (getIntent() != null) {
            mInfo = (ReceiveInfo) getIntent().getSerializableExtra(RECEIVE_INFO);
            mAmount = getIntent().getStringExtra(AMOUNT);

            // Without a ReceiveInfo the screen closes, and the return skips every view lookup
            // below.
            if (mInfo == null) {
                showToast("数据异常");
                finish();
                return;
            }
        }


        mTvAmount = getViewById(R.id.tv_amount);
        mTvTradeType = getViewById(R.id.tv_trade_type);
        mTvStatus = getViewById(R.id.tv_status);
        mTvTradeTime = getViewById(R.id.tv_trade_time);
        mTvTips = getViewById(R.id.tv_tips);
        mTvTradeNo = getViewById(R.id.tv_trade_no);

        mIvCover = getViewById(R.id.iv_cover);
        mIvIcon = getViewById(R.id.iv_icon);

        mLLContainer1 = getViewById(R.id.ll_container1);
        mLLContainer2 = getViewById(R.id.ll_container2);

        // The root scroll view, whose background color is set below to match the outcome.
        mRoot = getViewById(R.id.activity_received_result);

        //判断是否成功
        if (mInfo.getHeader() != null && mInfo.getHeader().isSucceed()) {
            // 成功
            mIvCover.setBackgroundResource(R.drawable.bg_recv_succesed);
            // Reached only when the header exists and reports success; a null header counts as a
            // failure.
            mIvIcon.setBackgroundResource(R.drawable.img_succeed);
            mTvTips.setText("交易类型：");
            mLLContainer1.setVisibility(View.VISIBLE);
            mLLContainer2.setVisibility(View.VISIBLE);
            // Color.parseColor reads #AARRGGBB, so the leading ff makes the color fully opaque.
            mRoot.setBackgroundColor(Color.parseColor("#ff92dd99"));
            mTvStatus.setText("收款成功");

            // A successful reply with no body leaves the detail fields with their layout text.
            if (mInfo.getBody() != null) {
                //交易单的类型
                mTvTradeType.setText(mInfo.getBody().getTransType());

                //交易完成时间
                mTvTradeTime.setText(mInfo.getBody().getTransDate());

                //订单号
                mTvTradeNo.setText(mInfo.getBody().getOrderNo());

                //收款金额
                mTvAmount.setText("¥ " + mInfo.getBody().getAmout());
            }

            // Right-aligned here, because on failure the same view holds the error text and is
            // left-aligned.
            mTvTradeType.setGravity(Gravity.RIGHT);

        } else {
            // 失败
            mIvCover.setBackgroundResource(R.drawable.bg_recv_failed);
            mIvIcon.setBackgroundResource(R.drawable.ic_trade_fail);
            mTvTips.setText("错误原因：");
            mLLContainer1.setVisibility(View.GONE);
            mLLContainer2.setVisibility(View.GONE);
            mRoot.setBackgroundColor(Color.parseColor("#ffde9696"));
            mTvStatus.setText("收款失败");
            mTvTradeType.setGravity(Gravity.LEFT);

            // With no header at all, no error text is shown.
            if (mInfo.getHeader() != null) {
                mTvTradeType.setText(mInfo.getHeader().getErrMsg());
            }

            // The body is not used on failure; the amount comes from the intent extra, and a
            // missing extra shows as empty text.
            mTvAmount.setText(mAmount);

        }

    }

    @Override
    protected void eventOnClick() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
