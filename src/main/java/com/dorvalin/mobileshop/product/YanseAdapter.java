/*
 * Shows specification values as selectable chips, with at most one chosen at a time. The chosen
 * index lives in selection, where -1 means none. setSelection toggles it and refreshes, and
 * getView paints the chosen row with the highlight background and white text and every other row
 * grey.
 */
package com.dorvalin.mobileshop.product;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.bean.PrdDetailBean2;

import java.util.List;

public class YanseAdapter extends BaseAdapter {

    private List<PrdDetailBean2.SpecftnValue> yanseList;
    Context context;
    private int selection = -1;

    public YanseAdapter(Context context, List<PrdDetailBean2.SpecftnValue> yanseList) {
        this.context = context;
        this.yanseList = yanseList;
    }

    @Override
    public int getCount() {
        return yanseList.size();
    }

    @Override
    public Object getItem(int position) {
        return yanseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_prd_select, null);
        TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);

        if (position == selection) {
            tv_name.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_demogps_play);
            tv_name.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            tv_name.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_btn_zoom_in_disabled_night);
            tv_name.setTextColor(context.getResources().getColor(R.color.TextColorGray));
        }

        tv_name.setText(yanseList.get(position).getLabel());

        return itemView;
    }

    public void setSelection(int position) {
        // Choosing the current position again clears the choice: with selection 2, setSelection(2)
        // gives -1, while setSelection(3) gives 3.
        if(position == selection)
            selection = -1;
        else
            selection = position;
        notifyDataSetChanged();
    }

    /**
     * Returns -1 when nothing is chosen, so callers must check for it before indexing the list.
     */
    public int getSelection(){
        return selection;
    }

}
