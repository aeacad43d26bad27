/*
 * Row adapter for the news list: each row shows one article's image, title, short title,
 * description and formatted time. It keeps the list it was given by reference, so the owning
 * screen changes rows by editing that list and calling notifyDataSetChanged. Images load through
 * the Universal Image Loader singleton, with memory and disk caching. The launcher icon is shown
 * while loading, for an empty URL and on failure.
 */
package com.dorvalin.mobileshop.hangyezixun;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ericssonlabs.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.mobileshop.bean.HyzxunListBean;
import com.dorvalin.mobileshop.util.StaticUtil;

import java.util.List;

public class HyzxunAdapter extends BaseAdapter {

    private List<HyzxunListBean.Data> dealList;
    private Context context;
    private double allPrice = 0;
    private OnDealPriceChange onPriceChange;

    public HyzxunAdapter(Context context, List<HyzxunListBean.Data> dealList) {
        this.context = context;
        this.dealList = dealList;
        // ImageLoader.getInstance returns a shared singleton that must be initialised with a
        // configuration before the first displayImage call.
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .showStubImage(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
                .cacheOnDisc(true).build();
    }

    @Override
    public int getCount() {
        return dealList.size();
    }

    @Override
    public Object getItem(int position) {
        return dealList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids are not stable across reloads.
        return position;
    }


    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each scroll step
        // inflates the layout and looks up its views again.
        View view = LayoutInflater.from(context).inflate(
                com.dorvalin.jindou.R.layout.item_hyzxun, null);
        ImageView iv_img = (ImageView) view.findViewById(com.dorvalin.jindou.R.id.iv_img);
        TextView tv_title = (TextView) view.findViewById(com.dorvalin.jindou.R.id.tv_title);
        TextView tv_stitle = (TextView) view.findViewById(com.dorvalin.jindou.R.id.tv_stitle);
        TextView tv_description = (TextView) view.findViewById(com.dorvalin.jindou.R.id.tv_description);
        TextView tv_time = (TextView) view.findViewById(com.dorvalin.jindou.R.id.tv_time);

        imageLoader.displayImage("http://203.0.113.10/" + dealList.get(position).getFile_url(), iv_img,
                options);
        tv_title.setText(dealList.get(position).getTitle());
        tv_stitle.setText(dealList.get(position).getShort_title());
        tv_description.setText(dealList.get(position).getDescription());
        // add_time is concatenated with an empty string to turn it into the String that
        // StaticUtil.timet takes.
        tv_time.setText(StaticUtil.timet(dealList.get(position).getAdd_time() + ""));

        return view;
    }


    public interface OnDealPriceChange {
        void priceChange(double price);

        void linOderClick(int position);
    }
}
