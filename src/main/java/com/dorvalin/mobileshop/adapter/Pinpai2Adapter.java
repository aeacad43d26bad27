/*
 * Lists the child brands as checkboxes inside PrdListNewActivity's filter. Each box's checked
 * state comes from whether the activity's BrandIds2 contains that brand id as a String. Toggling a
 * box calls activity.ShaixuanPinjie2 with the id and 1 when checked or 0 when unchecked, leaving
 * the activity to update its selection.
 */
package com.dorvalin.mobileshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.bean.PrdListBean;
import com.dorvalin.mobileshop.product.PrdListNewActivity;

import java.util.List;

public class Pinpai2Adapter extends BaseAdapter {

    private Context context;
    private List<PrdListBean.ChildBrandsBean> dataSource;
    PrdListNewActivity activity;

    //构造函数
    public Pinpai2Adapter(Context context, List<PrdListBean.ChildBrandsBean> dataSource, PrdListNewActivity activity) {
        this.context = context;
        this.dataSource = dataSource;
        this.activity = activity;
    }

    public int getCount() {
        // A null list shows as zero rows instead of failing.
        return dataSource != null ? dataSource.size() : 0;
    }

    public Object getItem(int position) {
        // No item object or id is exposed; rows are reached only by position inside getView.
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pinpai, null);
            viewHolder = new ViewHolder();
            viewHolder.radioButton = (CheckBox) convertView.findViewById(R.id.radioButton);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //放置数据源的值
        viewHolder.radioButton.setText(dataSource.get(position).getBrand_name());
        // The listener is removed first so that setting the checked state on a recycled row does
        // not fire the previous row's listener and send a false toggle to the activity.
        viewHolder.radioButton.setOnCheckedChangeListener(null);
        // Brand ids are compared as Strings, so BrandIds2 must hold them in the same text form
        // that getBrand_id() + "" produces.
        viewHolder.radioButton.setChecked(activity.BrandIds2.contains(dataSource.get(position).getBrand_id() + ""));
        viewHolder.radioButton.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Reports 1 for added and 0 for removed. The box's own state is not
                        // changed here, so what it shows next depends on what the activity puts in
                        // BrandIds2.
                        if (isChecked) {
                            activity.ShaixuanPinjie2(dataSource.get(position).getBrand_id() + "", 1);
                        } else {
                            activity.ShaixuanPinjie2(dataSource.get(position).getBrand_id() + "", 0);

                        }
                    }
                }
        );


        return convertView;
    }

    //用来保存布局控件
    private class ViewHolder {
        private CheckBox radioButton;

    }
}
