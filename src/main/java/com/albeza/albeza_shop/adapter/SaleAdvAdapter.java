/*
 * Feeds a ViewPager banner carousel from a list of BannerInfo. Each page is inflated with a fixed
 * height taken from the screen width, shows either a remote image or a local resource, and opens
 * WebViewActivity on tap when the banner has a link. Every data change calls notifyDataSetChanged
 * so the pager refreshes.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.BannerInfo;
import com.albeza.albeza_shop.utils.WindowInfo;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.utils.ABPixelUtil;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.utils.ScreenSwitch;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>Description</b> : 轮播适配器<br>
 */
public class SaleAdvAdapter extends PagerAdapter {

    private Context context;
    private List<BannerInfo> datas;
    /**
     * This is computed once in the constructor and applied to every page's image.
     */
    private int height;

    public SaleAdvAdapter(Context context) {
        this.context = context;
        if (datas == null) {
            datas = new ArrayList<BannerInfo>();
        }
        // The width is the screen width minus 24dp, and the height keeps a 720:288 ratio; for
        // example, 1080px minus 72px at density 3 gives 1008, and 1008*288/720 is 403 after
        // integer division.
        int width = new WindowInfo(context).getWidth() - ABPixelUtil.dp2px(24f, context);
        height = width * 288 / 720;
    }

    /**
     * Clearing first and then going through addDatas gives a single notify after the new items are
     * in.
     */
    public void setDatas(List<BannerInfo> datas) {
        this.datas.clear();
        addDatas(datas);
    }

    public void addData(BannerInfo data) {
        this.datas.add(data);
        notifyDataSetChanged();
    }

    public void addDatas(List<BannerInfo> data) {
        this.datas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.sale_viewpager_item, container, false);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_sale_adv);
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        params.height = height;
        iv.setLayoutParams(params);
        // A non-empty attachment URL is loaded remotely; otherwise the local resource is used
        // unless it is -1, which keeps the layout's default image.
        if (TextUtils.isEmpty(datas.get(position).getBanner_attachment())) {
            if (-1 != datas.get(position).getResID()) {
                iv.setImageResource(datas.get(position).getResID());
            }
        } else {
            ImageLoaderUtils.loadBitmap(datas.get(position).getBanner_attachment(), iv);
        }

        // The banner is read at click time by the captured position, and the web page opens only
        // when the link is non-empty.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tempLink = datas.get(position).getBanner_link();
                if (!TextUtils.isEmpty(tempLink)) {
                    Bundle b = new Bundle();
                    b.putString("title", datas.get(position).getBanner_name());
                    b.putString("url", datas.get(position).getBanner_link());
                    ScreenSwitch.switchActivity(context, WebViewActivity.class, b, -1);
                }
            }
        });

        // The view must be attached before it is returned, because it doubles as the page key.
        container.addView(view);
        return view;
    }

}
