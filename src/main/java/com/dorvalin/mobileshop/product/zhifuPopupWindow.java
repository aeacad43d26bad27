/*
 * Builds a popup of six option buttons and a cancel button. The six option buttons all share the
 * listener passed in, so that listener has to tell them apart by the clicked view. The cancel
 * button dismisses the popup, and so does a finger lifted above the pop_layout area. The window
 * spans the full width, wraps its height, takes focus, animates with AnimBottom and sits on a
 * dimmed background.
 */
package com.dorvalin.mobileshop.product;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dorvalin.jindou.R;

public class zhifuPopupWindow extends PopupWindow {
    private Button btn_dianziquan, btn_weixin, btn_zhifubao, btn_yinlian, btn_wuka, btn_gaoxiao;
    private Button btn_cancel;
    private View mMenuView;
    public zhifuPopupWindow(Activity context, OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's own layout parameters are not applied; the
        // width and height set on the window below decide its size.
        mMenuView = inflater.inflate(R.layout.zhifuwindow_item, null);
        btn_zhifubao = (Button) mMenuView.findViewById(R.id.btn_zhifubao);
        btn_yinlian = (Button) mMenuView.findViewById(R.id.btn_yinlian);
        btn_weixin = (Button) mMenuView.findViewById(R.id.btn_weixin);
        btn_dianziquan = (Button) mMenuView.findViewById(R.id.btn_dianziquan);
        btn_wuka = (Button) mMenuView.findViewById(R.id.btn_wuka);
        btn_gaoxiao = (Button) mMenuView.findViewById(R.id.btn_gaoxiao);

        // 取消按钮
        btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        // 取消按钮
        btn_cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });
        // 设置按钮监听
        btn_zhifubao.setOnClickListener(itemsOnClick);
        btn_yinlian.setOnClickListener(itemsOnClick);
        btn_weixin.setOnClickListener(itemsOnClick);
        btn_dianziquan.setOnClickListener(itemsOnClick);
        btn_wuka.setOnClickListener(itemsOnClick);
        btn_gaoxiao.setOnClickListener(itemsOnClick);
        // 设置zhifuPopupWindow的View
        this.setContentView(mMenuView);
        // 设置zhifuPopupWindow弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置zhifuPopupWindow弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置zhifuPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置zhifuPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置zhifuPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // A touch above the top of pop_layout counts as outside the panel. If that top is
                // 300 and the finger lifts at y 120, the popup closes; a lift at y 450 leaves it
                // open.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches mMenuView, including the
                // ACTION_DOWN that must be taken for the later ACTION_UP to arrive here.
                return true;
            }
        });
    }
}
