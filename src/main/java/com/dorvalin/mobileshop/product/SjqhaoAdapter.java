/*
 * Feeds a list of phone-number entries to an AdapterView, one row per SjqhaoBean.Num. getView
 * fills each row with the entry's number, rank and name, plus a sold or unsold label chosen from
 * its status. A Handler and Runnable alongside form a one-second tick that advances nowLongTime
 * and refreshes the rows while isPlay is true.
 */
package com.dorvalin.mobileshop.product;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.bean.SjqhaoBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class SjqhaoAdapter extends BaseAdapter {
    private Context context;
    /**
     * Backing list, kept by reference rather than copied, so changes the caller makes show after
     * notifyDataSetChanged; getCount, getItem and getView all index into it.
     */
    private List<SjqhaoBean.Num> prdList;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private SimpleDateFormat simpleDateFormat;
    private boolean isQianGou;

    public SjqhaoAdapter(Context context, List<SjqhaoBean.Num> prdList) {
        this.context = context;
        this.prdList = prdList;
        // ====插件====
        imageLoader = ImageLoader.getInstance();
        // The same placeholder serves as stub, empty-URI and failure image, and loaded bitmaps are
        // cached both in memory and on disk.
        options = new DisplayImageOptions.Builder().cacheInMemory()
                .showStubImage(R.drawable.place_holder)
                .showImageForEmptyUri(R.drawable.place_holder)
                .showImageOnFail(R.drawable.place_holder).cacheInMemory(true)
                .cacheOnDisc(true).build();
        simpleDateFormat = new SimpleDateFormat("dd 天  HH:mm:ss");
    }

    public String getNowTime() {
        return nowTime;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }

    public boolean isQianGou() {
        return isQianGou;
    }

    public void setQianGou(boolean isQianGou) {
        this.isQianGou = isQianGou;
    }

    @Override
    public int getCount() {
        return prdList.size();
    }

    @Override
    public Object getItem(int position) {
        return prdList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to an entry only while the list
        // order is unchanged.
        return position;
    }

    private boolean isPlay = false;
    private String nowTime = "";
    /**
     * Starts at -1 before any time is set; each tick adds 1000 once per one-second delay, so it
     * advances in milliseconds.
     */
    private long nowLongTime = -1;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call and convertView is not reused, so no text or colour
        // from an earlier position can carry over.
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_cell_sjqhao, null);
        TextView phone_num = (TextView) view.findViewById(R.id.phone_num);
        TextView tv_dji = (TextView) view.findViewById(R.id.tv_dji);
        TextView tv_info = (TextView) view.findViewById(R.id.tv_info);
        TextView tv_level= (TextView) view.findViewById(R.id.user_coupon_num);
        phone_num.setText(prdList.get(position).getPhonenum());
        tv_dji.setText(prdList.get(position).getRank());
        tv_info.setText(prdList.get(position).getName());

        // Status "0" gives a red unsold label and "1" a blue sold label; any other value leaves
        // the label as the layout defines it. getStuate() must not return null, since equals is
        // called on its result.
        if (prdList.get(position).getStuate().equals("0")){
            tv_level.setText("未售出");
            tv_level.setTextColor(Color.RED);
        }else if (prdList.get(position).getStuate().equals("1")){
          tv_level.setText("已售出");
            tv_level.setTextColor(Color.BLUE);
      }
        return view;
    }

    private Handler handler = new Handler();

    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // The tick reposts itself only while isPlay is true, so clearing the flag ends the
            // chain after the current run; each run adds one second and redraws every row.
            if (isPlay) {
                nowLongTime += 1000;
                handler.postDelayed(this, 1000);
                notifyDataSetChanged();
            }
        }

    };

}
